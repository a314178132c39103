/*
 * Shared column layout for the single-part views: exactly two columns, description then value,
 * with headers from the resource bundle. Subclasses supply the rows and values; this base fixes
 * only the columns.
 */
package com.rennerix.oteinvoice.gui.model;

import com.rennerix.common.util.MainResources;

/**
 * Base of the two-column views of one invoice part: description, then value.
 */
public abstract class DetailTableModel extends AbstractTableModel {

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return MainResources.getResource().getString("invoice.table.common.desc");
            case 1:
                return MainResources.getResource().getString("invoice.table.common.value");
            default:
                return null;
        }
    }
}
