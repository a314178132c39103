package org.galdanor.signer.serpro.desktop.exception;

/**
 * Erro do assinador cuja mensagem é mostrada ao usuário.
 */
public class SerproSignerExcetion extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SerproSignerExcetion(String message) {
        super(message);
    }

    public SerproSignerExcetion(String message, Throwable cause) {
        super(message, cause);
    }
}
