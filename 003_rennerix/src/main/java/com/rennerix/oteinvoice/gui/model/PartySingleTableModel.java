/*
 * Presents one party as a fixed two-column table: column 0 holds a localized label for each of 20
 * party fields and column 1 the matching value read from the PartyBean given to the constructor.
 * The row index alone picks the field, so the label switch and the value switch in getValueAt must
 * keep the same order. Labels come through MainResources by key and values straight from the
 * bean's getters, except the role, which is itself translated from its resource key.
 */
package com.rennerix.oteinvoice.gui.model;

import com.rennerix.common.util.MainResources;
import com.rennerix.oteinvoice.bean.PartyBean;

/**
 * A single party is expanded into rows of 2 columns, description vs value.
 */
public class PartySingleTableModel extends AbstractTableModel {

	/**
	 * Party whose fields fill the value column; it is read on every getValueAt call rather than
	 * copied, so values reflect the bean's state at the time of each call.
	 */
	private PartyBean bean;

	public PartySingleTableModel(PartyBean bean) {
		this.bean = bean;
	}

	/**
	 * Fixed at 20 to match cases 0 to 19 in both switches of getValueAt; adding a field means
	 * raising this count and extending both switches at the same index.
	 */
	public int getRowCount() {
		return 20;
	}

	public int getColumnCount() {
		return 2;
	}

	/**
	 * Indexes other than 0 and 1 get null.
	 */
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return MainResources.getResource().getString("invoice.table.common.desc");
		case 1:
			return MainResources.getResource().getString("invoice.table.common.value");
		default:
			return null;
		}
	}

	/**
	 * Column 0 is the label column; any other column index falls into the value branch, so column
	 * 2 would return values too.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			switch (rowIndex) {
			case 0:
				return MainResources.getResource().getString("invoice.table.parter.role");
			case 1:
				return MainResources.getResource().getString("invoice.table.parter.iden");
			case 2:
				return MainResources.getResource().getString("invoice.table.parter.tax");
			case 3:
				return MainResources.getResource().getString("invoice.table.parter.comp");
			case 4:
				return MainResources.getResource().getString("invoice.table.parter.bank.id");
			case 5:
				return MainResources.getResource().getString("invoice.table.parter.bank.name");
			case 6:
				return MainResources.getResource().getString("invoice.table.parter.bank.country");
			case 7:
				return MainResources.getResource().getString("invoice.table.parter.bank.account");
			case 8:
				return MainResources.getResource().getString("invoice.table.parter.name.address.name");
			case 9:
				return MainResources.getResource().getString("invoice.table.parter.name.address.state");
			case 10:
				return MainResources.getResource().getString("invoice.table.parter.name.address.city");
			case 11:
				return MainResources.getResource().getString("invoice.table.parter.name.address.city.sub");
			case 12:
				return MainResources.getResource().getString("invoice.table.parter.name.address.street");
			case 13:
				return MainResources.getResource().getString("invoice.table.parter.name.address.house");
			case 14:
				return MainResources.getResource().getString("invoice.table.parter.name.address.postcode");
			case 15:
				return MainResources.getResource().getString("invoice.table.parter.name.address.pobox");
			case 16:
				return MainResources.getResource().getString("invoice.table.parter.communication.email");
			case 17:
				return MainResources.getResource().getString("invoice.table.parter.communication.www");
			case 18:
				return MainResources.getResource().getString("invoice.table.parter.reference.customerID");
			case 19:
				return MainResources.getResource().getString("invoice.table.parter.reference.contractAccount");
			default:
				return null;
			}
		} else {
			switch (rowIndex) {
			case 0:
				// The role is shown as translated text: its resource key is looked up rather than
				// showing the enum itself.
				return MainResources.getResource().getString(bean.getPartnerRole().getResKey());
			case 1:
				return bean.getIdenNum();
			case 2:
				return bean.getTaxNum();
			case 3:
				return bean.getCompRegister();
			case 4:
				return bean.getBankId();
			case 5:
				return bean.getBankName();
			case 6:
				return bean.getBankCountry();
			case 7:
				return bean.getAccountNum();
			case 8:
				return bean.getAddressName();
			case 9:
				return bean.getAddressCountry();
			case 10:
				return bean.getAddressCity();
			case 11:
				return bean.getAddressCitySubEntity();
			case 12:
				return bean.getAddressStreet();
			case 13:
				// The house number is joined with its addition only when the addition is non-null
				// and non-empty, e.g. number 12 with addition A gives 12/A, while an empty
				// addition returns the number alone.
				if (bean.getAddressHouseNumAdd() != null && !bean.getAddressHouseNumAdd().equals("")) {
					return bean.getAddressHouseNum() + "/" + bean.getAddressHouseNumAdd();
				} else {
					return bean.getAddressHouseNum();
				}
			case 14:
				return bean.getAddressPost();
			case 15:
				return bean.getAddressPOBox();
			case 16:
				return bean.getCommunicationEmail();
			case 17:
				return bean.getCommunicationWWW();
			case 18:
				return bean.getRefPartyCustomerID();
			case 19:
				return bean.getRefPartyContractAccountID();
			default:
				return null;
			}
		}
	}

}
