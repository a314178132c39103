/*
 * Holds the totals of one item-list summary element. It keeps the required item net value and
 * currency, the first tax entry if present and the item gross value if present. Every value is
 * kept as its attribute string except the tax type, which becomes a TaxType.
 */
package com.rennerix.oteinvoice.bean;

import com.rennerix.oteinvoice.enums.TaxType;

import org.dom4j.Element;

public class SummaryItemListBean {
	private String itemNetValue;
	private String itemNetCurrency;
	private TaxType taxType;
	private String taxPercent;
	private String taxValue;
	private String taxCurrency;
	private String itemGrossValueValue;
	private String itemGrossValueCurrency;

	public SummaryItemListBean(Element e) {
		// ItemNetValue is required; when it is missing, elem is null and reading value throws
		// NullPointerException.
		Element elem = (Element) e.selectSingleNode("ote:ItemNetValue");
		itemNetValue = elem.attributeValue("value");
		itemNetCurrency = elem.attributeValue("currency");

		// Without a Tax child, taxType, taxPercent, taxValue and taxCurrency all stay null
		// together; with one, a tax-type outside VAT, ETX and GTX throws IllegalArgumentException.
		elem = (Element) e.selectSingleNode("ote:Tax[1]");
		if (elem != null) {
			taxType = TaxType.valueOf(elem.attributeValue("tax-type"));
			taxPercent = elem.attributeValue("tax-percent");
			taxValue = elem.attributeValue("tax-value");
			taxCurrency = elem.attributeValue("tax-value-currency");
		}

		elem = (Element) e.selectSingleNode("ote:ItemGrossValue");
		if (elem != null) {
			itemGrossValueValue = elem.attributeValue("value");
			itemGrossValueCurrency = elem.attributeValue("currency");
		}
	}

	/**
	 * @return the itemGrossValueCurrency
	 */
	public String getItemGrossValueCurrency() {
		return itemGrossValueCurrency;
	}


	/**
	 * @return the itemGrossValueValue
	 */
	public String getItemGrossValueValue() {
		return itemGrossValueValue;
	}


	/**
	 * @return the itemNetCurrency
	 */
	public String getItemNetCurrency() {
		return itemNetCurrency;
	}


	/**
	 * @return the itemNetValue
	 */
	public String getItemNetValue() {
		return itemNetValue;
	}


	/**
	 * @return the taxCurrency
	 */
	public String getTaxCurrency() {
		return taxCurrency;
	}


	/**
	 * @return the taxPercent
	 */
	public String getTaxPercent() {
		return taxPercent;
	}


	/**
	 * @return the taxType
	 */
	public TaxType getTaxType() {
		return taxType;
	}


	/**
	 * @return the taxValue
	 */
	public String getTaxValue() {
		return taxValue;
	}
}
