/*
 * A Swing tree node that carries extra lookup data next to its display object: an XPath string, a
 * table type, a position in a list, and an item or sum-item list category. Tree behaviour comes
 * from DefaultMutableTreeNode. The added fields are plain properties that callers set and read,
 * with no checks or links between them.
 */
package com.rennerix.oteinvoice.gui.component.tree;

import com.rennerix.oteinvoice.enums.ItemListCategory;
import com.rennerix.oteinvoice.enums.ItemSumListCategory;
import com.rennerix.oteinvoice.enums.TableType;

import javax.swing.tree.DefaultMutableTreeNode;

public class InvoiceTreeNode extends DefaultMutableTreeNode {

    private String xPath = null;
    private TableType tableType = null;
    /**
     * Starts at -1 and keeps that value until setOrderInList is called; each other added field
     * starts as null.
     */
    private int orderInList = -1;
    private ItemListCategory itemListCategory = null;
    private ItemSumListCategory itemSumListCategory = null;

    /**
     * The name becomes the node's user object, whose toString a JTree shows by default.
     */
    public InvoiceTreeNode(Object name) {
        super(name);
    }

    public void setXPath(String xPath) {
        this.xPath = xPath;
    }

    public String getXPath() {
        return this.xPath;
    }

    public TableType getTableType() {
        return tableType;
    }

    public void setTableType(TableType tableType) {
        this.tableType = tableType;
    }

    public int getOrderInList() {
        return orderInList;
    }

    public void setOrderInList(int orderInList) {
        this.orderInList = orderInList;
    }

    public ItemListCategory getItemListCategory() {
        return itemListCategory;
    }

    public void setItemListCategory(ItemListCategory itemListCategory) {
        this.itemListCategory = itemListCategory;
    }

    public ItemSumListCategory getItemSumListCategory() {
        return itemSumListCategory;
    }

    public void setItemSumListCategory(ItemSumListCategory itemSumListCategory) {
        this.itemSumListCategory = itemSumListCategory;
    }

    
}
