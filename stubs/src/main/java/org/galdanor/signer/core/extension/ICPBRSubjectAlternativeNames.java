/*
 * Stand-in for the outside signer library (org.galdanor.signer.*), written for 004_desktop.
 */
package org.galdanor.signer.core.extension;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

/**
 * The ICP-Brasil otherName entries of a certificate's subjectAltName (DOC-ICP-04).
 */
public class ICPBRSubjectAlternativeNames {

    static final String OID_PF = "2.16.76.1.3.1";
    static final String OID_RESPONSIBLE_NAME = "2.16.76.1.3.2";
    static final String OID_CNPJ = "2.16.76.1.3.3";
    static final String OID_COMPANY_NAME = "2.16.76.1.3.8";

    private final Map<String, String> otherNames = new HashMap<>();

    /**
     * @throws IllegalArgumentException when the subjectAltName can't be parsed
     */
    public ICPBRSubjectAlternativeNames(X509Certificate cert) {
        byte[] extensionValue = cert.getExtensionValue(Extension.subjectAlternativeName.getId());
        if (extensionValue == null) {
            return;
        }
        try {
            ASN1Primitive names = ASN1Primitive.fromByteArray(ASN1OctetString.getInstance(extensionValue).getOctets());
            for (GeneralName gn : GeneralNames.getInstance(names).getNames()) {
                if (gn.getTagNo() != GeneralName.otherName) {
                    continue;
                }
                ASN1Sequence otherName = ASN1Sequence.getInstance(gn.getName());
                String oid = ASN1ObjectIdentifier.getInstance(otherName.getObjectAt(0)).getId();
                ASN1Encodable value = otherName.getObjectAt(1);
                if (value instanceof ASN1TaggedObject) {
                    value = ((ASN1TaggedObject) value).getBaseObject().toASN1Primitive();
                }
                String text = null;
                if (value instanceof ASN1String) {
                    text = ((ASN1String) value).getString();
                } else if (value instanceof ASN1OctetString) {
                    text = new String(((ASN1OctetString) value).getOctets(), StandardCharsets.ISO_8859_1);
                }
                if (text != null) {
                    otherNames.putIfAbsent(oid, text.trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("subjectAltName ilegível: " + e.getMessage(), e);
        }
    }

    String get(String oid) {
        return otherNames.get(oid);
    }

    public boolean isCertificatePF() {
        return otherNames.containsKey(OID_PF);
    }

    public boolean isCertificatePJ() {
        return otherNames.containsKey(OID_CNPJ) && !isCertificateEquipment();
    }

    boolean isCertificateEquipment() {
        return otherNames.containsKey(OID_COMPANY_NAME);
    }

    /** The person's data, or null when the certificate has none. */
    public ICPBRCertificatePF getICPBRCertificatePF() {
        return isCertificatePF() ? new ICPBRCertificatePF(get(OID_PF)) : null;
    }

    /** The company's data, or null when the certificate isn't a PJ certificate. */
    public ICPBRCertificatePJ getICPBRCertificatePJ() {
        return isCertificatePJ() ? new ICPBRCertificatePJ(get(OID_CNPJ), get(OID_RESPONSIBLE_NAME)) : null;
    }
}
