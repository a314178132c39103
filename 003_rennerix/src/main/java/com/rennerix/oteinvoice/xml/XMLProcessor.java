package com.rennerix.oteinvoice.xml;

import com.rennerix.common.util.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reading and validation of the invoice files.
 */
public class XMLProcessor {

	/** The invoice schema, looked up in <code>invoice.xsd.dir</code>, else on the classpath. */
	public static final String XSD_NAME = "invoice.xsd";

	/** The schema's target namespace: the paths name it <code>ote</code>, whatever prefix a file gives it. */
	public static final String INVOICE_NAMESPACE = "urn:ote:invoice";

	/**
	 * Parses an invoice file and, if asked, validates it against the invoice schema.
	 *
	 * @param path the invoice file
	 * @param validate if <code>true</code>, the file is validated against the schema
	 * @return the invoice document
	 * @throws SAXException if the file is not valid
	 */
	public static Document checkInvoiceXML(String path, boolean validate) throws DocumentException, SAXException, IOException {
		if (validate) {
			try (InputStream xsd = XSLUtils.openResource(Config.PROPERTY_XSD_DIR, XSD_NAME)) {
				Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
						.newSchema(new StreamSource(xsd)).newValidator();
				// the handler only logs, so each error also ends the validation
				validator.setErrorHandler(new InvoiceErrorHandler() {
					public void error(SAXParseException exception) throws SAXException {
						super.error(exception);
						throw exception;
					}
				});
				validator.validate(new StreamSource(new File(path)));
			}
		}
		DocumentFactory factory = new DocumentFactory();
		factory.setXPathNamespaceURIs(Collections.singletonMap("ote", INVOICE_NAMESPACE));
		return new SAXReader(factory).read(new File(path));
	}
}
