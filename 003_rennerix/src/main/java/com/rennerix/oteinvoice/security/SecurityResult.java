package com.rennerix.oteinvoice.security;

/**
 * Result of a security check.
 */
public class SecurityResult {

	public enum Status {
		SIGNATURE_VALID, SIGNATURE_INVALID
	}
}
