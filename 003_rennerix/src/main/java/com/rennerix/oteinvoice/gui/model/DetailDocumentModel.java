/*
 * Shows one document as a four-row key/value table: column 0 holds localized labels and column 1
 * the matching values from the DocumentBean given to the constructor. Values are read from the
 * bean on each call. The label switch and the value switch must list the rows in the same order.
 */
package com.rennerix.oteinvoice.gui.model;

import com.rennerix.common.util.MainResources;
import com.rennerix.oteinvoice.bean.DocumentBean;

public class DetailDocumentModel extends DetailTableModel {

    private DocumentBean bean;

    public DetailDocumentModel(DocumentBean bean) {
        this.bean = bean;
    }

    @Override
    public int getRowCount() {
        return 4;
    }

    /**
     * Rows 1 to 3 translate the enum's resource key through MainResources, so the cell shows
     * localized text rather than the constant. Column 1 reads the bean without a null check, so a
     * non-null bean is required. Rows above 3 and columns above 1 give null.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            switch (rowIndex) {
                case 0:
                    return MainResources.getResource().getString("invoice.enum.document.id");
                case 1:
                    return MainResources.getResource().getString("invoice.enum.document.type");
                case 2:
                    return MainResources.getResource().getString("invoice.enum.document.level");
                case 3:
                    return MainResources.getResource().getString("invoice.enum.document.tax");
                default:
                    return null;
            }
        } else if (columnIndex == 1) {
            switch (rowIndex) {
                case 0:
                    return bean.getDocId();
                case 1:
                    return MainResources.getResource().getString(bean.getDocumentType().getResKey());
                case 2:
                    return MainResources.getResource().getString(bean.getDocumentLevel().getResKey());
                case 3:
                    return MainResources.getResource().getString(bean.getTaxRelevancy().getResKey());
                default:
                    return null;
            }
        } else {
            return null;
        }
    }
}
