package com.rennerix.oteinvoice.security;

/**
 * Security event handling for the situations, when no statistics
 * or information about security results is required  
 */
public class DummyEventHandling implements SecurityEventHandler {

	/**
	 * @see com.rennerix.oteinvoice.security.SecurityEventHandler#statusChanged(com.rennerix.oteinvoice.security.SecurityResult.Status, byte[])
	 */
	public void statusChanged(SecurityResult.Status newStatus, byte[] detail) {}
}
