package com.rennerix.oteinvoice.security;

import java.nio.charset.StandardCharsets;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignature;

/**
 * Verification of the XML signatures of the invoices.
 */
public class Verifier {

	private SecurityEventHandler eventHandler = new DummyEventHandling();

	/**
	 * Checks the signature value with the certificate's key and the digest of each reference.
	 *
	 * @throws SignatureException with a readable message if the signature does not verify
	 */
	public void verifySignature(XMLSignature signature, X509Certificate certificate) throws XMLSecurityException, SignatureException {
		if (!signature.checkSignatureValue(certificate)) {
			SignedInfo signedInfo = signature.getSignedInfo();
			for (int i = 0; i < signedInfo.getLength(); i++) {
				Reference reference = signedInfo.item(i);
				if (!reference.verify()) {
					fail("The signed content was changed: the digest of reference \"" + reference.getURI() + "\" does not match");
				}
			}
			fail("The signature value does not match the certificate " + certificate.getSubjectX500Principal().getName());
		}
		eventHandler.statusChanged(SecurityResult.Status.SIGNATURE_VALID, null);
	}

	private void fail(String message) throws SignatureException {
		eventHandler.statusChanged(SecurityResult.Status.SIGNATURE_INVALID, message.getBytes(StandardCharsets.UTF_8));
		throw new SignatureException(message);
	}
}
