/*
 * Stand-in for the signer's token or smart card and for the ICP-Brasil PKI behind it: makes a
 * test PKI in a folder (a CA, a signer PKCS#12 with ICP-Brasil subjectAltName fields, a trust
 * store and the CA's CRL) and revokes the signer's certificate on request. For 004_desktop's
 * runs and tests only.
 */
package stubs.signer;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Command line: {@code TestPki create DIR [CRL_URL] [PF|PJ|SE]} and {@code TestPki revoke DIR}.
 * <p>
 * Files in DIR: {@code ca.p12} (the CA's key, alias "ca"), {@code ca.cer} (the CA, DER),
 * {@code truststore.p12} (the CA as a trusted entry), {@code signer.p12} (the signer's key and
 * chain, alias "signer"), {@code ca.crl} (DER; empty until {@code revoke}). Every password is
 * {@link #PASSWORD}. The signer's certificate names CRL_URL as its CRL distribution point when
 * one is given.
 */
public final class TestPki {

    public static final String PASSWORD = "123456";
    public static final String CPF = "12345678909";
    public static final String CNPJ = "11222333000181";
    /** The certificate policy of the SE kind; set it as BasicCertificate.SE_POLICY_PROPERTY. */
    public static final String SE_POLICY_OID = "2.16.76.1.2.999.1";

    private static final String SIG_ALG = "SHA256withRSA";
    private static final long DAY = 24L * 3600 * 1000;

    private TestPki() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length >= 2 && "create".equals(args[0])) {
            create(Paths.get(args[1]), args.length > 2 ? args[2] : null, args.length > 3 ? args[3] : "PF");
        } else if (args.length == 2 && "revoke".equals(args[0])) {
            revoke(Paths.get(args[1]));
        } else {
            System.err.println("uso: TestPki create DIR [CRL_URL] [PF|PJ|SE] | TestPki revoke DIR");
            System.exit(2);
        }
        System.out.println("PKI de teste em " + Paths.get(args[1]).toAbsolutePath() + " (senha " + PASSWORD + ")");
    }

    /**
     * Writes a new test PKI into {@code dir}: a PF signer's (kind "PF"), a company's ("PJ") or an
     * electronic seal's ("SE") certificate, issued by a new CA.
     */
    public static void create(Path dir, String crlUrl, String kind) throws Exception {
        Files.createDirectories(dir);
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair caKeys = gen.generateKeyPair();
        KeyPair signerKeys = gen.generateKeyPair();
        JcaX509ExtensionUtils extUtils = new JcaX509ExtensionUtils();
        long now = System.currentTimeMillis();

        // The CA is self-signed and issues the signer's certificate itself, so each chain here has
        // two certificates; in ICP-Brasil, end-entity certificates are issued by subordinate CAs
        // below the root.
        X500Name caName = new X500Name("C=BR,O=ICP-Brasil,OU=Testes,CN=AC Teste Stand-in");
        X509v3CertificateBuilder ca = new JcaX509v3CertificateBuilder(caName, BigInteger.ONE,
                new Date(now - DAY), new Date(now + 3650 * DAY), caName, caKeys.getPublic());
        ca.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        ca.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        ca.addExtension(Extension.subjectKeyIdentifier, false, extUtils.createSubjectKeyIdentifier(caKeys.getPublic()));
        X509Certificate caCert = toCert(ca, caKeys.getPrivate());

        boolean pf = "PF".equals(kind);
        String cn = pf ? "FULANO DE TESTE:" + CPF : "EMPRESA DE TESTE LTDA:" + CNPJ;
        List<ASN1Encodable> names = new ArrayList<>();
        if (pf) {
            names.add(otherName("2.16.76.1.3.1", "01011980" + CPF + "00000000000" + "000000000000000" + "000000"));
        } else {
            names.add(otherName("2.16.76.1.3.2", "FULANO DE TESTE"));
            names.add(otherName("2.16.76.1.3.3", CNPJ));
            names.add(otherName("2.16.76.1.3.4", "01011980" + CPF + "00000000000" + "000000000000000" + "000000"));
        }
        X509v3CertificateBuilder signer = new JcaX509v3CertificateBuilder(caCert,
                BigInteger.valueOf(now), new Date(now - DAY), new Date(now + 730 * DAY),
                new X500Name("C=BR,O=ICP-Brasil,OU=Testes,CN=" + cn), signerKeys.getPublic());
        signer.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        signer.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        signer.addExtension(Extension.authorityKeyIdentifier, false, extUtils.createAuthorityKeyIdentifier(caCert));
        signer.addExtension(Extension.subjectAlternativeName, false,
                GeneralNames.getInstance(new DERSequence(names.toArray(new ASN1Encodable[0]))));
        // Only the SE kind gets a certificatePolicies extension here, while ICP-Brasil requires a
        // certificate policy in end-entity certificates of every kind, PF and PJ included.
        if ("SE".equals(kind)) {
            signer.addExtension(Extension.certificatePolicies, false,
                    new CertificatePolicies(new PolicyInformation(new ASN1ObjectIdentifier(SE_POLICY_OID))));
        }
        // Without a CRL_URL the signer's certificate has no CRL distribution point at all, whereas
        // ICP-Brasil end-entity certificates name one.
        if (crlUrl != null) {
            GeneralNames where = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, new DERIA5String(crlUrl)));
            signer.addExtension(Extension.cRLDistributionPoints, false,
                    new CRLDistPoint(new DistributionPoint[] {new DistributionPoint(new DistributionPointName(where), null, null)}));
        }
        X509Certificate signerCert = toCert(signer, caKeys.getPrivate());

        KeyStore caStore = emptyStore();
        caStore.setKeyEntry("ca", caKeys.getPrivate(), PASSWORD.toCharArray(), new Certificate[] {caCert});
        save(caStore, dir.resolve("ca.p12"));
        KeyStore trust = emptyStore();
        trust.setCertificateEntry("ca", caCert);
        save(trust, dir.resolve("truststore.p12"));
        KeyStore signerStore = emptyStore();
        signerStore.setKeyEntry("signer", signerKeys.getPrivate(), PASSWORD.toCharArray(), new Certificate[] {signerCert, caCert});
        save(signerStore, dir.resolve("signer.p12"));
        Files.write(dir.resolve("ca.cer"), caCert.getEncoded());
        writeCrl(dir, caCert, caKeys.getPrivate(), null);
    }

    /** Adds the signer's certificate, revoked now, to the CA's CRL in {@code dir}. */
    public static void revoke(Path dir) throws Exception {
        KeyStore caStore = load(dir.resolve("ca.p12"));
        KeyStore signerStore = load(dir.resolve("signer.p12"));
        writeCrl(dir, (X509Certificate) caStore.getCertificate("ca"),
                (PrivateKey) caStore.getKey("ca", PASSWORD.toCharArray()),
                (X509Certificate) signerStore.getCertificate("signer"));
    }

    private static void writeCrl(Path dir, X509Certificate caCert, PrivateKey caKey, X509Certificate revoked) throws Exception {
        long now = System.currentTimeMillis();
        X509v2CRLBuilder crl = new X509v2CRLBuilder(X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded()), new Date(now - 60000));
        crl.setNextUpdate(new Date(now + 30 * DAY));
        crl.addExtension(Extension.authorityKeyIdentifier, false, new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(caCert));
        // Each call rebuilds the CRL from scratch, so it lists at most the one certificate passed
        // in; a real CA's CRL keeps every revoked certificate that has not yet expired.
        if (revoked != null) {
            crl.addCRLEntry(revoked.getSerialNumber(), new Date(now - 1000), CRLReason.keyCompromise);
        }
        Files.write(dir.resolve("ca.crl"), crl.build(signer(caKey)).getEncoded());
    }

    private static ASN1Encodable otherName(String oid, String value) {
        return new GeneralName(GeneralName.otherName, new DERSequence(new ASN1Encodable[] {
            new ASN1ObjectIdentifier(oid), new DERTaggedObject(true, 0, new DEROctetString(value.getBytes(StandardCharsets.ISO_8859_1)))}));
    }

    private static X509Certificate toCert(X509v3CertificateBuilder builder, PrivateKey key) throws Exception {
        return new JcaX509CertificateConverter().getCertificate(builder.build(signer(key)));
    }

    private static ContentSigner signer(PrivateKey key) throws Exception {
        return new JcaContentSignerBuilder(SIG_ALG).build(key);
    }

    private static KeyStore emptyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        return ks;
    }

    private static KeyStore load(Path file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }

    private static void save(KeyStore ks, Path file) throws Exception {
        try (OutputStream out = Files.newOutputStream(file)) {
            ks.store(out, PASSWORD.toCharArray());
        }
    }
}
