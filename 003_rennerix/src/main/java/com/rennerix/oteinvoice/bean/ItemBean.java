/*
 * Flattens one invoice line item element into strings read from several optional child elements.
 * The type, the document number and the net value come first, then optional blocks for basic
 * detail, pricing, payment symbols and dates. Only the item type and tax type become enums, and
 * every other value stays as raw attribute text. A missing optional child leaves its group of
 * fields null. The net value, under `PricingDetail`, is the one child the constructor cannot do
 * without.
 */
package com.rennerix.oteinvoice.bean;

import com.rennerix.oteinvoice.enums.ItemType;
import com.rennerix.oteinvoice.enums.TaxType;

import org.dom4j.Element;

public class ItemBean {
    private ItemType itemType;              // 10: 22     Typ položky
    private String docNumber;               // 10: 23     Číslo dokladu
    private String itemID;                  // 10: 25     Alfanumerická identifikácia položky
    private String itemText;                // 10: 26     Popis položky
    private String itemQuantity;            // 10: 27     Množstvo
    private String itemUnit;                // 10: 28     Merná jednotka
    private String unitPriceValue;          // 10: 30     Cena za jednotku
    private String unitPriceCurrency;       // 10: 31     Mena ceny za jednotku
    private String itemNetValueValue;       // 10: 33     Hodnota položky bez dane
    private String itemNetValueCurrency;    // 10: 34     Mena hodnoty bez dane
    private TaxType taxType;                // 10: 36     Typ dane
    private String taxPercent;              // 10: 37     Sadzba dane v percentách
    private String taxValue;                // 10: 38     Výška dane
    private String taxCurrency;             // 10: 39     Mena dane
    private String itemGrossValueValue;     // 10: 41     Hodnota položky vrátane dane
    private String itemGrossValueCurrency;  // 10: 42     Mena hodnoty vrátane dane
    private String varSymbol;               // 10: 44     Variabilný symbol
    private String constSymbol;             // 10: 45     Konštantný symbol
    private String specSymbol;              // 10: 46     Špecifický symbol
    private String dueDate;                 // 10: 48     Dátum splatnosti
    private String billingPeriodStart;      // 10: 49     Začiatok zúčtovacieho obdobia
    private String billingPeriodEnd;        // 10: 50     Koniec zúčtovacieho obdobia
    private String paymentDate;             // 10: 51     Dátum platby

    public ItemBean(Element element) {

        // `item-type` is required and must exactly match an `ItemType` constant name. A missing
        // attribute throws `NullPointerException` and an unknown value throws
        // `IllegalArgumentException`.
        itemType = ItemType.valueOf(element.attributeValue("item-type"));
        // Unlike the type, a missing `doc-number` simply gives null.
        docNumber = element.attributeValue("doc-number");

        // Without `BaseItemDetail`, id, text, quantity and unit all stay null.
        Element elem = (Element)element.selectSingleNode("ote:BaseItemDetail");
        if (elem != null) {
            itemID = elem.attributeValue("item-id");
            itemText = elem.attributeValue("item-text");
            itemQuantity = elem.attributeValue("quantity");
            itemUnit = elem.attributeValue("unit");
        }

        // Prefix shared by the four pricing lookups below, each a child of `PricingDetail`
        // relative to the item element.
        String pricingDetailPath = "ote:PricingDetail";

        elem = (Element)element.selectSingleNode(pricingDetailPath + "/ote:UnitPrice");
        // The unit price is optional; without it both unit price fields stay null.
        if (elem != null) {
            unitPriceValue = elem.attributeValue("value");
            unitPriceCurrency = elem.attributeValue("currency");
        }

        // Read without a null check, so every item needs `PricingDetail`/`ItemNetValue`, or
        // construction throws `NullPointerException`.
        elem = (Element)element.selectSingleNode(pricingDetailPath + "/ote:ItemNetValue");
        itemNetValueValue = elem.attributeValue("value");
        itemNetValueCurrency = elem.attributeValue("currency");

        // XPath positions count from 1, so only the first `Tax` under `PricingDetail` is read and
        // later ones are ignored.
        elem = (Element)element.selectSingleNode(pricingDetailPath + "/ote:Tax[1]");

        if (elem != null) {
            // `tax-type` must exactly match a `TaxType` constant name, or `valueOf` throws. With
            // no `Tax` child, all four tax fields stay null.
            taxType = TaxType.valueOf(elem.attributeValue("tax-type"));
            taxPercent = elem.attributeValue("tax-percent");
            taxValue = elem.attributeValue("tax-value");
            taxCurrency = elem.attributeValue("tax-value-currency");
        }

        elem = (Element)element.selectSingleNode(pricingDetailPath + "/ote:ItemGrossValue");
        // The gross value is optional; without it both gross fields stay null.
        if (elem != null) {
            itemGrossValueValue = elem.attributeValue("value");
            itemGrossValueCurrency = elem.attributeValue("currency");
        }

        elem = (Element)element.selectSingleNode("ote:PaymentInfo");
        // The three payment symbols are read only from `PaymentInfo` and are kept as strings, so
        // any leading zeros survive.
        if (elem != null) {
            varSymbol = elem.attributeValue("var-symbol");
            constSymbol = elem.attributeValue("const-symbol");
            specSymbol = elem.attributeValue("spec-symbol");
        }

        elem = (Element)element.selectSingleNode("ote:ItemDates");
        // The item dates are kept verbatim as strings with no parsing; a missing `ItemDates` child
        // leaves all four null.
        if (elem != null) {
            dueDate = elem.attributeValue("due-date");
            billingPeriodStart = elem.attributeValue("billing-period-start");
            billingPeriodEnd = elem.attributeValue("billing-period-end");
            paymentDate = elem.attributeValue("payment-date");
        }
    }

    // [GETTERS]
    public String getDocNumber() {
        return docNumber;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public String getBillingPeriodEnd() {
        return billingPeriodEnd;
    }

    public String getBillingPeriodStart() {
        return billingPeriodStart;
    }

    public String getConstSymbol() {
        return constSymbol;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getItemGrossValueCurrency() {
        return itemGrossValueCurrency;
    }

    public String getItemGrossValueValue() {
        return itemGrossValueValue;
    }

    public String getItemID() {
        return itemID;
    }

    public String getItemNetValueCurrency() {
        return itemNetValueCurrency;
    }

    public String getItemNetValueValue() {
        return itemNetValueValue;
    }

    public String getItemQuantity() {
        return itemQuantity;
    }

    public String getItemText() {
        return itemText;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getSpecSymbol() {
        return specSymbol;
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

    public String getUnitPriceCurrency() {
        return unitPriceCurrency;
    }

    public String getUnitPriceValue() {
        return unitPriceValue;
    }

    public String getVarSymbol() {
        return varSymbol;
    }
}
