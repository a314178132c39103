/*
 * A read-only base for the invoice tables that implements Swing's TableModel directly. Subclasses
 * supply the row count, column count, column names and cell values. Every column reports String as
 * its class, no cell is editable, and setValueAt ignores its input. Registered listeners are kept
 * in a list here.
 */
package com.rennerix.oteinvoice.gui.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public abstract class AbstractTableModel implements TableModel {    

    private final List<TableModelListener> tableModelListeners = new ArrayList<TableModelListener>();    

    @Override
    public abstract int getRowCount();    

    @Override
    public abstract int getColumnCount();

    @Override
    public abstract String getColumnName(int columnIndex);    

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }    

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }    

    @Override
    public abstract Object getValueAt(int rowIndex, int columnIndex);    

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        // A null listener is rejected with IllegalArgumentException on both add and remove.
        // Duplicates are allowed, and remove drops only the first matching entry.
        if(l == null) throw new IllegalArgumentException("Listener can't be null");
        tableModelListeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        if(l == null) throw new IllegalArgumentException("Listener can't be null");
        tableModelListeners.remove(l);
    }
}
