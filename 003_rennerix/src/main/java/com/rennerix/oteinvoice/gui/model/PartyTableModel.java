/*
 * Lists parties in a table, one PartyBean per row, showing role, identification number, tax number
 * and address name in four columns; a null list is treated as empty.
 */
package com.rennerix.oteinvoice.gui.model;

import com.rennerix.common.util.MainResources;
import com.rennerix.oteinvoice.bean.PartyBean;

import java.util.List;

/**
 * List of parties, one party per row.
 */
public class PartyTableModel extends AbstractTableModel {

    /** Column widths. */
    public static int[] columnWidths = {100,80,80,200};
    
	private List<PartyBean> beans;

	public PartyTableModel(List<PartyBean> beans) {
		this.beans = beans;
	}

	public int getRowCount() {
		// A null list counts as zero rows.
		return beans == null ? 0 : beans.size(); 
	}

	public int getColumnCount() {
		return 4;
	}

	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return MainResources.getResource().getString("invoice.table.parter.role");
		case 1:
			return MainResources.getResource().getString("invoice.table.parter.iden");
		case 2:
			return MainResources.getResource().getString("invoice.table.parter.tax");
		case 3:
			return MainResources.getResource().getString("invoice.table.parter.name.address.name");
		default:
			return null;
		}
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (beans == null) {
			return "";
		}
		// The row index must be within the list size, else the List get call throws.
		PartyBean bean = beans.get(rowIndex);
		switch (columnIndex) {
		case 0:
			// The role is translated from its resource key, as in the single-party view.
			return MainResources.getResource().getString(bean.getPartnerRole().getResKey());
		case 1:
			return bean.getIdenNum();
		case 2:
			return bean.getTaxNum();
		case 3:
			return bean.getAddressName();
		default:
			return null;

		}
	}

}
