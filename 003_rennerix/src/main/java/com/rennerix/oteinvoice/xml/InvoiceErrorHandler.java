package com.rennerix.oteinvoice.xml;

import org.apache.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The default error handler prints the cause of SAXParse exceptions to System err
 * and logs their message
 *
 */
public class InvoiceErrorHandler implements ErrorHandler{
	
	private static final Logger LOGGER = Logger.getLogger(InvoiceErrorHandler.class); 

	public void warning(SAXParseException exception) throws SAXException {
		// getCause() is often null for parse errors, in which case this prints "null".
		System.err.println(exception.getCause());
		LOGGER.warn(exception.getMessage());
	}
	
	/**
	 * The error is only logged, not rethrown, so the parser may continue past recoverable and
	 * validation errors.
	 */
	public void error(SAXParseException exception) throws SAXException {
		System.err.println(exception.getCause());	
		LOGGER.error(exception.getMessage());
	}
	
	public void fatalError(SAXParseException exception) throws SAXException {
		System.err.println(exception.getCause());	
		LOGGER.fatal(exception.getMessage());
	}
}
