/*
 * Tax type codes VAT, ETX and GTX with key strings. The bean constructors map the tax-type
 * attribute to a constant by name, and toString shows code and key.
 */
package com.rennerix.oteinvoice.enums;

public enum TaxType {
	VAT("VAT", "invoice.enum.document.tax.VAT"), 
	ETX("ETX", "invoice.enum.document.tax.ETX"), 
	GTX("GTX", "invoice.enum.document.tax.GTX");

	private String code;
	private String resKey;

	private TaxType(String code, String resKey) {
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
