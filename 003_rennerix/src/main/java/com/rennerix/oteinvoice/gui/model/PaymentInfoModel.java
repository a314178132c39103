/*
 * Shows a payment's variable, constant and specific symbols and its payment method as four label
 * and value rows, with labels looked up by key and values taken from the PaymentInfoBean.
 */
package com.rennerix.oteinvoice.gui.model;

import com.rennerix.common.util.MainResources;
import com.rennerix.oteinvoice.bean.PaymentInfoBean;

public class PaymentInfoModel extends DetailTableModel {

	private PaymentInfoBean bean;

	public PaymentInfoModel(PaymentInfoBean bean) {
		this.bean = bean;
	}

	public int getRowCount() {
		return 4;
	}

	/**
	 * Rows beyond 3 and column indexes other than 0 and 1 fall through the switches to the final
	 * null.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			switch (rowIndex) {
			case 0:
				return MainResources.getResource().getString("invoice.table.payment.var");
			case 1:
				return MainResources.getResource().getString("invoice.table.payment.const");
			case 2:
				return MainResources.getResource().getString("invoice.table.payment.spec");
			case 3:
				return MainResources.getResource().getString("invoice.table.payment.method");
			}
		} else if (columnIndex == 1) {
			switch (rowIndex) {
			case 0:
				return bean.getVariableSymbol();
			case 1:
				return bean.getConstSymbol();
			case 2:
				return bean.getSpecSymbol();
			case 3:
				// A missing method gives null rather than a lookup of its key.
				return bean.getPaymentMethod() == null ? null : MainResources.getResource().getString(bean.getPaymentMethod().getResKey());
			}
		}
		return null;
	}

}
