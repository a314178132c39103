package com.rennerix.oteinvoice.security;

/**
 * Receives the results of the security checks.
 */
public interface SecurityEventHandler {

	void statusChanged(SecurityResult.Status newStatus, byte[] detail);
}
