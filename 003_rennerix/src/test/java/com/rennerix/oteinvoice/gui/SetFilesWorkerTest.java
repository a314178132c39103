/*
 * Runs SetFilesWorker on real folders and reads the resulting rows back from the frame's file
 * table. load builds a frame, processes src/test/resources/invoices and maps each file name to its
 * sign result. The tests check which files are listed with validation on and off, and that
 * cancelling the progress monitor keeps the rows already done. After each test the validate
 * setting is put back to true and the frame is disposed.
 */
package com.rennerix.oteinvoice.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rennerix.common.util.Config;
import com.rennerix.oteinvoice.gui.component.OteInvoiceFrame;

import java.awt.EventQueue;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(30)
class SetFilesWorkerTest {

    private OteInvoiceFrame frame;

    @AfterEach
    void dispose() throws Exception {
        Config.getProperties().setProperty(Config.PROPERTY_INVOICE_VALIDATE, "true");
        EventQueue.invokeAndWait(() -> frame.dispose());
    }

    /** Finds the Cancel button of the progress monitor once it shows the third file or a later one. */
    private static JButton cancelButton() {
        // Only the first showing dialog is inspected, and the last JButton found in it is taken as
        // Cancel.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                List<Component> components = new ArrayList<Component>();
                collect((JDialog) w, components);
                JButton button = null;
                boolean later = false;
                for (Component c : components) {
                    button = c instanceof JButton ? (JButton) c : button;
                    // The pattern accepts 3 to 9 or any two digits, so a label from Processing
                    // file 3 up to 99 means at least two files came before it.
                    later |= c instanceof JLabel && String.valueOf(((JLabel) c).getText()).matches("Processing file ([3-9]|\\d\\d) .*");
                }
                return later ? button : null;
            }
        }
        return null;
    }

    private static void collect(Container container, List<Component> components) {
        for (Component c : container.getComponents()) {
            components.add(c);
            if (c instanceof Container) {
                collect((Container) c, components);
            }
        }
    }

    /** Loads the test invoice folder and returns the file table as file name to sign result. */
    private Map<String, String> load() throws Exception {
        EventQueue.invokeAndWait(() -> frame = new OteInvoiceFrame());
        SetFilesWorker worker = new SetFilesWorker(new File[] { new File("src/test/resources/invoices") }, frame);
        worker.execute();
        // get waits up to 20 seconds for the worker; the empty invokeAndWait after it lets events
        // already queued on the event thread run before the table is read.
        worker.get(20, TimeUnit.SECONDS);
        EventQueue.invokeAndWait(() -> { });
        // A TreeMap sorts the names, so keySet prints in a fixed order.
        Map<String, String> rows = new TreeMap<String, String>();
        JTable table = frame.getFileTable();
        for (int i = 0; i < table.getRowCount(); i++) {
            rows.put(new File((String) table.getValueAt(i, 0)).getName(), (String) table.getValueAt(i, 1));
        }
        return rows;
    }

    @Test
    void signedInvoiceIsOkTamperedFailsAndOthersAreSkipped() throws Exception {
        Map<String, String> rows = load();
        // With validation on, only the signed and tampered files are listed; the other files in
        // the folder are left out.
        assertEquals("[signed.xml, tampered.xml]", rows.keySet().toString());
        assertEquals("OK", rows.get("signed.xml"));
        assertTrue(rows.get("tampered.xml").contains("changed"), rows.get("tampered.xml"));
    }

    @Test
    void withoutValidationAnInvalidInvoiceIsListed() throws Exception {
        Config.getProperties().setProperty(Config.PROPERTY_INVOICE_VALIDATE, "false");
        Map<String, String> rows = load();
        assertEquals("[invalid.xml, signed.xml, tampered.xml]", rows.keySet().toString());
        // Without validation, invalid.xml is listed too, and its sign result reports that it has
        // no signature element.
        assertTrue(rows.get("invalid.xml").contains("no XML signature"), rows.get("invalid.xml"));
    }

    @Test
    void cancelKeepsTheRowsDoneSoFar(@TempDir Path dir) throws Exception {
        // Sixty copies of the signed invoice give the worker enough files for Cancel to be clicked
        // partway through the run.
        for (int i = 0; i < 60; i++) {
            Files.copy(Path.of("src/test/resources/invoices/signed.xml"), dir.resolve(i + ".xml"));
        }
        EventQueue.invokeAndWait(() -> frame = new OteInvoiceFrame());
        SetFilesWorker worker = new SetFilesWorker(new File[] { dir.toFile() }, frame);
        worker.execute();
        JButton[] cancel = new JButton[1];
        // Polls until the monitor shows the third file or a later one, so at least two rows exist
        // before cancelling.
        while (cancel[0] == null) {
            Thread.sleep(20);
            EventQueue.invokeAndWait(() -> cancel[0] = cancelButton());
        }
        EventQueue.invokeAndWait(() -> cancel[0].doClick());
        while (!worker.isDone()) {
            Thread.sleep(20);
        }
        // Two empty round trips on the event thread let pending table updates finish before the
        // rows are counted.
        EventQueue.invokeAndWait(() -> { });
        EventQueue.invokeAndWait(() -> { });
        assertTrue(worker.isCancelled());
        int rows = frame.getFileTable().getRowCount();
        // A count from 2 to 59 shows the run stopped partway, and each kept row must be an OK
        // result.
        assertTrue(rows >= 2 && rows < 60, "rows: " + rows);
        for (int i = 0; i < rows; i++) {
            assertEquals("OK", frame.getFileTable().getValueAt(i, 1));
        }
    }
}
