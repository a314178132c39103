/*
 * Signs like SignerPDF but adds a signature-policy-identifier attribute to the CMS, and always
 * uses the default stamp size. The policy OID, the Base64 hash and the optional URI are read from
 * the configuration under the `typeSignature` given to the constructor. They are read inside
 * `addSignedAttributes`, which SignerPDF calls while PDFBox is saving, so a missing policy aborts
 * signing after the key has already been chosen.
 */
package org.galdanor.signer.serpro.desktop.ui.pdf;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Base64;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.esf.OtherHashAlgAndValue;
import org.bouncycastle.asn1.esf.SigPolicyQualifierInfo;
import org.bouncycastle.asn1.esf.SigPolicyQualifiers;
import org.bouncycastle.asn1.esf.SignaturePolicyId;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.galdanor.signer.serpro.desktop.SerproSignerConfigurations;
import org.galdanor.signer.serpro.desktop.exception.SerproSignerExcetion;

/**
 * Assinatura no padrão do ITI (PBAD): a de SignerPDF com o atributo de política de assinatura
 * (OID, hash SHA-256 e URI da política do tipo de assinatura, lidos das configurações), e o selo
 * no tamanho padrão.
 */
public class SignerPDFITI extends SignerPDF {

    /**
     * Passes the default width and height, so callers cannot resize the stamp.
     */
    public SignerPDFITI(String fileName, String outputFileName, int page, int posX, int posY, String typeSignature)
            throws IOException, GeneralSecurityException {
        super(fileName, outputFileName, page, posX, posY, DEFAULT_STAMP_WIDTH, DEFAULT_STAMP_HEIGHT, typeSignature);
    }

    /**
     * Runs inside SignerPDF's `sign(InputStream)`; `typeSignature` is already set because
     * SignerPDF's constructor assigns it first.
     */
    @Override
    protected void addSignedAttributes(ASN1EncodableVector attributes) {
        SerproSignerConfigurations config = SerproSignerConfigurations.getInstance();
        String oid = config.getPolicy(typeSignature, "oid");
        String hash = config.getPolicy(typeSignature, "hash");
        String uri = config.getPolicy(typeSignature, "uri");
        // The OID and hash are required and the URI is optional. This exception passes unchanged
        // out of `sign(InputStream)` and ends the save.
        if (oid.isEmpty() || hash.isEmpty()) {
            throw new SerproSignerExcetion("Política de assinatura " + typeSignature + " não configurada (policy."
                    + typeSignature + ".oid e policy." + typeSignature + ".hash).");
        }
        // Without a URI the qualifiers are null and are left out of the policy identifier.
        SigPolicyQualifiers qualifiers = uri.isEmpty() ? null : new SigPolicyQualifiers(new SigPolicyQualifierInfo[] {
                new SigPolicyQualifierInfo(PKCSObjectIdentifiers.id_spq_ets_uri, new DERIA5String(uri)) });
        // The configured hash is decoded from Base64 and labelled as SHA-256. Invalid Base64
        // throws IllegalArgumentException, which SignerPDF wraps in an IOException.
        SignaturePolicyId policy = new SignaturePolicyId(new ASN1ObjectIdentifier(oid),
                new OtherHashAlgAndValue(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256),
                        new DEROctetString(Base64.getDecoder().decode(hash))),
                qualifiers);
        attributes.add(new Attribute(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId,
                new DERSet(new SignaturePolicyIdentifier(policy))));
    }
}
