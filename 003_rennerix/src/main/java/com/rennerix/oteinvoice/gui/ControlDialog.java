package com.rennerix.oteinvoice.gui;

import com.rennerix.common.util.MainResources;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;

/**
 * Dialogs of the application.
 */
public class ControlDialog {

    /**
     * Shows a fatal error and waits until the user dismisses it. May be called from any thread.
     *
     * @param parent the parent component, or null
     * @param e the error
     */
    public static void fatalError(final Component parent, final Throwable e) {
        Runnable show = new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(parent,
                        MainResources.getResource().getString("dialog.error.fatal.message") + "\n" + e,
                        MainResources.getResource().getString("dialog.error.fatal.title"), JOptionPane.ERROR_MESSAGE);
            }
        };
        if (EventQueue.isDispatchThread()) {
            show.run();
        } else {
            try {
                EventQueue.invokeAndWait(show);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException ex) {
                ex.getCause().printStackTrace();
            }
        }
    }
}
