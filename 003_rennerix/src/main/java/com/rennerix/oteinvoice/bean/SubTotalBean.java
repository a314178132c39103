/*
 * Reads one subtotal element into strings: the net value and currency, then optionally the first
 * tax entry and the gross value. Amounts keep their XML text and are not parsed as numbers.
 */
package com.rennerix.oteinvoice.bean;

import com.rennerix.oteinvoice.enums.TaxType;

import org.dom4j.Element;

public class SubTotalBean {

	private String netValue;
	private String netCurrency;
	private TaxType taxType;
	private String taxPercent;
	private String taxValue;
	private String taxCurrency;
	private String grossValueValue;
	private String grossValueCurrency;
	
	public SubTotalBean(Element e) {
		// SubTotalNetValue is required; if it is absent, elem is null and the constructor throws
		// NullPointerException.
		Element elem = (Element) e.selectSingleNode("ote:SubTotalNetValue");
		netValue = elem.attributeValue("value");
		netCurrency = elem.attributeValue("currency");
		
		// The [1] predicate takes only the first Tax child, so a subtotal with two Tax elements
		// keeps the first rate and value and drops the second.
		elem = (Element) e.selectSingleNode("ote:Tax[1]");
		if (elem != null) {
			taxType = TaxType.valueOf(elem.attributeValue("tax-type"));
			taxPercent = elem.attributeValue("tax-percent");
			taxValue = elem.attributeValue("tax-value");
			taxCurrency = elem.attributeValue("tax-value-currency");
		}
		
		elem = (Element) e.selectSingleNode("ote:SubTotalGrossValue");
		if (elem != null) {
			grossValueValue = elem.attributeValue("value");
			grossValueCurrency = elem.attributeValue("currency");
		}
	}

	public String getGrossValueCurrency() {
		return grossValueCurrency;
	}

	public String getGrossValueValue() {
		return grossValueValue;
	}

	public String getNetCurrency() {
		return netCurrency;
	}

	public String getNetValue() {
		return netValue;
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
}
