package com.rennerix.oteinvoice.xml;

import com.rennerix.common.util.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * XSL transformations of the invoice files.
 */
public class XSLUtils {

	/**
	 * Opens a template from the folder named by <code>invoice.xslt.dir</code>, else from the classpath.
	 *
	 * @param name the file name of the template
	 * @return the template stream, or null if it is found nowhere
	 */
	public static InputStream getXSLTInputStream(String name) throws IOException {
		return openResource(Config.PROPERTY_XSLT_DIR, name);
	}

	/**
	 * Opens a file from the folder that the config key names, else the classpath resource of that name.
	 */
	static InputStream openResource(String dirKey, String name) throws IOException {
		String dir = Config.getProperties().getProperty(dirKey);
		if (dir != null && new File(dir, name).isFile()) {
			return new FileInputStream(new File(dir, name));
		}
		return XSLUtils.class.getResourceAsStream("/" + name);
	}

	/**
	 * Transforms the xml with the template.
	 *
	 * @return the text output of the transformation
	 */
	public static String doXSLT(InputStream xml, InputStream xsl) throws TransformerException {
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer(new StreamSource(xsl)).transform(new StreamSource(xml), new StreamResult(out));
		return out.toString();
	}
}
