/*
 * Reads the totals block of an invoice from its child elements: the net value, the first tax group
 * and the gross value. Each is split into an amount and a currency. Amounts stay as unparsed
 * strings, and only the tax group type becomes a `TaxType` enum.
 */
package com.rennerix.oteinvoice.bean;

import com.rennerix.oteinvoice.enums.TaxType;

import org.dom4j.Element;

public class DocumentTotalBean {
    private String netValue;            // 12:46 celková částka bez DPH
    private String netCurrency;         // 12:47 měna částky bez DPH
    private TaxType taxType;            // 12:48 typ skupiny daně
    private String taxPercent;          // 12:49 sazba daně v procentech
    private String taxValue;            // 12:50 výše daně
    private String taxCurrency;         // 12:51 měna daně
    private String grossValueValue;     // 12:52 hodnota faktury včetně daně
    private String grossValueCurrency;  // 12:53 měna hodnoty včetně daně
    
    public DocumentTotalBean(Element element) {

        // `NetValue` is read without a null check, so the totals element must contain it or
        // construction throws `NullPointerException`.
        Element elem = (Element)element.selectSingleNode("ote:NetValue");
        netValue            = elem.attributeValue("value");
        netCurrency         = elem.attributeValue("currency");
        
        // XPath positions count from 1, so `Tax[1]` is the first `Tax` child and any further ones
        // are ignored. With no `Tax` child, all four tax fields stay null.
        elem = (Element)element.selectSingleNode("ote:Tax[1]");
        if (elem != null) {
            // `tax-type` must exactly match a `TaxType` constant name, otherwise `valueOf` throws.
            taxType             = TaxType.valueOf(elem.attributeValue("tax-type"));
            taxPercent          = elem.attributeValue("tax-percent");
            taxValue            = elem.attributeValue("tax-value");
            taxCurrency         = elem.attributeValue("tax-value-currency");
        }
        
        elem = (Element)element.selectSingleNode("ote:GrossValue");
        // `GrossValue` is optional; without it both gross fields stay null.
        if (elem != null) {
            grossValueValue     = elem.attributeValue("value");
            grossValueCurrency  = elem.attributeValue("currency");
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
