/*
 * Shows a document's totals as an eight-row label/value table: net value and currency, tax type,
 * percent, value and currency, and gross value and currency. Column 0 gives a localized label,
 * column 1 the matching value from a DocumentTotalBean built from the Element, and other columns
 * null.
 */
package com.rennerix.oteinvoice.gui.model;

import com.rennerix.common.util.MainResources;
import com.rennerix.oteinvoice.bean.DocumentTotalBean;

import org.dom4j.Element;

/**
 * Class represents total financial data model
 */
public class DocumentTotalTableModel extends DetailTableModel{

    /**
     * Stays null when the constructor gets a null Element. The value column then shows empty cells
     * while the labels still appear.
     */
    private DocumentTotalBean bean;

    public DocumentTotalTableModel(Element element) {
        if (element != null) {
            bean = new DocumentTotalBean(element);
        }
    }
    
    @Override
    public int getRowCount() {
        // Fixed at 8 to match cases 0 to 7 in both switches.
        return 8;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            switch (rowIndex) {
                case 0:
                    return MainResources.getResource().getString("invoice.table.document.total.net.value");
                case 1:
                    return MainResources.getResource().getString("invoice.table.document.total.net.currency");
                case 2:
                    return MainResources.getResource().getString("invoice.table.document.total.tax.type");
                case 3:
                    return MainResources.getResource().getString("invoice.table.document.total.tax.percent");
                case 4:
                    return MainResources.getResource().getString("invoice.table.document.total.tax.value");
                case 5:
                    return MainResources.getResource().getString("invoice.table.document.total.tax.currency");
                case 6:
                    return MainResources.getResource().getString("invoice.table.document.total.gross.value");
                case 7:
                    return MainResources.getResource().getString("invoice.table.document.total.gross.currency");
                default:
                    return null;
            }
        } else if (columnIndex == 1) {
            // Checked before the switch, so a table built without an element renders every value
            // cell as null instead of failing.
            if (bean == null) return null;
            switch (rowIndex) {
                case 0:
                    return bean.getNetValue();
                case 1:
                    return bean.getNetCurrency();
                case 2:
                    // Tax type may be absent, and the cell is then null rather than a lookup on a
                    // null enum.
                    if (bean.getTaxType() == null) return null;
                    return MainResources.getResource().getString(bean.getTaxType().getResKey());
                case 3:
                    return bean.getTaxPercent();
                case 4:
                    return bean.getTaxValue();
                case 5:
                    return bean.getTaxCurrency();
                case 6:
                    return bean.getGrossValueValue();
                case 7:
                    return bean.getGrossValueCurrency();
                default:
                    return null;
            }
        } else {
            // Only columns 0 and 1 carry data.
            return null;
        }
    }
}
