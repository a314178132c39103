/*
 * Holds the element and attribute names of the invoice XML as string constants, so that code that
 * builds or reads that XML shares one spelling of each name. Constants starting with ELEMENT_ name
 * elements, beginning with the root CDSINVOICE. Constants starting with ATT_ name attributes and
 * are grouped near the element they go with. The class has no methods and no state; every member
 * is a public static final String literal. Because these are compile-time constants, Java copies
 * their values into each class that uses them, so changing a value means recompiling those classes
 * as well.
 */
package com.rennerix.oteinvoice.xml;

/**
 * Supporting class for invoice xml file for XML creating or parsing 
 *
 */
public class InvoiceConstant {

	// constants for invoice substructures
		
	/* Root element */
	public static final String ELEMENT_ROOT = "CDSINVOICE";
	
	/**
	 * XML names are case-sensitive, so each value must match the invoice files exactly, capital
	 * letters included, as in SenderIdentification.
	 */
	public static final String ELEMENT_IDEN_SENDER = "SenderIdentification";
	
	public static final String ELEMENT_IDEN_RECEIVER = "ReceiverIdentification";
	
	public static final String ELEMENT_DATA_PROVIDER = "DataProvider";
	 
	/* Document envelope */
	public static final String ELEMENT_DOCUMENT_ENVELOPE = "DocumentEnvelope";
	
	public static final String ELEMENT_SIGNATURE = "Signature";
	
	/* Document */
	public static final String ELEMENT_DOCUMENT = "Document";
	
	/**
	 * Several values are shorter than their constant names: ELEMENT_DOCUMENT_HEADER is DocHeader
	 * and ELEMENT_DOCUMENT_DETAIL is DocDetail. Search sample XML for the value, not for words
	 * taken from the constant name.
	 */
	public static final String ELEMENT_DOCUMENT_HEADER = "DocHeader";
	
	public static final String ELEMENT_PARTY = "Party";
	
	public static final String ELEMENT_PARTY_ID = "PartyID";
	
	public static final String ELEMENT_BANK_ACCOUNT = "BankAccount";
	
	public static final String ELEMENT_DOC_DATES = "DocDates";
	
	public static final String ELEMENT_PAYMENT_INFO = "PaymentInfo";
	
	public static final String ELEMENT_NAME_ADDRESS = "NameAddress";
	
	public static final String ELEMENT_COMMUNICATION = "Communication";
	
	/**
	 * The value here is ReferencePartyID, with the ID suffix. Its attributes, CustomerID and
	 * ContractAccountID further down, are camel case, unlike most other attribute names in this
	 * class.
	 */
	public static final String ELEMENT_REFERENCE_PARTY = "ReferencePartyID";
	
	public static final String ELEMENT_CONTACT = "Contact";
	
	public static final String ELEMENT_LIST_OF_ITEMS = "ListOfItems";
	
	public static final String ELEMENT_DOCUMENT_DETAIL = "DocDetail";
	
	public static final String ELEMENT_DOCUMENT_SUMMARY = "DocSummary";
	
	public static final String ELEMENT_ITEM = "Item";
	
	public static final String ELEMENT_BASE_ITEM_DETAIL = "BaseItemDetail";
	
	public static final String ELEMENT_PRICING_DETAIL = "PricingDetail";
	
	public static final String ELEMENT_LIST_OF_ITEMS_SUBTOTAL = "ListOfItemsSubTotal";
	
	public static final String ELEMENT_TAX = "Tax";
	
	public static final String ELEMENT_UNIT_PRICE = "UnitPrice";
	
	/**
	 * ItemNetValue and NetValue are two distinct element names. Each is paired with the same two
	 * attribute strings, value and currency, defined below.
	 */
	public static final String ELEMENT_ITEM_NET_VALUE = "ItemNetValue";
	public static final String ELEMENT_NET_VALUE = "NetValue";
	
	public static final String ELEMENT_ITEM_GROSS_VALUE = "ItemGrossValue";
	public static final String  ELEMENT_GROSS_VALUE = "GrossValue";
	
	public static final String ELEMENT_ITEM_DATES = "ItemDates";   
	
	public static final String ELEMENT_DOC_HEADER_NOTE = "DocHeaderNote";
	
	public static final String ELEMENT_DOC_DETAIL_NOTE = "DocDetailNote";
	
	public static final String ELEMENT_DOC_SUMMARY_NOTE = "DocSummaryNote";
	
	public static final String ELEMENT_DOCUMENT_TOTAL = "DocumentTotal";
	
	public static final String ELEMENT_PAYMENT_SUMMARY = "PaymentSummary";
	
	public static final String ELEMENT_TOTAL_INVOICED_VALUE = "TotalInvoicedValue";
	
	public static final String ELEMENT_PREPAID_AMOUNT = "PrepaidAmount";
	
	public static final String ELEMENT_TOTAL_AMOUNT_PAYABLE = "TotalAmountPayable";
	
	/**
	 * The value is just Rounding, not TotalRounding, so looking for the constant's full wording in
	 * a file finds nothing.
	 */
	public static final String ELEMENT_TOTAL_ROUNDING = "Rounding";
	
	public static final String ELEMENT_LIST_OF_SUM_ITEMS = "ListOfSumItems";
	
	public static final String ELEMENT_SUM_ITEM = "SumItem";
	
	public static final String ELEMENT_SUM_TOTAL = "SumTotal";
	
	public static final String ELEMENT_SUM_ITEM_PRICE = "SumItemPrice";
	
	public static final String ELEMENT_SUB_TOTAL = "SubTotal";
	
	public static final String ELEMENT_SUB_TOTAL_NET_VALUE = "SubTotalNetValue";
	
	public static final String ELEMENT_SUB_TOTAL_GROSS_VALUE = "SubTotalGrossValue";
    
    // Attachment
    
    public static final String ELEMENT_ATTACHMENT = "Attachment";
    
    /**
     * The attachment elements, and their attributes defined later, form a separate block from the
     * document elements above.
     */
    public static final String ELEMENT_ATTACHMENT_HEADER = "AttachmentHeader";
    
    public static final String ELEMENT_ATTACHMENT_SUM = "AttachmentSum";
	
	// constants for XML Node attributes 
	
	public static final String ATT_DOCUMENT_ID = "doc-id";
	
	/**
	 * Most attribute values from here on are lower case words joined by hyphens, while element
	 * values are camel case starting with a capital. The reference-party and attachment attributes
	 * are the exceptions.
	 */
	public static final String ATT_DATE_TIME = "date-time";
	
	public static final String ATT_DOCUMENT_LEVEL = "doc-level";
	
	public static final String ATT_DOCUMENT_TYPE = "doc-type";
	
	public static final String ATT_DOCUMENT_TAX = "tax-relevancy";
	
	public static final String ATT_PARTY_ROLE = "party-role";
	
	public static final String ATT_PARTY_ID_IDEN = "ident-num";
	
	public static final String ATT_PARTY_ID_TAX = "tax-num";
	
	public static final String ATT_PARTY_ID_COMP = "comp-register";
	
	public static final String ATT_PAYMENT_VAR = "var-symbol";
	
	public static final String ATT_PAYMENT_CONST = "const-symbol";
	
	public static final String ATT_PAYMENT_SPEC = "spec-symbol";
	
	public static final String ATT_PAYMENT_METHOD = "payment-method";
	
	/**
	 * ATT_DOC_DATES_DUE_, trailing underscore included, holds due-date. ATT_ITEM_DATES_DUE holds
	 * the same string, so one attribute name serves both date elements.
	 */
	public static final String ATT_DOC_DATES_DUE_ = "due-date";
	
	public static final String ATT_DOC_DATES_ISSUE = "doc-issue-date";
	
	public static final String ATT_DOC_DATES_TAX = "tax-point-date";
	
	public static final String ATT_DOC_DATES_INVOICE_START = "invoicing-period-start";
	
	public static final String ATT_DOC_DATES_INVOICE_END = "invoicing-period-end";
	
	public static final String ATT_BANK_ID = "bank-id";
	
	public static final String ATT_BANK_ACCOUNT_NUM = "account-num";
	
	public static final String ATT_BANK_COUNTRY = "bank-country";
	
	public static final String ATT_BANK_NAME = "bank-name";
	
	/**
	 * ATT_NAME_ADDRESS_NAME and ATT_CONTACT_NAME both hold name, so comparing strings cannot tell
	 * which of the two constants was used.
	 */
	public static final String ATT_NAME_ADDRESS_NAME = "name";
	
	public static final String ATT_NAME_ADDRESS_COUNTRY = "country";
	
	public static final String ATT_NAME_ADDRESS_CITY = "city";
	
	public static final String ATT_NAME_ADDRESS_CITY_SUB = "city-subentity";
	
	public static final String ATT_NAME_ADDRESS_STREET = "street";
	
	public static final String ATT_NAME_ADDRESS_HOUSE_NUM = "house-num";
	
	public static final String ATT_NAME_ADDRESS_HOUSE_NUM2 = "house-num2";
	
	public static final String ATT_NAME_ADDRESS_POST = "postal-code";
	
	public static final String ATT_NAME_ADDRESS_POBOX = "po-box";
	
	public static final String ATT_COMMUNICATION_WWW = "www";
	
	/**
	 * ATT_COMMUNICATION_EMAIl ends in a lower-case l, and Java identifiers are case-sensitive, so
	 * it must be written exactly so. Its value, email, equals that of ATT_CONTACT_EMAIL.
	 */
	public static final String ATT_COMMUNICATION_EMAIl = "email";
	
	public static final String ATT_REF_PARTY_CUSTOMER_ID = "CustomerID";
	
	public static final String ATT_REF_PARTY_ACCOUNT_ID = "ContractAccountID";
	
	public static final String ATT_CONTACT_NAME = "name";
	
	public static final String ATT_CONTACT_TEL = "tel-num";
	
	public static final String ATT_CONTACT_EMAIL = "email";
	
	public static final String ATT_CONTACT_FUNCTION = "function";
	
	public static final String ATT_CONTACT_FAX = "fax";
	
	/**
	 * ATT_LIST_OF_ITEMS_CATEGORY and ATT_LIST_OF_SUM_ITEMS_CATEGORY both hold items-category.
	 * Changing one does not change the other, so the two lists could then use different names.
	 */
	public static final String ATT_LIST_OF_ITEMS_CATEGORY = "items-category";
	
	public static final String ATT_LIST_OF_SUM_ITEMS_CATEGORY = "items-category";
	
	public static final String ATT_ITEM_TYPE = "item-type";
	
	public static final String ATT_ITEM_DOC_NUMBER = "doc-number";
	
	public static final String ATT_ITEM_BASE_ID = "item-id";
	
	public static final String ATT_ITEM_BASE_TEXT = "item-text";
	
	public static final String ATT_ITEM_BASE_QUANTITY = "quantity";
	
	public static final String ATT_ITEM_BASE_UNIT = "unit";
	
	public static final String ATT_TAX_TYPE = "tax-type";
	
	public static final String ATT_TAX_PERCENT = "tax-percent";
	
	public static final String ATT_TAX_VALUE = "tax-value";
	
	public static final String ATT_TAX_CURRENCY = "tax-value-currency";
	
	/**
	 * Many constants from here to the attachment block hold one of two strings, value or currency.
	 * Equal string literals are interned, so these constants are the same String object. A check
	 * with == or equals therefore cannot show which constant, or which element, an attribute came
	 * from.
	 */
	public static final String ATT_UNIT_PRICE_VALUE = "value";
	
	public static final String ATT_UNIT_PRICE_CURRENCY = "currency";
	
	public static final String ATT_ITEM_NET_VALUE_VALUE = "value";
	
	public static final String ATT_ITEM_NET_VALUE_CURRENCY = "currency";
	
	public static final String ATT_ITEM_GROSS_VALUE_VALUE = "value";
	
	public static final String ATT_ITEM_GROSS_VALUE_CURRENCY = "currency";
	
	/**
	 * Same string, due-date, as ATT_DOC_DATES_DUE_.
	 */
	public static final String ATT_ITEM_DATES_DUE = "due-date";
	
	public static final String ATT_ITEM_DATES_BILLING_START = "billing-period-start";
	
	public static final String ATT_ITEM_DATES_BILLING_END = "billing-period-end";

	public static final String ATT_ITEM_DATES_PAYMENT = "payment-date";
	
	public static final String ATT_NET_VALUE_VALUE = "value";
	
	public static final String ATT_NET_VALUE_CURRENCY = "currency";
	
	public static final String ATT_GROSS_VALUE_VALUE = "value";
	
	public static final String ATT_GROSS_VALUE_CURRENCY = "currency";
	
	public static final String ATT_TOTAL_INVOICED_VALUE_VAL = "value";
	
	public static final String ATT_TOTAL_INVOICED_VALUE_CURR = "currency";
	
	public static final String ATT_PREPAID_AMOUNT_VAL = "value";
	
	public static final String ATT_PREPAID_AMOUNT_CURR = "currency";
	
	public static final String ATT_TOTAL_AMOUNT_PAYABLE_VAL = "value";
	
	public static final String ATT_TOTAL_AMOUNT_PAYABLE_CURR = "currency";
	
	public static final String ATT_TOTAL_ROUNDING_VAL = "value";
	
	public static final String ATT_TOTAL_ROUNDING_CURR = "currency";
	
	/**
	 * ATT_SUM_ITEM_TYPE and ATT_SUM_ITEM_DOC_NUMBER repeat the values of ATT_ITEM_TYPE and
	 * ATT_ITEM_DOC_NUMBER, item-type and doc-number.
	 */
	public static final String ATT_SUM_ITEM_TYPE = "item-type";
	
	public static final String ATT_SUM_ITEM_DOC_NUMBER = "doc-number";
	
	public static final String ATT_SUB_TOTAL_NET_VAL = "value";
	
	public static final String ATT_SUB_TOTAL_NET_CURR = "currency";
	
	public static final String ATT_SUB_TOTAL_GROSS_VALUE_VAL = "value";
	
	public static final String ATT_SUB_TOTAL_GROSS_VALUE_CURR = "currency";
    
    // Attachment
	
	public static final String ATT_ATTACH_BASE_TAX = "BaseTax";
	
	/**
	 * Attachment attribute names are camel case starting with a capital, such as BeforeTax.
	 * Because XML names are case-sensitive, Currency here does not match the lower-case currency
	 * used by the value attributes above.
	 */
	public static final String ATT_ATTACH_BEFORE_TAX = "BeforeTax";
	
	public static final String ATT_ATTACH_CURRENCY = "Currency";
	
	public static final String ATT_ATTACH_ELC_TAX = "ElectricityTax";
	
	public static final String ATT_ATTACH_TOTAL = "Total";
	
	public static final String ATT_ATTACH_VAT = "VAT";
	
	/**
	 * The attachment header attribute names run from DeliveryDate to UnitPrice, all camel case
	 * with a leading capital.
	 */
	public static final String ATT_ATTACH_HEADER_DELIVER_DATE = "DeliveryDate";
	
	public static final String ATT_ATTACH_HEADER_EXCH_RATE = "ExchangeRate";
	
	public static final String ATT_ATTACH_HEADER_PAYMENT_REC = "PaymentReceived";
	
	public static final String ATT_ATTACH_HEADER_INVOICE_NO = "InvoiceNo";
	
	public static final String ATT_ATTACH_HEADER_TRADE_TYPE = "TypeOfTrade";
	
	public static final String ATT_ATTACH_HEADER_ID_RUT = "IdRut";
    
    /**
     * Holds ReferenceNo. Only the indentation differs from the lines around it, which has no
     * effect on the value.
     */
    public static final String ATT_ATTACH_HEADER_REF_NO = "ReferenceNo";
	
	/**
	 * Quantity differs only in case from ATT_ITEM_BASE_QUANTITY, quantity, so the two match
	 * different attributes.
	 */
	public static final String ATT_ATTACH_HEADER_QUANTITY = "Quantity";
	
	/**
	 * Holds UnitPrice, the same text as ELEMENT_UNIT_PRICE. One is named as an attribute constant
	 * and the other as an element constant, but the strings alone cannot tell them apart.
	 */
	public static final String ATT_ATTACH_HEADER_UNIT_PRICE = "UnitPrice";
}
