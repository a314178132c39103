/*
 * Displays a subtotal as eight label and value rows: net value and currency, tax type, percent,
 * value and currency, and gross value and currency. The SubTotalBean is built once from a dom4j
 * Element in the constructor, and getValueAt reads it by row index.
 */
package com.rennerix.oteinvoice.gui.model;

import com.rennerix.common.util.MainResources;
import com.rennerix.oteinvoice.bean.SubTotalBean;

import org.dom4j.Element;

public class SubTotalTableModel extends DetailTableModel {

	private SubTotalBean bean;

	/**
	 * A null element leaves the bean null, so the labels still show and every value cell is null.
	 */
	public SubTotalTableModel(Element element) {
		if (element != null) {
			bean = new SubTotalBean(element);
		}
	}

	public int getRowCount() {
		return 8;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			switch (rowIndex) {
			case 0:
				return MainResources.getResource().getString("invoice.table.sum.total.net.value");
			case 1:
				return MainResources.getResource().getString("invoice.table.sum.total.net.currency");
			case 2:
				return MainResources.getResource().getString("invoice.table.sum.total.tax.type");
			case 3:
				return MainResources.getResource().getString("invoice.table.sum.total.tax.percent");
			case 4:
				return MainResources.getResource().getString("invoice.table.sum.total.tax.value");
			case 5:
				return MainResources.getResource().getString("invoice.table.sum.total.tax.currency");
			case 6:
				return MainResources.getResource().getString("invoice.table.sum.total.gross.value");
			case 7:
				return MainResources.getResource().getString("invoice.table.sum.total.gross.currency");
			}
		} else if (columnIndex == 1) {
			if (bean == null) {
				return null;
			}
			switch (rowIndex) {
			case 0:
				return bean.getNetValue();
			case 1:
				return bean.getNetCurrency();
			case 2:
				// Tax type is translated from its resource key only when present; null returns
				// null.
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
				return bean.getGrossValueValue();
			case 7:
				return bean.getGrossValueCurrency();
			}
		}
		// Reached for unknown rows or columns.
		return null;
	}

}
