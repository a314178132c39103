/*
 * Copies one party element of an XML invoice into fields: the constructor reads the role, the
 * identification numbers, an optional bank account, the name and address, optional communication
 * data and optional reference IDs, and the getters return them as read. Apart from the role, each
 * value stays the raw attribute string, so a missing attribute leaves null. No setters exist, so
 * an instance made with the no-argument constructor keeps every field null.
 */
package com.rennerix.oteinvoice.bean;

import com.rennerix.oteinvoice.enums.PartnerRole;

import org.dom4j.Element;

public class PartyBean {

	private PartnerRole partnerRole;
	private String idenNum;
	private String taxNum;
	private String compRegister;
	private String bankId;
	private String accountNum;
	private String bankCountry;
	private String bankName;

	private String addressName;
	private String addressCountry;
	private String addressCity;
	private String addressCitySubEntity;
	private String addressStreet;
	private String addressHouseNum;
	private String addressHouseNumAdd;
	private String addressPost;
	private String addressPOBox;
	private String communicationWWW;
	private String communicationEmail;
	private String refPartyCustomerID;
	
	private String refPartyContractAccountID;

	public PartyBean() {
		
	}
	
	/**
	 * Expects fromXmlParty to have a party-role attribute and ote:PartyID and ote:NameAddress
	 * children. A missing role makes valueOf throw NullPointerException, and an unknown role
	 * throws IllegalArgumentException. If either required child is absent, xmlElm is null and the
	 * next attributeValue call throws NullPointerException.
	 */
	public PartyBean(Element fromXmlParty) {
		
		// valueOf matches the constant name exactly, e.g. "P02" gives PartnerRole.P02 while "p02"
		// throws.
		partnerRole = PartnerRole.valueOf(fromXmlParty.attributeValue("party-role"));
		Element xmlElm = (Element) fromXmlParty.selectSingleNode("ote:PartyID");

		idenNum = xmlElm.attributeValue("ident-num");
		taxNum = xmlElm.attributeValue("tax-num");
		compRegister = xmlElm.attributeValue("comp-register");

		// xmlElm is reused for each child in turn, so each block must read its attributes before
		// the next selectSingleNode call replaces the element.
		xmlElm = (Element) fromXmlParty.selectSingleNode("ote:BankAccount");
		
		// bank account info might be empty for a party
		if (xmlElm != null) {
			bankId = xmlElm.attributeValue("bank-id");
			accountNum = xmlElm.attributeValue("account-num");
			bankCountry = xmlElm.attributeValue("bank-country");
			bankName = xmlElm.attributeValue("bank-name");
		}
		
		// Unlike the bank, communication and reference blocks, this lookup has no null check, so
		// NameAddress must be present.
		xmlElm = (Element) fromXmlParty.selectSingleNode("ote:NameAddress");
		
		addressName = xmlElm.attributeValue("name");
		addressCountry = xmlElm.attributeValue("country");
		addressCity = xmlElm.attributeValue("city");
		addressCitySubEntity = xmlElm.attributeValue("city-subentity");
		addressStreet = xmlElm.attributeValue("street");
		addressHouseNum = xmlElm.attributeValue("house-num");
		addressHouseNumAdd = xmlElm.attributeValue("house-num2");
		addressPost = xmlElm.attributeValue("postal-code");
		addressPOBox = xmlElm.attributeValue("po-box");
		
		// Communication and ReferencePartyID are optional; when absent, their fields stay null,
		// just as when the element exists but lacks an attribute.
		xmlElm = (Element) fromXmlParty.selectSingleNode("ote:Communication");
		
		if (xmlElm != null) {
			communicationEmail = xmlElm.attributeValue("email");
			communicationWWW = xmlElm.attributeValue("www");
		}
		
		xmlElm = (Element) fromXmlParty.selectSingleNode("ote:ReferencePartyID");
		
		if (xmlElm != null) {
			// These two attribute names are capitalized, unlike the hyphenated lower-case names
			// above, and the attribute lookup is case-sensitive.
			refPartyCustomerID = xmlElm.attributeValue("CustomerID");
			refPartyContractAccountID = xmlElm.attributeValue("ContractAccountID");
		}
	}
	

	/**
	 * @return the partnerRole
	 */
	public PartnerRole getPartnerRole() {
		return partnerRole;
	}

	public String getCompRegister() {
		return compRegister;
	}

	public String getIdenNum() {
		return idenNum;
	}

	public String getTaxNum() {
		return taxNum;
	}

	/**
	 * Null when the party has no ote:BankAccount element.
	 */
	public String getAccountNum() {
		return accountNum;
	}

	public String getBankCountry() {
		return bankCountry;
	}

	public String getBankId() {
		return bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public String getAddressCity() {
		return addressCity;
	}

	public String getAddressCitySubEntity() {
		return addressCitySubEntity;
	}

	public String getAddressCountry() {
		return addressCountry;
	}

	public String getAddressHouseNum() {
		return addressHouseNum;
	}

	public String getAddressHouseNumAdd() {
		return addressHouseNumAdd;
	}

	public String getAddressName() {
		return addressName;
	}

	public String getAddressPOBox() {
		return addressPOBox;
	}

	public String getAddressPost() {
		return addressPost;
	}

	public String getAddressStreet() {
		return addressStreet;
	}

	public String getCommunicationEmail() {
		return communicationEmail;
	}

	public String getCommunicationWWW() {
		return communicationWWW;
	}

	public String getRefPartyContractAccountID() {
		return refPartyContractAccountID;
	}

	public String getRefPartyCustomerID() {
		return refPartyCustomerID;
	}
}
