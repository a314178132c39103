/*
 * Starts the application through its main method and checks that the main window it shows takes
 * its title and checkbox text from the resource bundle.
 */
package com.rennerix.oteinvoice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rennerix.oteinvoice.gui.component.OteInvoiceFrame;

import java.awt.EventQueue;
import java.awt.Frame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(10)
class OteInvoiceTest {

    @Test
    void mainOpensTheFrameWithTheTextsOfTheBundle() throws Exception {
        OteInvoice.main(new String[0]);
        try {
            OteInvoiceFrame[] shown = new OteInvoiceFrame[1];
            // Polls every 20 ms, inspecting the frames on the event thread, until an
            // OteInvoiceFrame is showing; the class timeout of 10 seconds ends the loop if none
            // appears.
            while (shown[0] == null) {
                Thread.sleep(20);
                EventQueue.invokeAndWait(() -> {
                    for (Frame f : Frame.getFrames()) {
                        if (f instanceof OteInvoiceFrame && f.isShowing()) {
                            shown[0] = (OteInvoiceFrame) f;
                        }
                    }
                });
            }
            assertEquals("OTE invoice viewer", shown[0].getTitle());
            assertEquals("Include subfolders", shown[0].getRecursiveCheckBox().getText());
            EventQueue.invokeAndWait(() -> shown[0].dispose());
        } finally {
            // main's handler ends the JVM
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }
}
