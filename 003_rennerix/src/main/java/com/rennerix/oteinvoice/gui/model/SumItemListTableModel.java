/*
 * Lists sum items from XML, one SumItemBean per row, each built from a dom4j Element in list
 * order. The ItemSumListCategory fixed at construction chooses the column layout in
 * getColumnCount, getColumnName and getValueAt, which must agree. INV has six columns with
 * quantity at index 3, pushing net value and currency to 4 and 5, while BBP, BBA and BBT share
 * five columns: type, id, text, net value and net currency.
 */
package com.rennerix.oteinvoice.gui.model;

import com.rennerix.common.util.MainResources;
import com.rennerix.oteinvoice.bean.SumItemBean;
import com.rennerix.oteinvoice.enums.ItemSumListCategory;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * Sum items, one per row; the columns depend on the category.
 */
public class SumItemListTableModel extends AbstractTableModel {

	/**
	 * Beans built from the XML elements.
	 */
	private List<SumItemBean> beans = new ArrayList<SumItemBean>();
	
	/**
	 * Category for this table model. 
	 */
	private ItemSumListCategory category;
	
	/**
	 * Creates a new model.
	 * @param elements
	 * @param category
	 */
	public SumItemListTableModel(List<Element> elements, ItemSumListCategory category) {
		this.category = category;
		// Each element becomes one bean, so row i of the table is element i of the given list.
		for (Element e : elements) {
			beans.add(new SumItemBean(e));
		}
	}
	
	public int getRowCount() {
		return beans.size();
	}

	public int getColumnCount() {
		// Any category not listed gives zero columns.
		switch (category) {
		case BBP:
			return 5;
		case INV:
			return 6;
		case BBA:
		case BBT:
			return 5;
		default:
			return 0;
		}
	}
	
	/**
	 * For a listed category, an index past its layout breaks out of the inner switch and reaches
	 * the final null, e.g. column 5 for BBP.
	 */
	public String getColumnName(int columnIndex) {
		switch (category) {
		case BBP:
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
			}
			break;
		case INV:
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
			}
			break;
		case BBA:
		case BBT:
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
			}
			break;
		default:
			return null;
		}
		return null;
	}

	/**
	 * Mirrors getColumnName column by column; a change to one layout must be made in both methods
	 * and in getColumnCount.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (category) {
		case BBP:
			switch (columnIndex) {
			case 0:
				// Item type is shown translated from its resource key. A row index not below the
				// bean count makes the list get call throw.
				return MainResources.getResource().getString(beans.get(rowIndex).getSumItemType().getResKey());
			case 1:
				return beans.get(rowIndex).getItemID();
			case 2:
				return beans.get(rowIndex).getItemText();
			case 3:
				return beans.get(rowIndex).getNetValue();
			case 4:
				return beans.get(rowIndex).getNetCurrency();
			}
			break;
		case INV:
			switch (columnIndex) {
			case 0:
				return MainResources.getResource().getString(beans.get(rowIndex).getSumItemType().getResKey());
			case 1:
				return beans.get(rowIndex).getItemID();
			case 2:
				return beans.get(rowIndex).getItemText();
			case 3:
				// Only INV reads quantity, which is why its net columns sit one index further
				// right.
				return beans.get(rowIndex).getQuantity();
			case 4:
				return beans.get(rowIndex).getNetValue();
			case 5:
				return beans.get(rowIndex).getNetCurrency();
			}
			break;
		case BBA:
		case BBT:
			switch (columnIndex) {
			case 0:
				return MainResources.getResource().getString(beans.get(rowIndex).getSumItemType().getResKey());
			case 1:
				return beans.get(rowIndex).getItemID();
			case 2:
				return beans.get(rowIndex).getItemText();
			case 3:
				return beans.get(rowIndex).getNetValue();
			case 4:
				return beans.get(rowIndex).getNetCurrency();
			}
			break;
		default:
			return null;
		}
		// Reached when the column index is outside the category's layout.
		return null;
	}


}
