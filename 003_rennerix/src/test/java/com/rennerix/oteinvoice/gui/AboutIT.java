/*
 * Clicks the About item of a new main window and checks the dialog's message against the project
 * name, version and organisation passed in as system properties.
 */
package com.rennerix.oteinvoice.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rennerix.oteinvoice.gui.component.OteInvoiceFrame;

import java.awt.EventQueue;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Runs on the packaged jar (failsafe), whose manifest holds the POM's name, version and organisation. */
@Timeout(30)
class AboutIT {

    @Test
    void aboutShowsTheProductVersionAndVendor() throws Exception {
        // The dialog closer starts before the click because the modal message dialog blocks
        // doClick on the event thread until the closer's timer disposes it.
        AtomicReference<Object> message = DialogsTest.closeDialog();
        EventQueue.invokeAndWait(() -> {
            OteInvoiceFrame frame = new OteInvoiceFrame();
            ((JMenuItem) frame.getJMenuBar().getMenu(1).getMenuComponent(0)).doClick();
            frame.dispose();
        });
        assertEquals("<html>" + System.getProperty("project.name") + "v" + System.getProperty("project.version")
                + "<br>Copyright &copy; " + System.getProperty("project.organization") + "</html>", message.get());
    }
}
