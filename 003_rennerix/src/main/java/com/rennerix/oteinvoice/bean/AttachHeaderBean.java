/*
 * Adds the header attributes of an attachment element to the six shared amounts read by
 * `AttachBean`. These cover delivery date, exchange rate, payment, invoice and reference numbers,
 * trade type, identifier, quantity and unit price. All are kept as unparsed strings.
 */
package com.rennerix.oteinvoice.bean;

import org.dom4j.Element;

public class AttachHeaderBean extends AttachBean {
    private String deliveryDate;
    private String exchangeRate;
    private String paymentReceived;
    private String invoiceNo;
    private String typeOfTrade;
    private String idRut;
    private String referenceNo;
    private String quantity;
    private String unitPrice;
    
    /**
     * Initialize AttachHeaderBean.
     * 
     * @param element with header descriptor.
     */
    public AttachHeaderBean(Element element) {
        // The parent constructor reads the six shared amounts from this same element before the
        // header attributes below.
        super(element);

        // Each attribute absent from the element leaves its field null; none is required.
        deliveryDate    = element.attributeValue("DeliveryDate");
        exchangeRate    = element.attributeValue("ExchangeRate");
        paymentReceived = element.attributeValue("PaymentReceived");

        invoiceNo       = element.attributeValue("InvoiceNo");
        typeOfTrade     = element.attributeValue("TypeOfTrade");
        idRut           = element.attributeValue("IdRut");
        referenceNo     = element.attributeValue("ReferenceNo");
        quantity        = element.attributeValue("Quantity");
        unitPrice       = element.attributeValue("UnitPrice");
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public String getIdRut() {
        return idRut;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getPaymentReceived() {
        return paymentReceived;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getTypeOfTrade() {
        return typeOfTrade;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    @Override
    public String toString() {
        // Delegates to `AttachBean`, so the text shows only the six shared amounts and none of the
        // nine header fields.
        return super.toString();
    }
}
