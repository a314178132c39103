/*
 * Holds the single summary item type S01 with its key string; SumItemBean resolves item-type
 * through valueOf, so only "S01" is accepted.
 */
package com.rennerix.oteinvoice.enums;

public enum SumItemType {
	S01("S01", "invoice.enum.document.sumitem.type.S01");

	private String code;
	private String resKey;

	private SumItemType(String code, String resKey) {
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
