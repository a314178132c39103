package com.rennerix.oteinvoice.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Access to the files the application ships on its classpath.
 */
public class FileUtils {

	/**
	 * @return the icon shown for a file whose signature is OK
	 */
	public static Icon getOkImage() {
		return new ImageIcon(FileUtils.class.getResource("/images/ok.png"));
	}
}
