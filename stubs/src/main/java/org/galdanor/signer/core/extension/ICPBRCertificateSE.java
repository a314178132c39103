/*
 * Stand-in for the outside signer library (org.galdanor.signer.*), written for 004_desktop.
 */
package org.galdanor.signer.core.extension;

/**
 * An electronic seal's (selo eletrônico) ICP-Brasil data: the CNPJ (otherName 2.16.76.1.3.3).
 */
public class ICPBRCertificateSE {

    private final String cnpj;

    ICPBRCertificateSE(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getCNPJ() {
        return cnpj;
    }
}
