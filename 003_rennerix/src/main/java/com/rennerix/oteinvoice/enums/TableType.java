package com.rennerix.oteinvoice.enums;

/**
 * The kinds of table that a node of the invoice tree shows.
 */
public enum TableType {
	DOCUMENT, DOCUMENT_DETAIL, PARTY, PARTY_DETAIL, PAYMENT_INFO, ITEM_LIST, ITEM_DETAIL, ITEM_LIST_SUMMARY,
	SUM_ITEM_LIST, SUM_ITEM_DETAIL, SUB_TOTAL, DOCUMENT_TOTAL
}
