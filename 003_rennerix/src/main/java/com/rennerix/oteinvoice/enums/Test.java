/*
 * Prints both DocumentLevel constants, then the one found by the name MainDocument, showing their
 * string form.
 */
package com.rennerix.oteinvoice.enums;

import com.rennerix.oteinvoice.enums.base.DocumentLevel;

public class Test {

	public static void main(String[] args) {
		System.out.println(DocumentLevel.MainDocument);
		System.out.println(DocumentLevel.SubDocument);
		System.out.println(DocumentLevel.valueOf("MainDocument"));
	}

}
