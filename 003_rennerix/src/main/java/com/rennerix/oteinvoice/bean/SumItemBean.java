/*
 * Turns one summary item element into a bean with getters only. The item type and document number
 * come from the element's own attributes. Optional base detail supplies ID, text, quantity and
 * unit. The price block under ote:SumItemPrice gives a required net value, an optional first tax
 * entry and an optional gross value. Quantities and amounts stay unparsed strings, and absent
 * optional parts leave their fields null.
 */
package com.rennerix.oteinvoice.bean;

import com.rennerix.oteinvoice.enums.SumItemType;
import com.rennerix.oteinvoice.enums.TaxType;

import org.dom4j.Element;

public class SumItemBean {

	private SumItemType sumItemType;
	private String docNumber;
	private String itemID;
	private String itemText;
	private String quantity;
	private String unit;
	
	private String netValue;
	private String netCurrency;
	private TaxType taxType;
	private String taxPercent;
	private String taxValue;
	private String taxCurrency;
	private String grossValue;
	private String grossCurrency;
	
	public SumItemBean(Element fromXmlItem) {
		// item-type must be present and match a SumItemType name; S01 is the only constant, so any
		// other value throws IllegalArgumentException and a missing one throws
		// NullPointerException.
		this.sumItemType = SumItemType.valueOf(fromXmlItem.attributeValue("item-type"));
		this.docNumber = fromXmlItem.attributeValue("doc-number");
		
		Element xmlElm = (Element) fromXmlItem.selectSingleNode("ote:BaseItemDetail");
		
		// optional item detail
		if (xmlElm != null) {
			itemID = xmlElm.attributeValue("item-id");
			itemText = xmlElm.attributeValue("item-text");
			this.quantity = xmlElm.attributeValue("quantity");
			this.unit = xmlElm.attributeValue("unit");
		}
		
		// All price lookups share this prefix, so NetValue is searched only inside SumItemPrice; a
		// NetValue anywhere else is not found, and the next line then throws NullPointerException.
		String sumItemPricePath = "ote:SumItemPrice";
		xmlElm = (Element) fromXmlItem.selectSingleNode(sumItemPricePath + "/ote:NetValue");
		
		this.netValue = xmlElm.attributeValue("value");
		this.netCurrency = xmlElm.attributeValue("currency");
		
		// Only the first Tax under SumItemPrice is read; when one exists, its tax-type must name
		// VAT, ETX or GTX, or valueOf throws.
		xmlElm = (Element) fromXmlItem.selectSingleNode(sumItemPricePath + "/ote:Tax[1]");
		
		if (xmlElm != null) {
			this.taxType = TaxType.valueOf(xmlElm.attributeValue("tax-type"));
			this.taxPercent = xmlElm.attributeValue("tax-percent");
			this.taxValue = xmlElm.attributeValue("tax-value");
			this.taxCurrency = xmlElm.attributeValue("tax-value-currency");
		}
		
		xmlElm = (Element) fromXmlItem.selectSingleNode(sumItemPricePath + "/ote:GrossValue");
		
		if (xmlElm != null) {
			this.grossValue = xmlElm.attributeValue("value");
			this.grossCurrency = xmlElm.attributeValue("currency");
		}
	}

	/**
	 * @return the docNumber
	 */
	public String getDocNumber() {
		return docNumber;
	}

	public String getGrossCurrency() {
		return grossCurrency;
	}

	public String getGrossValue() {
		return grossValue;
	}

	public String getItemID() {
		return itemID;
	}

	public String getItemText() {
		return itemText;
	}

	public String getNetCurrency() {
		return netCurrency;
	}

	public String getNetValue() {
		return netValue;
	}

	public String getQuantity() {
		return quantity;
	}

	public SumItemType getSumItemType() {
		return sumItemType;
	}

	public String getTaxCurrency() {
		return taxCurrency;
	}

	public String getTaxPercent() {
		return taxPercent;
	}

	public TaxType getTaxType() {
		return taxType;
	}

	public String getTaxValue() {
		return taxValue;
	}

	public String getUnit() {
		return unit;
	}
}
