/*
 * Table model of the loaded files, one row per bean in the given list: column 0 holds the file
 * name and column 1 the sign result text, with headers from the resource bundle.
 */
package com.rennerix.oteinvoice.gui.model;

import com.rennerix.common.util.MainResources;
import com.rennerix.oteinvoice.gui.bean.FileTableBean;

import java.util.List;

/**
 * List of the processed files, one file per row: file name, then the sign result.
 */
public class FileTableModel extends AbstractTableModel {

    /**
     * The list passed in is kept rather than copied, and its size is the row count.
     */
    private List<FileTableBean> beans;

    public FileTableModel(List<FileTableBean> beans) {
        this.beans = beans;
    }

    @Override
    public int getRowCount() {
        return beans.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return MainResources.getResource().getString("invoice.table.file.name");
            case 1:
                return MainResources.getResource().getString("invoice.table.file.sign");
            default:
                return null;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                // OteInvoiceFrame casts this column to String and opens it as a path, so the file
                // name must be a usable path.
                return beans.get(rowIndex).getFilename();
            case 1:
                return beans.get(rowIndex).getSignResult();
            default:
                return null;
        }
    }
}
