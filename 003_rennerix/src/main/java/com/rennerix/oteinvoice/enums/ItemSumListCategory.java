/*
 * Has the same six codes as ItemListCategory, but with keys under
 * invoice.enum.document.sum.items.category and in a different declaration order, so ordinal() and
 * compareTo differ between the two enums. valueOf still matches the name, which equals the code.
 */
package com.rennerix.oteinvoice.enums;

public enum ItemSumListCategory {
	INV("INV", "invoice.enum.document.sum.items.category.INV"),
	BBP("BBP", "invoice.enum.document.sum.items.category.BBP"), 
	BBA("BBA", "invoice.enum.document.sum.items.category.BBA"),
	BBT("BBT", "invoice.enum.document.sum.items.category.BBT"),
	CNO("CNO", "invoice.enum.document.sum.items.category.CNO"),
	DNO("DNO", "invoice.enum.document.sum.items.category.DNO");

	private String code;
	private String resKey;

	private ItemSumListCategory(String code, String resKey) {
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
