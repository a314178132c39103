/*
 * A Swing ProgressMonitor that hands its parent, message, note and range to the superclass
 * unchanged.
 */
package com.rennerix.oteinvoice.gui.component;

import java.awt.Component;

import javax.swing.ProgressMonitor;

/**
 * Progress of loading the invoice files.
 */
public class InvoiceProgressMonitor extends ProgressMonitor {

    public InvoiceProgressMonitor(Component parent, Object message, String note, int min, int max) {
        super(parent, message, note, min, max);
    }
}
