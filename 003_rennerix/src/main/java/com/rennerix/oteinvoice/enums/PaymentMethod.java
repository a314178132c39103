/*
 * Payment method codes PM01 and PM02 with key strings. Constant names equal the codes, so valueOf
 * finds them, while toString prints code and key.
 */
package com.rennerix.oteinvoice.enums;

public enum PaymentMethod {
	PM01("PM01", "invoice.enum.payment.method.PM01"), 
	PM02("PM02", "invoice.enum.payment.method.PM02");

	private String code;
	private String resKey;

	private PaymentMethod(String code, String resKey) {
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
