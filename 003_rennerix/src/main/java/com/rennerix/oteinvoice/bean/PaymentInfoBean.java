package com.rennerix.oteinvoice.bean;

import com.rennerix.oteinvoice.enums.PaymentMethod;

import org.dom4j.Element;

/**
 * Symbols are stored as raw attribute strings; unlike the other beans this one has setters, so
 * values can change after parsing.
 */
public class PaymentInfoBean {

	private String variableSymbol;
	private String constSymbol;
	private String specSymbol;
    private PaymentMethod paymentMethod;
    
    public PaymentInfoBean() {}

	public PaymentInfoBean(Element fromXmlPayInfo) {
		variableSymbol = fromXmlPayInfo.attributeValue("var-symbol");
		constSymbol = fromXmlPayInfo.attributeValue("const-symbol");
		specSymbol = fromXmlPayInfo.attributeValue("spec-symbol");
		
		// A missing payment-method leaves paymentMethod null; a present one must be PM01 or PM02,
		// otherwise valueOf throws IllegalArgumentException.
		String attMethod = fromXmlPayInfo.attributeValue("payment-method");
		if (attMethod != null) {
			this.paymentMethod = PaymentMethod.valueOf(fromXmlPayInfo.attributeValue("payment-method"));
		}
	}

	/**
	 * @return the constSymbol
	 */
	public String getConstSymbol() {
		return constSymbol;
	}

	/**
	 * @param constSymbol the constSymbol to set
	 */
	public void setConstSymbol(String constSymbol) {
		this.constSymbol = constSymbol;
	}

	/**
	 * @return the paymentMethod
	 */
	public PaymentMethod getPaymentMethod() {
		return paymentMethod;
	}

	/**
	 * @param paymentMethod the paymentMethod to set
	 */
	public void setPaymentMethod(PaymentMethod paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	/**
	 * @return the specSymbol
	 */
	public String getSpecSymbol() {
		return specSymbol;
	}

	/**
	 * @param specSymbol the specSymbol to set
	 */
	public void setSpecSymbol(String specSymbol) {
		this.specSymbol = specSymbol;
	}

	/**
	 * @return the variableSymbol
	 */
	public String getVariableSymbol() {
		return variableSymbol;
	}

	/**
	 * @param variableSymbol the variableSymbol to set
	 */
	public void setVariableSymbol(String variableSymbol) {
		this.variableSymbol = variableSymbol;
	}
}
