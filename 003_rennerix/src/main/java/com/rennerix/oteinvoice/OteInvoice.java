/*
 * Starts the desktop application: fixes the default locale, installs a last-resort handler for
 * uncaught exceptions, then opens the main frame.
 */
package com.rennerix.oteinvoice;

import com.rennerix.common.util.Config;
import com.rennerix.oteinvoice.gui.ControlDialog;
import com.rennerix.oteinvoice.gui.component.OteInvoiceFrame;

import java.awt.EventQueue;
import java.util.Locale;

import org.apache.log4j.Logger;

public class OteInvoice {

    private static final Logger LOGGER = Logger.getLogger(OteInvoice.class);
    
    /**
     * Application main method.
     */
    public static void main(String[] args) {
        LOGGER.debug("Start application");

        // Set first, because `MainResources.getResource` falls back to `Locale.getDefault` when
        // the config locale cannot be read.
        Locale.setDefault(new Locale("cs", "CZ"));

        // register global uncaught exception handler to avoid silent error
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            // Runs for an uncaught throwable on any thread, the event thread included. The process
            // always exits with status 1 afterwards.
            public void uncaughtException(Thread t, Throwable e) {
                LOGGER.fatal("Uncaught Exception:", e);
                System.err.println("Uncaught Exception: " + e.getMessage());
                ControlDialog.fatalError(null, e);
                // stacktrace for developers only
                if (Config.getProperties().getBooleanProperty(Config.PROPERTY_DEVEL)) {
                	e.printStackTrace();
                }
                System.exit(1);
            }
        });
        
        // Queued on the Swing event thread, where Swing components are built and shown.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                new OteInvoiceFrame().setVisible(true);
            }
        });
        
    }
}
