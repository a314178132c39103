/*
 * Provides a helper that closes the next option dialog and records its message, and uses it to
 * check ControlDialog.fatalError.
 */
package com.rennerix.oteinvoice.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(30)
class DialogsTest {

    /** Closes the first dialog that shows and keeps the message it showed. */
    static AtomicReference<Object> closeDialog() {
        AtomicReference<Object> message = new AtomicReference<Object>();
        // A Swing timer fires every 100 ms on the event thread, so it keeps running while a modal
        // dialog blocks the code that opened it.
        Timer timer = new Timer(100, null);
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // The option pane is taken to be the dialog's first content component; the
                    // timer stops once the first showing dialog is closed.
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    message.set(pane.getMessage());
                    w.dispose();
                    timer.stop();
                }
            }
        });
        timer.start();
        return message;
    }

    @Test
    void fatalErrorBlocksOffTheEventThreadUntilDismissed() throws Exception {
        AtomicReference<Object> message = closeDialog();
        // Called from the test thread, fatalError returns only after the timer has disposed its
        // dialog, so the message is set by the time the assertion reads it.
        ControlDialog.fatalError(null, new IllegalStateException("broken$1"));
        assertTrue(String.valueOf(message.get()).endsWith("java.lang.IllegalStateException: broken$1"), String.valueOf(message.get()));
    }
}
