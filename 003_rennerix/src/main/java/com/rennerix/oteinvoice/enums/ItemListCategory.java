/*
 * Lists the item list category codes, each paired with a key string. Constant names equal their
 * codes, so valueOf(code) finds the constant. toString prints code and key, e.g. [code=INV,
 * resKey=invoice.enum.document.items.category.INV].
 */
package com.rennerix.oteinvoice.enums;

public enum ItemListCategory {
	BBA("BBA", "invoice.enum.document.items.category.BBA"), 
	BBP("BBP", "invoice.enum.document.items.category.BBP"),
	BBT("BBT", "invoice.enum.document.items.category.BBT"),
	INV("INV", "invoice.enum.document.items.category.INV"),
	DNO("DNO", "invoice.enum.document.items.category.DNO"),
	CNO("CNO", "invoice.enum.document.items.category.CNO");

	private String code;
	private String resKey;

	private ItemListCategory(String code, String resKey) {
		this.code = code;
		this.resKey = resKey;
	}

	public String getCode() {
		return code;
	}

	public String getResKey() {
		return resKey;
	}

	public String toString() {
		return "[code=" + code + ", resKey=" + resKey + "]";
	}
}
