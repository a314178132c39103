package org.galdanor.signer.serpro.desktop.ui.pdf;

/**
 * Resultado de uma assinatura de PDF: se o usuário desistiu ao escolher o certificado.
 */
public class SignerResult {

    private boolean actionCanceled;

    void setActionCanceled(boolean actionCanceled) {
        this.actionCanceled = actionCanceled;
    }

    public boolean getActionCanceled() {
        return actionCanceled;
    }
}
