/*
 * Carries the five dates of an invoice document as strings taken verbatim from the XML, with no
 * date parsing or format check. An instance is filled either from a dom4j element or field by
 * field through setters after the empty constructor.
 */
package com.rennerix.oteinvoice.bean;

import org.dom4j.Element;

public class DocDateBean {
    private String dueDate;             //  8:12 Datum splatnosti faktury
    private String issueDate;           //  8:15 Datum vystaveni faktury
    private String taxDate;             //  8:24 Datum uskutecneni zdanitelneho plneni - DUZP
    private String invoiceStartDate;    //  8:27 Pocatecni datum fakturacniho obdobi
    private String invoiceEndDate;      //  8:28 Koncove datum fakturacniho obdobi

    /**
     * Leaves every date null until the setters fill them.
     */
    public DocDateBean() {
    }

    public DocDateBean(Element element) {
        // The attribute names differ from the field names, e.g. "tax-point-date" fills `taxDate`
        // and "doc-issue-date" fills `issueDate`. An absent attribute gives null.
        dueDate          = element.attributeValue("due-date");
        issueDate        = element.attributeValue("doc-issue-date");
        taxDate          = element.attributeValue("tax-point-date");
        invoiceStartDate = element.attributeValue("invoicing-period-start");
        invoiceEndDate   = element.attributeValue("invoicing-period-end");
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getInvoiceEndDate() {
        return invoiceEndDate;
    }

    public void setInvoiceEndDate(String invoiceEndDate) {
        this.invoiceEndDate = invoiceEndDate;
    }

    public String getInvoiceStartDate() {
        return invoiceStartDate;
    }

    public void setInvoiceStartDate(String invoiceStartDate) {
        this.invoiceStartDate = invoiceStartDate;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getTaxDate() {
        return taxDate;
    }

    public void setTaxDate(String taxDate) {
        this.taxDate = taxDate;
    }
}
