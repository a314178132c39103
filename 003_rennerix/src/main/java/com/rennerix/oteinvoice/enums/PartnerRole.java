/*
 * Party role codes P01 to P04 with their key strings. PartyBean picks one with valueOf on the
 * party-role attribute, so a new role needs a constant named after its code.
 */
package com.rennerix.oteinvoice.enums;

public enum PartnerRole {
	P01("P01", "invoice.enum.document.partner.P01"), 
	P02("P02", "invoice.enum.document.partner.P02"),
	P03("P03", "invoice.enum.document.partner.P03"),
	P04("P04", "invoice.enum.document.partner.P04");

	private String code;
	private String resKey;

	private PartnerRole(String code, String resKey) {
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
