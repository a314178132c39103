package org.galdanor.signer.serpro.desktop.utils;

import java.security.cert.X509Certificate;

import org.galdanor.signer.serpro.desktop.SerproSignerConfigurations;

/**
 * Confere o ambiente do certificado com o do assinador (configuração "ambiente"): certificados
 * emitidos por uma AC de homologação só valem no ambiente de homologação, e os demais só no de
 * produção.
 */
public final class CertificateEnvironmentValidator {

    private CertificateEnvironmentValidator() {
    }

    public static boolean isValidForCurrentEnvironment(X509Certificate cert) {
        return isHomologacaoCertificate(cert) == isHomologacaoEnvironment();
    }

    public static String getEnvironmentMismatchMessage(X509Certificate cert) {
        return isHomologacaoCertificate(cert)
                ? "Certificado de homologação não é aceito no ambiente de produção: " + cert.getIssuerX500Principal().getName()
                : "Certificado de produção não é aceito no ambiente de homologação: " + cert.getIssuerX500Principal().getName();
    }

    private static boolean isHomologacaoCertificate(X509Certificate cert) {
        return new StringSemAcentoCaseInsensitive(cert.getIssuerX500Principal().getName()).contains("homologacao");
    }

    private static boolean isHomologacaoEnvironment() {
        return new StringSemAcentoCaseInsensitive(SerproSignerConfigurations.getInstance().getAmbiente())
                .contains("homologacao");
    }
}
