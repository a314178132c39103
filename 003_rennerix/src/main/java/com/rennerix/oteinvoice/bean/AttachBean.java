/*
 * Holds six amount attributes of an attachment XML element as raw strings, with no number parsing.
 * `AttachHeaderBean` and `AttachSumBean` extend it so every attachment kind shares these fields
 * and getters.
 */
package com.rennerix.oteinvoice.bean;

import org.dom4j.Element;

public class AttachBean {
    private String baseTax;
    private String beforeTax;
    private String currency;
    private String elecTax;
    private String total;
    private String vat;

    /**
     * Initialize AttachBean.
     * 
     * @param element with attach descriptor.
     */
    public AttachBean(Element element) {
        // dom4j's `attributeValue` returns null for an absent attribute, so each missing amount
        // stays null. Names are matched exactly, for example "VAT" and "ElectricityTax".
        baseTax    = element.attributeValue("BaseTax");
        beforeTax  = element.attributeValue("BeforeTax");
        currency   = element.attributeValue("Currency");
        elecTax    = element.attributeValue("ElectricityTax");
        total      = element.attributeValue("Total");
        vat        = element.attributeValue("VAT");
    }

    public String getBaseTax() {
        return baseTax;
    }

    public String getBeforeTax() {
        return beforeTax;
    }

    public String getCurrency() {
        return currency;
    }

    public String getElecTax() {
        return elecTax;
    }

    public String getTotal() {
        return total;
    }

    public String getVat() {
        return vat;
    }

    @Override
    public String toString() {
        return "AttachBean[" +
                "baseTax=" + baseTax +
                "beforeTax=" + beforeTax +
                "currency=" + currency +
                "elecTax=" + elecTax +
                "total=" + total +
                "vat=" + vat +
                "]";
    }
}
