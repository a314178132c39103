package com.rennerix.oteinvoice.security.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.Init;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.utils.Constants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Access to the XML signatures and X509 certificates of the invoice files.
 */
public class X509Utils {

	/**
	 * Reads the <code>ds:Signature</code> of an invoice file.
	 *
	 * @param path the invoice file
	 * @return the signature, with its X509 key info
	 */
	public static XMLSignature getXMLSignature(String path) throws Exception {
		Init.init();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		File file = new File(path);
		Document document = factory.newDocumentBuilder().parse(file);
		Element signature = (Element) document.getElementsByTagNameNS(Constants.SignatureSpecNS, Constants._TAG_SIGNATURE).item(0);
		if (signature == null) {
			throw new IllegalArgumentException("The file has no XML signature");
		}
		return new XMLSignature(signature, file.toURI().toString());
	}
}
