/*
 * Shows a warning dialog when a certificate's expiry is 30 days away or less. The dialog gives the
 * date as dd/MM/yyyy and the remaining whole days.
 */
package org.galdanor.signer.serpro.desktop.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

import org.galdanor.signer.serpro.desktop.ui.commons.SignerDialog;

/**
 * Avisa, depois de assinar, que o certificado do assinante vence em breve.
 */
public final class CertNotAfterWarn {

    /** Dias de antecedência do aviso. */
    static final int DAYS_BEFORE = 30;

    private CertNotAfterWarn() {
    }

    public static void showWarn(Date notAfter) {
        if (notAfter == null) {
            return;
        }
        // Days are truncated: an expiry 30.9 days away gives 30 and warns, and 31.2 gives 31 and
        // returns. Past dates give zero or negative counts and still warn.
        long days = (notAfter.getTime() - System.currentTimeMillis()) / (24L * 3600 * 1000);
        if (days > DAYS_BEFORE) {
            return;
        }
        SignerDialog.showMessageDialog(null,
                "Seu certificado digital vence em " + new SimpleDateFormat("dd/MM/yyyy").format(notAfter)
                        + " (" + days + " dias). Providencie a renovação para continuar assinando.",
                "Certificado próximo do vencimento", JOptionPane.WARNING_MESSAGE);
    }
}
