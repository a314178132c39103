/*
 * Stand-in for the outside signer library (org.galdanor.signer.*), written for 004_desktop.
 */
package org.galdanor.signer.core.exception;

/**
 * A certificate could not be checked against its CRL (LCR), or the CRL revokes it.
 */
public class CertificateValidatorCRLException extends Exception {

    private static final long serialVersionUID = 1L;

    public CertificateValidatorCRLException(String message) {
        super(message);
    }

    public CertificateValidatorCRLException(String message, Throwable cause) {
        super(message, cause);
    }
}
