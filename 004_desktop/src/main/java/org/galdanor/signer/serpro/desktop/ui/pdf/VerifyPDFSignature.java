/*
 * Checks the signatures of one PDF held in memory; every public method parses the document again
 * from the same bytes. `verifySignature` loads the trust store once and then calls `verify` for
 * each signature. `verify` turns every outcome into a SignatureInformations with errors and
 * warnings instead of throwing. It combines CMS checking, `buildChain` against the trust store,
 * `checkRevocation` over the chain, and a check of the validity dates. `getIncrementalChanges`
 * works on raw bytes, scanning whatever follows the end of the last signed byte range for
 * keywords.
 */
package org.galdanor.signer.serpro.desktop.ui.pdf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.galdanor.signer.core.repository.ConfigurationRepo;
import org.galdanor.signer.policy.impl.cades.SignatureInformations;
import org.galdanor.signer.policy.impl.cades.SignaturePolicy;
import org.galdanor.signer.serpro.desktop.SerproSignerConfigurations;
import org.galdanor.signer.serpro.desktop.command.cert.CertUtils;
import org.galdanor.signer.serpro.desktop.exception.SerproSignerExcetion;
import org.galdanor.signer.serpro.desktop.validation.PdfValidationConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verifica as assinaturas de um PDF: a assinatura CMS sobre o intervalo de bytes assinado, a
 * cadeia até uma AC do repositório confiável configurado, a validade do certificado na data da
 * assinatura e a revogação pela LCR (conforme ConfigurationRepo). Também aponta alterações feitas
 * no documento depois da última assinatura.
 */
public class VerifyPDFSignature {

    private static final Logger logger = LoggerFactory.getLogger(VerifyPDFSignature.class);

    /**
     * The whole file is kept in memory. Loading, signature contents and signed content are all
     * read from this array, so byte offsets refer to it directly.
     */
    private final byte[] pdfContent;
    private final String fileName;

    public VerifyPDFSignature(String pdfFilePath) throws IOException {
        this.pdfContent = Files.readAllBytes(Paths.get(pdfFilePath));
        this.fileName = new File(pdfFilePath).getName();
    }

    public VerifyPDFSignature(byte[] pdfContent) {
        this.pdfContent = pdfContent;
        // With byte input there is no file name, and `getFileName` returns null.
        this.fileName = null;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Verdadeiro quando o PDF tem ao menos uma assinatura.
     */
    public boolean testSignature() throws IOException {
        // Throws SerproSignerExcetion rather than IOException when the bytes do not parse as a
        // PDF.
        try (PDDocument doc = load()) {
            return !doc.getSignatureDictionaries().isEmpty();
        }
    }

    public List<SignatureInformations> verifySignature() throws IOException {
        // CRL settings are applied before any revocation check runs in `verify`.
        CertUtils.applyCrlSettings();
        List<SignatureInformations> result = new ArrayList<>();
        try (PDDocument doc = load()) {
            List<PDSignature> signatures = doc.getSignatureDictionaries();
            // An unsigned PDF is an error here, not an empty list.
            if (signatures.isEmpty()) {
                throw new SerproSignerExcetion(PdfValidationConstants.Messages.PDF_NO_SIGNATURE);
            }
            // May be null when no trust store is configured or it cannot be read; each signature
            // is then reported as not belonging to a trusted chain.
            KeyStore trustStore = loadTrustStore();
            for (PDSignature signature : signatures) {
                result.add(verify(signature, trustStore));
            }
        }
        return result;
    }

    /**
     * Alterações gravadas depois da última assinatura. Uma assinatura posterior ou a inclusão de
     * dados de validação (DSS) não contam.
     */
    public List<String> getIncrementalChanges() throws IOException {
        List<String> changes = new ArrayList<>();
        // The end of the signed region is the start of the second byte range plus its length. For
        // example, [0, 1000, 9000, 500] ends at 9500, and the largest end over all signatures is
        // kept.
        long signedEnd = 0;
        try (PDDocument doc = load()) {
            for (PDSignature signature : doc.getSignatureDictionaries()) {
                int[] range = signature.getByteRange();
                if (range != null && range.length == 4) {
                    signedEnd = Math.max(signedEnd, (long) range[2] + range[3]);
                }
            }
        }
        // An empty list is returned when no signature has a 4-element byte range, or when fewer
        // bytes than the minimum follow the end. For example, a 9600-byte file ending its signed
        // region at 9500 leaves 100 bytes to compare against the minimum.
        if (signedEnd == 0 || pdfContent.length - signedEnd < PdfValidationConstants.MIN_INCREMENTAL_CHANGE_SIZE) {
            return changes;
        }
        // ISO-8859-1 maps each byte to exactly one char, so the keyword search runs over the raw
        // bytes without decoding errors.
        String appended = new String(pdfContent, (int) signedEnd, pdfContent.length - (int) signedEnd,
                StandardCharsets.ISO_8859_1);
        // If either kind of keyword appears, the whole appended part counts as allowed, even when
        // other keywords also appear.
        if (containsAny(appended, PdfValidationConstants.SIGNATURE_KEYWORDS)
                || containsAny(appended, PdfValidationConstants.LTV_KEYWORDS)) {
            return changes;
        }
        // Every matching keyword from the three lists is gathered as " (A, B)". A message is added
        // even when nothing matches, in that case without parentheses.
        StringBuilder found = new StringBuilder();
        for (String[] keywords : new String[][] { PdfValidationConstants.SUSPICIOUS_CHANGES,
                PdfValidationConstants.ANNOTATION_SUBTYPES, PdfValidationConstants.FORM_KEYWORDS }) {
            for (String keyword : keywords) {
                if (appended.contains(keyword)) {
                    found.append(found.length() == 0 ? " (" : ", ").append(keyword);
                }
            }
        }
        changes.add(PdfValidationConstants.Messages.INCREMENTAL_CHANGE_DETECTED + found + (found.length() > 0 ? ")" : ""));
        return changes;
    }

    private PDDocument load() {
        try {
            // Any parse failure is reported as a corrupted PDF through SerproSignerExcetion.
            return PDDocument.load(pdfContent);
        } catch (IOException e) {
            throw new SerproSignerExcetion(PdfValidationConstants.Messages.PDF_CORRUPTED + ": " + e.getMessage(), e);
        }
    }

    /**
     * Never throws: a failure at any step marks the signature invalid and adds the exception
     * message to the errors.
     */
    private SignatureInformations verify(PDSignature signature, KeyStore trustStore) {
        SignatureInformations info = new SignatureInformations();
        LinkedList<String> errors = info.getValidatorErrors();
        LinkedList<String> warnings = info.getValidatorWarnins();
        try {
            // PDFBox completa /Contents com zeros: a estrutura CMS é lida pelo seu tamanho DER
            ContentInfo contentInfo;
            try (ASN1InputStream in = new ASN1InputStream(signature.getContents(pdfContent))) {
                contentInfo = ContentInfo.getInstance(in.readObject());
            }
            // The detached CMS is checked against exactly the bytes covered by the signature's
            // byte range.
            CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(pdfContent)),
                    contentInfo);
            // Only the first signer is examined. An empty signer set or a missing certificate
            // throws here and is caught below.
            SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
            JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
            X509CertificateHolder holder = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID())
                    .iterator().next();
            X509Certificate cert = converter.getCertificate(holder);
            List<X509Certificate> embedded = new ArrayList<>();
            // A null selector matches every certificate in the CMS, so `embedded` also contains
            // the signer's own certificate.
            for (Object other : cms.getCertificates().getMatches(null)) {
                embedded.add(converter.getCertificate((X509CertificateHolder) other));
            }

            // The signingTime attribute takes priority over the PDF's /M date. When neither is
            // present the date stays null, and the current time is used further down.
            Date signDate = signature.getSignDate() != null ? signature.getSignDate().getTime() : null;
            AttributeTable signedAttributes = signer.getSignedAttributes();
            Attribute signingTime = signedAttributes == null ? null : signedAttributes.get(CMSAttributes.signingTime);
            if (signingTime != null) {
                signDate = Time.getInstance(signingTime.getAttrValues().getObjectAt(0)).getDate();
            }
            info.setSignDate(signDate);
            info.setNotAfter(cert.getNotAfter());
            readAttributes(signer, info);

            try {
                // A false result means the signature value does not match. An exception thrown
                // during verification is also treated as invalid, with a message about alteration
                // or corruption.
                if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(holder))) {
                    info.setInvalidSignature(true);
                    errors.add("Assinatura inválida: a assinatura não confere com o certificado do assinante.");
                }
            } catch (Exception e) {
                info.setInvalidSignature(true);
                errors.add("Assinatura inválida: o documento foi alterado ou a assinatura está corrompida (" + e.getMessage() + ").");
            }
            // A SHA-1 digest only adds a warning; it does not make the signature invalid.
            if (OIWObjectIdentifiers.idSHA1.getId().equals(signer.getDigestAlgOID())) {
                warnings.add("A assinatura usa o algoritmo SHA-1, considerado fraco.");
            }

            Date when = signDate != null ? signDate : new Date();
            LinkedList<X509Certificate> chain = buildChain(cert, embedded, trustStore, when);
            // For an untrusted signer, the chain shown is the embedded certificates with the
            // signer moved to the front, and no revocation check is done.
            if (chain == null) {
                errors.add("O certificado do assinante não pertence a nenhuma cadeia confiável.");
                chain = new LinkedList<>(embedded);
                chain.remove(cert);
                chain.addFirst(cert);
            } else if (ConfigurationRepo.getInstance().isValidateLCR()) {
                checkRevocation(chain, errors);
            }
            info.setChain(chain);

            SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
            // If the signature date lies outside the certificate's validity, a warning is added.
            // If it lies inside, an expiry that has happened since then gets a milder warning.
            if (when.after(cert.getNotAfter()) || when.before(cert.getNotBefore())) {
                warnings.add("Certificado fora da data de validade no momento da assinatura: válido até "
                        + day.format(cert.getNotAfter()) + ".");
            } else if (new Date().after(cert.getNotAfter())) {
                warnings.add("Certificado atualmente expirado, mas válido no momento da assinatura (válido até "
                        + day.format(cert.getNotAfter()) + ").");
            }
        } catch (Exception e) {
            logger.error("Falha ao verificar a assinatura {}: {}", signature.getName(), e.getMessage());
            info.setInvalidSignature(true);
            errors.add("Assinatura inválida ou corrompida: " + e.getMessage());
        }
        return info;
    }

    /**
     * Carimbo de tempo (atributo não assinado) e política de assinatura (atributo assinado).
     */
    private static void readAttributes(SignerInformation signer, SignatureInformations info) throws Exception {
        // Only the first value of each attribute is read. A parse failure propagates to `verify`,
        // which marks the signature invalid.
        AttributeTable unsigned = signer.getUnsignedAttributes();
        Attribute timestamp = unsigned == null ? null : unsigned.get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
        if (timestamp != null) {
            info.setTimeStampSigner(new org.galdanor.signer.timestamp.Timestamp(
                    new TimeStampToken(ContentInfo.getInstance(timestamp.getAttrValues().getObjectAt(0)))));
        }
        AttributeTable signed = signer.getSignedAttributes();
        Attribute policy = signed == null ? null : signed.get(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId);
        if (policy != null) {
            SignaturePolicyIdentifier identifier = SignaturePolicyIdentifier.getInstance(policy.getAttrValues().getObjectAt(0));
            // An implied policy, one that has no policy id, leaves the policy unset.
            if (identifier.getSignaturePolicyId() != null) {
                info.setSignaturePolicy(new SignaturePolicy(identifier.getSignaturePolicyId()));
            }
        }
    }

    /**
     * Cadeia do assinante até a AC confiável (assinante primeiro), ou null quando não há.
     */
    private static LinkedList<X509Certificate> buildChain(X509Certificate cert, List<X509Certificate> embedded,
            KeyStore trustStore, Date when) {
        // Without a trust store no chain can be trusted.
        if (trustStore == null) {
            return null;
        }
        try {
            X509CertSelector selector = new X509CertSelector();
            selector.setCertificate(cert);
            PKIXBuilderParameters params = new PKIXBuilderParameters(trustStore, selector);
            // Revocation is handled separately by `checkRevocation`. The validation date is
            // clamped into the signer's validity window: a signature dated after notAfter is
            // checked as of notAfter, so only CA certificates can fail on dates.
            params.setRevocationEnabled(false);
            // A validade do próprio assinante é avaliada à parte (avisos); aqui vale a cadeia
            params.setDate(when.after(cert.getNotAfter()) ? cert.getNotAfter()
                    : when.before(cert.getNotBefore()) ? cert.getNotBefore() : when);
            // The certificates embedded in the CMS supply the intermediates for path building.
            params.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(embedded)));
            PKIXCertPathBuilderResult result = (PKIXCertPathBuilderResult) CertPathBuilder.getInstance("PKIX").build(params);
            LinkedList<X509Certificate> chain = new LinkedList<>();
            // The built path does not contain the trust anchor, so it is appended. A signer with
            // one intermediate yields [signer, intermediate, root].
            result.getCertPath().getCertificates().forEach(c -> chain.add((X509Certificate) c));
            chain.add(result.getTrustAnchor().getTrustedCert());
            return chain;
        } catch (Exception e) {
            // Any building failure means "not trusted" and is logged at info level.
            logger.info("Cadeia não confiável para {}: {}", cert.getSubjectX500Principal(), e.getMessage());
            return null;
        }
    }

    private static void checkRevocation(LinkedList<X509Certificate> chain, List<String> errors) {
        // Each certificate is checked against the next one as its issuer, so the last certificate,
        // the trust anchor, is not checked itself; three certificates give two checks.
        for (int i = 0; i < chain.size() - 1; i++) {
            String problem = CertUtils.getRevocationProblem(chain.get(i), chain.get(i + 1));
            if (problem != null) {
                errors.add(problem);
            }
        }
    }

    private static KeyStore loadTrustStore() {
        SerproSignerConfigurations config = SerproSignerConfigurations.getInstance();
        // An empty setting or an unreadable file gives null and a log entry, so verification can
        // still go on.
        if (config.getTruststore().isEmpty()) {
            logger.warn("Nenhum repositório confiável configurado (truststore)");
            return null;
        }
        try (InputStream in = Files.newInputStream(Paths.get(config.getTruststore()))) {
            // The store is opened with the JVM's default keystore type and the configured
            // password.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(in, config.getTruststorePassword().toCharArray());
            return trustStore;
        } catch (Exception e) {
            logger.error("Repositório confiável ilegível {}: {}", config.getTruststore(), e.getMessage());
            return null;
        }
    }

    /**
     * Plain substring search; true as soon as one keyword appears.
     */
    private static boolean containsAny(String text, String[] keywords) {
        for (String keyword : keywords) {
            if (text.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
