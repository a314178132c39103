/*
 * Two item type codes, G01 and G02, each with a key string; toString gives code and key instead of
 * the constant name.
 */
package com.rennerix.oteinvoice.enums;

public enum ItemType {
	G01("G01", "invoice.enum.document.item.type.G01"), 
	G02("G02", "invoice.enum.document.item.type.G02");

	private String code;
	private String resKey;

	private ItemType(String code, String resKey) {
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
