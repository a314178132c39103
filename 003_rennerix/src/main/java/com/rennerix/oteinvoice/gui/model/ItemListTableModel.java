/*
 * Lists invoice items in a table whose columns depend on an ItemListCategory fixed at
 * construction. The constructor turns each dom4j Element into an ItemBean, keeping input order,
 * which gives one row per element. getColumnCount, getColumnName and getValueAt each switch on the
 * same category, so for each category the count, the header keys and the value getters must stay
 * aligned column by column. Item type values are translated to localized text through
 * MainResources, and the other cells return bean values as they are.
 */
package com.rennerix.oteinvoice.gui.model;

import com.rennerix.common.util.MainResources;
import com.rennerix.oteinvoice.bean.ItemBean;
import com.rennerix.oteinvoice.enums.ItemListCategory;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class ItemListTableModel extends AbstractTableModel {

    /**
     * Filled only in the constructor; its size is the row count.
     */
    private List<ItemBean> beans = new ArrayList<ItemBean>();
    /**
     * Set once and never changed. A switch on a null category throws NullPointerException, so
     * every column method needs it to be non-null.
     */
    private ItemListCategory category;

    public ItemListTableModel(List<Element> elements, ItemListCategory category) {
        this.category = category;
        // A null element list makes this loop throw NullPointerException; an empty one gives zero
        // rows.
        for (Element e : elements) {
            beans.add(new ItemBean(e));
        }
    }

    @Override
    public int getRowCount() {
        return beans.size();
    }

    @Override
    public int getColumnCount() {
        // BBA and BBT show type, id, text, net value and currency (5 columns). BBP adds a due date
        // (6 columns). INV adds quantity and the billing period start and end (8 columns). Any
        // other constant gets 0 columns.
        switch (category) {
            case BBA: {
                return 5;
            }
            case BBP: {
                return 6;
            }
            case BBT: {
                return 5;
            }
            case INV: {
                return 8;
            }
            default: {
                return 0;
            }
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        // Header keys come from invoice.table.item. The first three columns are the same in every
        // category, and the layouts diverge after that.
        switch (category) {
            case BBA: {
                switch (columnIndex) {
                    case 0:
                        return MainResources.getResource().getString("invoice.table.item.type");
                    case 1:
                        return MainResources.getResource().getString("invoice.table.item.id");
                    case 2:
                        return MainResources.getResource().getString("invoice.table.item.text");
                    case 3:
                        return MainResources.getResource().getString("invoice.table.item.net.value");
                    case 4:
                        return MainResources.getResource().getString("invoice.table.item.net.currency");
                    default:
                        return null;
                }
            }
            case BBP: {
                switch (columnIndex) {
                    case 0:
                        return MainResources.getResource().getString("invoice.table.item.type");
                    case 1:
                        return MainResources.getResource().getString("invoice.table.item.id");
                    case 2:
                        return MainResources.getResource().getString("invoice.table.item.text");
                    case 3:
                        return MainResources.getResource().getString("invoice.table.item.net.value");
                    case 4:
                        return MainResources.getResource().getString("invoice.table.item.net.currency");
                    case 5:
                        return MainResources.getResource().getString("invoice.table.item.dates.due");
                    default:
                        return null;
                }
            }
            case BBT: {
                switch (columnIndex) {
                    case 0:
                        return MainResources.getResource().getString("invoice.table.item.type");
                    case 1:
                        return MainResources.getResource().getString("invoice.table.item.id");
                    case 2:
                        return MainResources.getResource().getString("invoice.table.item.text");
                    case 3:
                        return MainResources.getResource().getString("invoice.table.item.net.value");
                    case 4:
                        return MainResources.getResource().getString("invoice.table.item.net.currency");
                    default:
                        return null;
                }
            }
            // INV inserts quantity at index 3, so net value moves to index 4 and currency to 5. In
            // BBA, BBP and BBT, index 3 is net value and 4 is currency.
            case INV: {
                switch (columnIndex) {
                    case 0:
                        return MainResources.getResource().getString("invoice.table.item.type");
                    case 1:
                        return MainResources.getResource().getString("invoice.table.item.id");
                    case 2:
                        return MainResources.getResource().getString("invoice.table.item.text");
                    case 3:
                        return MainResources.getResource().getString("invoice.table.item.quantity");
                    case 4:
                        return MainResources.getResource().getString("invoice.table.item.net.value");
                    case 5:
                        return MainResources.getResource().getString("invoice.table.item.net.currency");
                    case 6:
                        return MainResources.getResource().getString("invoice.table.item.dates.billStart");
                    case 7:
                        return MainResources.getResource().getString("invoice.table.item.dates.billEnd");
                    default:
                        return null;
                }
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Each cell looks up beans.get(rowIndex), so a row outside 0 to size-1 throws
        // IndexOutOfBoundsException. Columns beyond the category's count, or a category without
        // its own case, give null.
        switch (category) {
            case BBA: {
                switch (columnIndex) {
                    case 0:
                        // Item type is translated without a null check, so every bean needs a
                        // non-null item type for column 0 to render.
                        return MainResources.getResource().getString(beans.get(rowIndex).getItemType().getResKey());
                    case 1:
                        return beans.get(rowIndex).getItemID();
                    case 2:
                        return beans.get(rowIndex).getItemText();
                    case 3:
                        return beans.get(rowIndex).getItemNetValueValue();
                    case 4:
                        return beans.get(rowIndex).getItemNetValueCurrency();
                    default:
                        return null;
                }
            }
            case BBP: {
                switch (columnIndex) {
                    case 0:
                        return MainResources.getResource().getString(beans.get(rowIndex).getItemType().getResKey());
                    case 1:
                        return beans.get(rowIndex).getItemID();
                    case 2:
                        return beans.get(rowIndex).getItemText();
                    case 3:
                        return beans.get(rowIndex).getItemNetValueValue();
                    case 4:
                        return beans.get(rowIndex).getItemNetValueCurrency();
                    case 5:
                        // Only BBP exposes the due date, as its last column.
                        return beans.get(rowIndex).getDueDate();
                    default:
                        return null;
                }
            }
            // The BBT cases repeat the BBA cases; changing one does not change the other.
            case BBT: {
                switch (columnIndex) {
                    case 0:
                        return MainResources.getResource().getString(beans.get(rowIndex).getItemType().getResKey());
                    case 1:
                        return beans.get(rowIndex).getItemID();
                    case 2:
                        return beans.get(rowIndex).getItemText();
                    case 3:
                        return beans.get(rowIndex).getItemNetValueValue();
                    case 4:
                        return beans.get(rowIndex).getItemNetValueCurrency();
                    default:
                        return null;
                }
            }
            // For example, getValueAt(2, 4) on an INV list returns the third item's net value,
            // while the same call on a BBA list returns its net currency.
            case INV: {
                switch (columnIndex) {
                    case 0:
                        return MainResources.getResource().getString(beans.get(rowIndex).getItemType().getResKey());
                    case 1:
                        return beans.get(rowIndex).getItemID();
                    case 2:
                        return beans.get(rowIndex).getItemText();
                    case 3:
                        return beans.get(rowIndex).getItemQuantity();
                    case 4:
                        return beans.get(rowIndex).getItemNetValueValue();
                    case 5:
                        return beans.get(rowIndex).getItemNetValueCurrency();
                    case 6:
                        // Billing period start and end appear only in INV lists, at indexes 6 and
                        // 7.
                        return beans.get(rowIndex).getBillingPeriodStart();
                    case 7:
                        return beans.get(rowIndex).getBillingPeriodEnd();
                    default:
                        return null;
                }
            }
            // Reached only for a category constant without its own case, which matches the 0
            // column count and null headers above.
            default: {
                return null;
            }
        }
    }
}
