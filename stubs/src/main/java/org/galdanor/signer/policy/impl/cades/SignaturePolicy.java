/*
 * Stand-in for the outside signer library (org.galdanor.signer.*), written for 004_desktop.
 */
package org.galdanor.signer.policy.impl.cades;

import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.esf.SigPolicyQualifierInfo;
import org.bouncycastle.asn1.esf.SigPolicyQualifiers;
import org.bouncycastle.asn1.esf.SignaturePolicyId;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * The signature policy a CAdES/PAdES signature names in its signature-policy-identifier
 * attribute (1.2.840.113549.1.9.16.2.15).
 */
public class SignaturePolicy {

    private final String signPolicyURI;

    public SignaturePolicy(SignaturePolicyId policyId) {
        String uri = policyId.getSigPolicyId().getId();
        SigPolicyQualifiers qualifiers = policyId.getSigPolicyQualifiers();
        for (int i = 0; qualifiers != null && i < qualifiers.size(); i++) {
            SigPolicyQualifierInfo info = qualifiers.getInfoAt(i);
            if (PKCSObjectIdentifiers.id_spq_ets_uri.equals(info.getSigPolicyQualifierId())) {
                uri = DERIA5String.getInstance(info.getSigQualifier()).getString();
            }
        }
        this.signPolicyURI = uri;
    }

    /** The policy's URI qualifier (SPuri), or its OID when it has none. */
    public String getSignPolicyURI() {
        return signPolicyURI;
    }
}
