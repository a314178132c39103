package org.galdanor.signer.serpro.desktop.exception;

/**
 * Requisição com campos ausentes ou inválidos.
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ValidationException(String message) {
        super(message);
    }
}
