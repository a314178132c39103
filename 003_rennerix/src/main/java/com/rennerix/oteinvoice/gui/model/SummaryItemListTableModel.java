/*
 * Displays the summary of an item list as eight label and value rows covering net, tax and gross
 * amounts with their currencies. A SummaryItemListBean is built from the given dom4j Element, and
 * getValueAt picks the label or the bean getter by row index.
 */
package com.rennerix.oteinvoice.gui.model;

import com.rennerix.common.util.MainResources;
import com.rennerix.oteinvoice.bean.SummaryItemListBean;

import org.dom4j.Element;

public class SummaryItemListTableModel extends DetailTableModel {

	/**
	 * Package-private, and null when no element was given.
	 */
	SummaryItemListBean bean;

	public SummaryItemListTableModel(Element element) {
		if (element != null) {
			bean = new SummaryItemListBean(element);
		}
	}

	public int getRowCount() {
		return 8;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			switch (rowIndex) {
			case 0:
				return MainResources.getResource().getString("invoice.table.item.sum.net.value");
			case 1:
				return MainResources.getResource().getString("invoice.table.item.sum.net.currency");
			case 2:
				return MainResources.getResource().getString("invoice.table.item.sum.tax.type");
			case 3:
				return MainResources.getResource().getString("invoice.table.item.sum.tax.percent");
			case 4:
				return MainResources.getResource().getString("invoice.table.item.sum.tax.value");
			case 5:
				return MainResources.getResource().getString("invoice.table.item.sum.tax.currency");
			case 6:
				return MainResources.getResource().getString("invoice.table.item.sum.gross.value");
			case 7:
				return MainResources.getResource().getString("invoice.table.item.sum.gross.currency");
			}
		} else if (columnIndex == 1) {
			// With no bean every value cell is null while the labels still show.
			if (bean == null) {
				return null;
			}
			switch (rowIndex) {
			case 0:
				return bean.getItemNetValue();
			case 1:
				return bean.getItemNetCurrency();
			case 2:
				// Tax type is looked up by its resource key only when set, else null.
				if (bean.getTaxType() == null) {
					return null;
				}
				return MainResources.getResource().getString(bean.getTaxType().getResKey());
			case 3:
				return bean.getTaxPercent();
			case 4:
				return bean.getTaxValue();
			case 5:
				return bean.getTaxCurrency();
			case 6:
				return bean.getItemGrossValueValue();
			case 7:
				return bean.getItemGrossValueCurrency();
			}
		}
		// Rows past 7 and other columns end here.
		return null;
	}

}
