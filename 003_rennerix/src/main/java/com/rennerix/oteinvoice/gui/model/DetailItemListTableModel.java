/*
 * Presents a single invoice item as a 23-row label/value table. The constructor builds one
 * ItemBean from the given dom4j Element, and getValueAt answers each cell from that bean. Column 0
 * returns a localized label for the row, column 1 the bean's value for the same row, and any other
 * column null. Row numbers tie the two switches together, so adding or moving a row means editing
 * both switches and the count in getRowCount.
 */
package com.rennerix.oteinvoice.gui.model;

import com.rennerix.common.util.MainResources;
import com.rennerix.oteinvoice.bean.ItemBean;

import org.dom4j.Element;

public class DetailItemListTableModel extends DetailTableModel {

    /**
     * Built once in the constructor and never reassigned; every value cell is read from it.
     */
    private ItemBean bean;

    public DetailItemListTableModel(Element element) {
        bean = new ItemBean(element);
    }

    @Override
    public int getRowCount() {
        // Fixed at 23 to match cases 0 to 22 in both switches of getValueAt. A larger count would
        // add rows whose cells are null, and a smaller one would hide the last rows.
        return 23;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Each row maps to a resource key under invoice.table.item.detail, grouped as item type
        // and document number, base data, unit price, net value, tax, gross value, payment symbols
        // and dates.
        if (columnIndex == 0) {
            switch (rowIndex) {
                case 0:
                    return MainResources.getResource().getString("invoice.table.item.detail.item.type");
                case 1:
                    return MainResources.getResource().getString("invoice.table.item.detail.item.docNumber");
                case 2:
                    return MainResources.getResource().getString("invoice.table.item.detail.base.id");
                case 3:
                    return MainResources.getResource().getString("invoice.table.item.detail.base.text");
                case 4:
                    return MainResources.getResource().getString("invoice.table.item.detail.base.quantity");
                case 5:
                    return MainResources.getResource().getString("invoice.table.item.detail.base.unit");
                case 6:
                    return MainResources.getResource().getString("invoice.table.item.detail.unit.value");
                case 7:
                    return MainResources.getResource().getString("invoice.table.item.detail.unit.currency");
                case 8:
                    return MainResources.getResource().getString("invoice.table.item.detail.net.value");
                case 9:
                    return MainResources.getResource().getString("invoice.table.item.detail.net.currency");
                case 10:
                    return MainResources.getResource().getString("invoice.table.item.detail.tax.type");
                case 11:
                    return MainResources.getResource().getString("invoice.table.item.detail.tax.percent");
                case 12:
                    return MainResources.getResource().getString("invoice.table.item.detail.tax.value");
                case 13:
                    return MainResources.getResource().getString("invoice.table.item.detail.tax.currency");
                case 14:
                    return MainResources.getResource().getString("invoice.table.item.detail.gross.value");
                case 15:
                    return MainResources.getResource().getString("invoice.table.item.detail.gross.currency");
                case 16:
                    return MainResources.getResource().getString("invoice.table.item.detail.payment.var");
                case 17:
                    return MainResources.getResource().getString("invoice.table.item.detail.payment.const");
                case 18:
                    return MainResources.getResource().getString("invoice.table.item.detail.payment.spec");
                case 19:
                    return MainResources.getResource().getString("invoice.table.item.detail.dates.due");
                case 20:
                    return MainResources.getResource().getString("invoice.table.item.detail.dates.billStart");
                case 21:
                    return MainResources.getResource().getString("invoice.table.item.detail.dates.billEnd");
                case 22:
                    return MainResources.getResource().getString("invoice.table.item.detail.dates.payment");
                default:
                    return null;
            }
        } else if (columnIndex == 1) {
            // Most rows return the bean's getter result unchanged; only rows 0 and 10 turn an enum
            // into localized text through its resource key. For example, row 6 returns
            // getUnitPriceValue() and row 7 getUnitPriceCurrency(), matching the unit value and
            // unit currency labels.
            switch (rowIndex) {
                case 0:
                    // Item type is translated without a null check, so a bean whose item type is
                    // null makes this row throw NullPointerException.
                    return MainResources.getResource().getString(bean.getItemType().getResKey());
                case 1:
                    return bean.getDocNumber();
                case 2:
                    return bean.getItemID();
                case 3:
                    return bean.getItemText();
                case 4:
                    return bean.getItemQuantity();
                case 5:
                    return bean.getItemUnit();
                case 6:
                    return bean.getUnitPriceValue();
                case 7:
                    return bean.getUnitPriceCurrency();
                case 8:
                    return bean.getItemNetValueValue();
                case 9:
                    return bean.getItemNetValueCurrency();
                case 10:
                    // Tax type may be absent, and the cell is then left as null instead of looking
                    // up the key of a null enum.
                    if (bean.getTaxType() == null) {
                        return null;
                    }
                    return MainResources.getResource().getString(bean.getTaxType().getResKey());
                case 11:
                    return bean.getTaxPercent();
                case 12:
                    return bean.getTaxValue();
                case 13:
                    return bean.getTaxCurrency();
                case 14:
                    return bean.getItemGrossValueValue();
                case 15:
                    return bean.getItemGrossValueCurrency();
                case 16:
                    return bean.getVarSymbol();
                case 17:
                    return bean.getConstSymbol();
                case 18:
                    return bean.getSpecSymbol();
                case 19:
                    return bean.getDueDate();
                case 20:
                    return bean.getBillingPeriodStart();
                case 21:
                    return bean.getBillingPeriodEnd();
                case 22:
                    return bean.getPaymentDate();
                default:
                    return null;
            }
        } else {
            // Only columns 0 and 1 carry data; any other index gives null.
            return null;
        }
    }
}
