/*
 * Presents one summary item as a 14-row label/value table, built from a SumItemBean that the
 * constructor creates from a dom4j Element. Column 0 returns a localized label for each row,
 * column 1 the bean's matching value, and other columns null. The row order in both switches and
 * the count in getRowCount have to agree.
 */
package com.rennerix.oteinvoice.gui.model;

import com.rennerix.common.util.MainResources;
import com.rennerix.oteinvoice.bean.SumItemBean;

import org.dom4j.Element;

public class DetailSumItemTableModel extends DetailTableModel {

    private SumItemBean bean;

    public DetailSumItemTableModel(Element element) {
        bean = new SumItemBean(element);
    }
    
    @Override
    public int getRowCount() {
        // Matches cases 0 to 13. Compared with the item detail table, there are no unit price,
        // payment symbol or date rows.
        return 14;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            // Labels come from keys under invoice.table.sumitem.detail, in the order type,
            // document number, base data, net value, tax and gross value.
            switch (rowIndex) {
                case 0:
                    return MainResources.getResource().getString("invoice.table.sumitem.detail.type");
                case 1:
                    return MainResources.getResource().getString("invoice.table.sumitem.detail.docNumber");
                case 2:
                    return MainResources.getResource().getString("invoice.table.sumitem.detail.base.id");
                case 3:
                    return MainResources.getResource().getString("invoice.table.sumitem.detail.base.text");
                case 4:
                    return MainResources.getResource().getString("invoice.table.sumitem.detail.base.quantity");
                case 5:
                    return MainResources.getResource().getString("invoice.table.sumitem.detail.base.unit");
                case 6:
                    return MainResources.getResource().getString("invoice.table.sumitem.detail.net.value");
                case 7:
                    return MainResources.getResource().getString("invoice.table.sumitem.detail.net.currency");
                case 8:
                    return MainResources.getResource().getString("invoice.table.sumitem.detail.tax.type");
                case 9:
                    return MainResources.getResource().getString("invoice.table.sumitem.detail.tax.percent");
                case 10:
                    return MainResources.getResource().getString("invoice.table.sumitem.detail.tax.value");
                case 11:
                    return MainResources.getResource().getString("invoice.table.sumitem.detail.tax.currency");
                case 12:
                    return MainResources.getResource().getString("invoice.table.sumitem.detail.gross.value");
                case 13:
                    return MainResources.getResource().getString("invoice.table.sumitem.detail.gross.currency");
                default:
                    return null;
            }
        } else if (columnIndex == 1) {
            // Row 0 translates the sum-item type enum without a null check, so that type must be
            // set. Rows 1 to 7 and 9 to 13 return the bean's getter results as they are. For
            // example, row 6 returns getNetValue() next to the net value label.
            switch (rowIndex) {
                case 0:
                    return MainResources.getResource().getString(bean.getSumItemType().getResKey());
                case 1:
                    return bean.getDocNumber();
                case 2:
                    return bean.getItemID();
                case 3:
                    return bean.getItemText();
                case 4:
                    return bean.getQuantity();
                case 5:
                    return bean.getUnit();
                case 6:
                    return bean.getNetValue();
                case 7:
                    return bean.getNetCurrency();
                case 8:
                    // A missing tax type yields a null cell rather than a lookup with a null enum.
                    if (bean.getTaxType() == null) {
                        return null;
                    }
                    return MainResources.getResource().getString(bean.getTaxType().getResKey());
                case 9:
                    return bean.getTaxPercent();
                case 10:
                    return bean.getTaxValue();
                case 11:
                    return bean.getTaxCurrency();
                case 12:
                    return bean.getGrossValue();
                case 13:
                    return bean.getGrossCurrency();
                default:
                    return null;
            }
        } else {
            // Columns other than 0 and 1 are empty.
            return null;
        }
    }
}
