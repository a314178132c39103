package org.galdanor.signer.serpro.desktop;

/**
 * Versão do assinador, exibida na tela de verificação e enviada na telemetria.
 */
public final class AppVersion {

    public static final String VERSION = "1.0.0";

    private AppVersion() {
    }
}
