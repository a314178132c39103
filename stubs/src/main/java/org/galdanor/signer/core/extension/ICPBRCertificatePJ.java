/*
 * Stand-in for the outside signer library (org.galdanor.signer.*), written for 004_desktop.
 */
package org.galdanor.signer.core.extension;

/**
 * A legal person's (pessoa jurídica) ICP-Brasil data: the CNPJ (otherName 2.16.76.1.3.3) and the
 * responsible person's name (2.16.76.1.3.2).
 */
public class ICPBRCertificatePJ {

    private final String cnpj;
    private final String responsibleName;

    ICPBRCertificatePJ(String cnpj, String responsibleName) {
        this.cnpj = cnpj;
        this.responsibleName = responsibleName;
    }

    public String getCNPJ() {
        return cnpj;
    }

    public String getResponsibleName() {
        return responsibleName;
    }
}
