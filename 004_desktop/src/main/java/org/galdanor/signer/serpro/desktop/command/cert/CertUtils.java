/*
 * Finds whether a certificate appears on its issuer's revocation list. loadCrl is the single
 * source of lists: offline, with a cache path set, it scans the cache folder for a list from the
 * same issuer; otherwise it downloads the list from the first HTTP address in the certificate's
 * distribution points. getRevocationDateAsDate turns any failure into null, getRevocationProblem
 * into a message. applyCrlSettings copies the signer's settings into the shared ConfigurationRepo,
 * which decides whether date checks run and which path loadCrl takes.
 */
package org.galdanor.signer.serpro.desktop.command.cert;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.galdanor.signer.core.repository.ConfigurationRepo;
import org.galdanor.signer.serpro.desktop.SerproSignerConfigurations;
import org.galdanor.signer.serpro.desktop.exception.SerproSignerExcetion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Consultas de revogação de certificados pela LCR do emissor: baixada do ponto de distribuição
 * do certificado ou, no modo offline, lida do cache local (arquivos *.crl da pasta configurada).
 */
public final class CertUtils {

    private static final Logger logger = LoggerFactory.getLogger(CertUtils.class);
    private static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    private CertUtils() {
    }

    /**
     * Data de revogação (dd/MM/yyyy HH:mm:ss), ou null quando não revogado ou desconhecido.
     */
    public static String getRevocationDate(X509Certificate cert) {
        Date date = getRevocationDateAsDate(cert);
        // A new SimpleDateFormat per call, since the class keeps mutable state and must not be
        // shared across threads; it formats in the JVM's default time zone.
        return date == null ? null : new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    /**
     * Data de revogação, ou null quando não revogado, desconhecido ou com a LCR desligada.
     */
    public static Date getRevocationDateAsDate(X509Certificate cert) {
        if (cert == null || !ConfigurationRepo.getInstance().isValidateLCR()) {
            return null;
        }
        try {
            X509CRLEntry entry = loadCrl(cert).getRevokedCertificate(cert);
            return entry == null ? null : entry.getRevocationDate();
        } catch (RuntimeException e) {
            // Every failure of loadCrl is a runtime exception and ends here, so null cannot tell
            // an unrevoked certificate from one whose list could not be read.
            logger.debug("Revogação não verificada: {}", e.getMessage());
            return null;
        }
    }

    /**
     * O problema de revogação do certificado, ou null quando não há: revogado na LCR do emissor
     * (conferida com a chave de issuer, quando dado) ou LCR inacessível.
     */
    public static String getRevocationProblem(X509Certificate cert, Certificate issuer) {
        // Unlike getRevocationDateAsDate, this does not check isValidateLCR, so it queries the
        // list even when validation is switched off.
        try {
            X509CRL crl = loadCrl(cert);
            if (issuer != null) {
                // verify throws a GeneralSecurityException when the list was not signed with the
                // issuer's key, which is reported below like an unreachable list.
                crl.verify(issuer.getPublicKey());
            }
            X509CRLEntry entry = crl.getRevokedCertificate(cert);
            return entry == null ? null : "Certificado revogado em " + new SimpleDateFormat(DATE_FORMAT)
                    .format(entry.getRevocationDate()) + ": " + cert.getSubjectX500Principal().getName();
        } catch (SerproSignerExcetion e) {
            return e.getMessage();
        } catch (GeneralSecurityException e) {
            return "Não foi possível acessar a LCR válida de " + cert.getIssuerX500Principal().getName() + ": "
                    + e.getMessage();
        }
    }

    /**
     * Passa as configurações de LCR do assinador para a biblioteca.
     */
    public static void applyCrlSettings() {
        SerproSignerConfigurations config = SerproSignerConfigurations.getInstance();
        ConfigurationRepo repo = ConfigurationRepo.getInstance();
        // lcrOff turns validation off and lcrCache switches to offline mode, reading lists from
        // the signer folder in the user's home; without lcrCache the earlier path is left
        // unchanged.
        repo.setValidateLCR(!config.isLcrOff());
        repo.setOnline(!config.isLcrCache());
        if (config.isLcrCache()) {
            repo.setCrlPath(Paths.get(SerproSignerConfigurations.getPathHomeUser(),
                    SerproSignerConfigurations.getFolderAssinador()).toString());
        }
    }

    /**
     * A LCR do emissor do certificado. As mensagens de falha dizem "Não foi possível acessar a
     * LCR" ou, sem ponto de distribuição, "endereço válido de LCR".
     */
    public static X509CRL loadCrl(X509Certificate cert) {
        ConfigurationRepo repo = ConfigurationRepo.getInstance();
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // Offline mode needs a cache path as well; offline with no path still downloads.
            if (!repo.isOnline() && repo.getCrlPath() != null) {
                // Matching ignores case, so both a.crl and a.CRL are read; listFiles gives null
                // when the folder is missing or unreadable, which counts as no files.
                File[] files = new File(repo.getCrlPath()).listFiles((dir, name) -> name.toLowerCase().endsWith(".crl"));
                for (File file : files == null ? new File[0] : files) {
                    try (InputStream in = Files.newInputStream(file.toPath())) {
                        X509CRL crl = (X509CRL) factory.generateCRL(in);
                        // A file is taken only when its issuer name equals the certificate's
                        // issuer name; unreadable or unparsable files are logged and skipped.
                        if (crl.getIssuerX500Principal().equals(cert.getIssuerX500Principal())) {
                            return crl;
                        }
                    } catch (Exception e) {
                        logger.debug("Arquivo de LCR ignorado {}: {}", file, e.getMessage());
                    }
                }
                throw new SerproSignerExcetion("Não foi possível acessar a LCR de "
                        + cert.getIssuerX500Principal().getName() + " no cache local " + repo.getCrlPath());
            }
            String url = getCrlUrl(cert);
            if (url == null) {
                throw new SerproSignerExcetion("Não foi possível recuperar um endereço válido de LCR no certificado "
                        + cert.getSubjectX500Principal().getName());
            }
            URLConnection connection = new URL(url).openConnection();
            // Both timeouts are 5000 ms, so a dead server fails the check within seconds instead
            // of blocking.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                return (X509CRL) factory.generateCRL(in);
            } catch (Exception e) {
                throw new SerproSignerExcetion("Não foi possível acessar a LCR " + url + ": " + e, e);
            }
        } catch (SerproSignerExcetion e) {
            // Rethrown unchanged so the specific messages built above survive; any other
            // exception, such as a malformed URL, gets the generic message.
            throw e;
        } catch (Exception e) {
            throw new SerproSignerExcetion("Não foi possível acessar a LCR: " + e, e);
        }
    }

    private static String getCrlUrl(X509Certificate cert) {
        // getExtensionValue returns the extension wrapped in a DER OCTET STRING, which is
        // unwrapped before the distribution points are parsed.
        byte[] value = cert.getExtensionValue(Extension.cRLDistributionPoints.getId());
        if (value == null) {
            return null;
        }
        CRLDistPoint points = CRLDistPoint.getInstance(ASN1OctetString.getInstance(value).getOctets());
        for (DistributionPoint point : points.getDistributionPoints()) {
            DistributionPointName name = point.getDistributionPoint();
            // Points named only relative to the list issuer, or with no name, are skipped.
            if (name == null || name.getType() != DistributionPointName.FULL_NAME) {
                continue;
            }
            for (GeneralName gn : GeneralNames.getInstance(name.getName()).getNames()) {
                if (gn.getTagNo() == GeneralName.uniformResourceIdentifier) {
                    String url = gn.getName().toString();
                    if (url.startsWith("http")) {
                        return url;
                    }
                }
            }
        }
        return null;
    }
}
