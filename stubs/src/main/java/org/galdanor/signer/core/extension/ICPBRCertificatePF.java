/*
 * Stand-in for the outside signer library (org.galdanor.signer.*), written for 004_desktop.
 */
package org.galdanor.signer.core.extension;

/**
 * A natural person's (pessoa física) ICP-Brasil data, from otherName 2.16.76.1.3.1: the birth
 * date (ddmmyyyy), then the 11-digit CPF, then further fields.
 */
public class ICPBRCertificatePF {

    private final String personData;

    ICPBRCertificatePF(String personData) {
        this.personData = personData;
    }

    public String getCPF() {
        return personData.length() >= 19 ? personData.substring(8, 19) : null;
    }
}
