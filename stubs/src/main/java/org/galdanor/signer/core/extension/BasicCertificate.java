/*
 * Stand-in for the outside signer library (org.galdanor.signer.*), written for 004_desktop.
 */
package org.galdanor.signer.core.extension;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

/**
 * A certificate seen through its ICP-Brasil fields: the holder's name and the person, company,
 * equipment or electronic-seal data.
 * <p>
 * An electronic seal (SE) is told by its certificate policy: the system property
 * {@value #SE_POLICY_PROPERTY} names the policy OID that marks it. Unset, no certificate is an SE.
 */
public class BasicCertificate {

    public static final String SE_POLICY_PROPERTY = "org.galdanor.signer.core.se.policy.oid";

    private final X509Certificate cert;
    private final ICPBRSubjectAlternativeNames names;

    public BasicCertificate(X509Certificate cert) {
        this.cert = cert;
        this.names = new ICPBRSubjectAlternativeNames(cert);
    }

    /** The subject's CN, without the ":digits" (CPF/CNPJ) that ICP-Brasil names end in. */
    public String getName() {
        RDN[] cn = X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()).getRDNs(BCStyle.CN);
        if (cn.length == 0) {
            return null;
        }
        return cn[0].getFirst().getValue().toString().replaceFirst(":\\d+$", "");
    }

    public boolean hasCertificatePF() {
        return names.isCertificatePF();
    }

    public boolean hasCertificatePJ() {
        return names.isCertificatePJ();
    }

    public boolean hasCertificateEquipment() {
        return names.isCertificateEquipment();
    }

    public boolean hasCertificateSE() {
        String oid = System.getProperty(SE_POLICY_PROPERTY, "").trim();
        byte[] ext = cert.getExtensionValue(Extension.certificatePolicies.getId());
        if (oid.isEmpty() || ext == null) {
            return false;
        }
        try {
            CertificatePolicies policies = CertificatePolicies.getInstance(JcaX509ExtensionUtils.parseExtensionValue(ext));
            return policies.getPolicyInformation(new ASN1ObjectIdentifier(oid)) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public ICPBRCertificatePF getICPBRCertificatePF() {
        return names.getICPBRCertificatePF();
    }

    public ICPBRCertificatePJ getICPBRCertificatePJ() {
        return names.getICPBRCertificatePJ();
    }

    public ICPBRCertificateSE getICPBRCertificateSE() {
        return hasCertificateSE() ? new ICPBRCertificateSE(names.get(ICPBRSubjectAlternativeNames.OID_CNPJ)) : null;
    }

    public ICPBRCertificateEquipment getICPBRCertificateEquipment() {
        return hasCertificateEquipment()
                ? new ICPBRCertificateEquipment(names.get(ICPBRSubjectAlternativeNames.OID_CNPJ),
                        names.get(ICPBRSubjectAlternativeNames.OID_RESPONSIBLE_NAME))
                : null;
    }
}
