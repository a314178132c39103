/*
 * Declares a public class in the util package that has no members.
 */
package com.rennerix.oteinvoice.util;

public class XmlStringUtil {
}
