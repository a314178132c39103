/*
 * Stand-in for the outside signer library (org.galdanor.signer.*), written for 004_desktop.
 */
package org.galdanor.signer.core.extension;

/**
 * An equipment or application certificate's ICP-Brasil data: the company's CNPJ (otherName
 * 2.16.76.1.3.3) and the responsible person's name (2.16.76.1.3.2).
 */
public class ICPBRCertificateEquipment extends ICPBRCertificatePJ {

    ICPBRCertificateEquipment(String cnpj, String responsibleName) {
        super(cnpj, responsibleName);
    }
}
