/*
 * Signs a PDF with a PAdES detached CMS signature; all the work happens inside the constructor, in
 * a fixed order. First `loadKey` asks for the PKCS#12 password, opens the keystore and picks a key
 * entry; if the user cancels, it flags the result and stops before anything is written. Then
 * `checkRevocation` may refuse the certificate. Finally the private `sign` builds the PDF
 * signature dictionary and the visible stamp, registers this object with PDFBox and saves
 * incrementally. During that save PDFBox calls back `sign(InputStream)`, which reads `privateKey`,
 * `chain` and `signDate` set by the earlier steps. Subclasses add signed attributes through
 * `addSignedAttributes`.
 */
package org.galdanor.signer.serpro.desktop.ui.pdf;

import java.awt.GridLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.visible.PDVisibleSigProperties;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.visible.PDVisibleSignDesigner;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.galdanor.signer.core.exception.CertificateValidatorCRLException;
import org.galdanor.signer.core.extension.BasicCertificate;
import org.galdanor.signer.core.repository.ConfigurationRepo;
import org.galdanor.signer.serpro.desktop.SerproSignerConfigurations;
import org.galdanor.signer.serpro.desktop.command.cert.CertUtils;
import org.galdanor.signer.serpro.desktop.exception.SerproSignerExcetion;
import org.galdanor.signer.serpro.desktop.ui.commons.SignerDialog;
import org.galdanor.signer.serpro.desktop.utils.NetUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Assina um PDF (PAdES: CMS destacado, SHA-256, cadeia do assinante) com um selo visível na
 * página e posição escolhidas, e grava o resultado de forma incremental em outro arquivo. A
 * chave vem do arquivo PKCS#12 configurado (keystore): o usuário digita a senha e, havendo
 * vários, escolhe o certificado. A LCR do assinante é consultada antes de assinar, salvo com a
 * validação de LCR desligada.
 */
public class SignerPDF implements SignatureInterface {

    private static final Logger logger = LoggerFactory.getLogger(SignerPDF.class);

    /** Razão gravada na assinatura; CertificateTypeIdentifier reconhece a plataforma por ela. */
    static final String REASON = "Documento assinado com o Assinador Serpro";
    /**
     * Stamp size used when the caller passes a width or height of zero or less, and always used by
     * SignerPDFITI.
     */
    static final float DEFAULT_STAMP_WIDTH = 170;
    static final float DEFAULT_STAMP_HEIGHT = 55;
    /**
     * Space reserved in the PDF for the encoded CMS; the signature with its chain and attributes
     * has to fit within it.
     */
    private static final int SIGNATURE_SIZE = 16384;

    /**
     * Records only whether the user cancelled; a failure is reported by an exception instead.
     */
    private final SignerResult result = new SignerResult();
    /**
     * Protected so that a subclass can read it in `addSignedAttributes`, which runs while this
     * constructor is still executing.
     */
    protected final String typeSignature;
    /**
     * Set by `loadKey` and then read by `checkRevocation` and both `sign` methods; `chain[0]` is
     * the signer certificate.
     */
    private PrivateKey privateKey;
    private Certificate[] chain;
    /**
     * One instant shared by the PDF /M entry and the CMS signingTime attribute, so the two agree.
     */
    private Date signDate;
    /**
     * Stays null when the user cancels before a key is loaded.
     */
    private Date certExpDate;

    public SignerPDF(String fileName, String outputFileName, int page, int posX, int posY, float width, float height,
            String typeSignature) throws IOException, GeneralSecurityException {
        // Assigned before anything else because the subclass hook that reads it is called during
        // the save at the end of this constructor.
        this.typeSignature = typeSignature;
        // On cancel, nothing is written; callers tell this case apart through
        // `getResult().getActionCanceled()`.
        if (!loadKey()) {
            result.setActionCanceled(true);
            return;
        }
        checkRevocation();
        sign(fileName, outputFileName, page, posX, posY, width, height);
    }

    public SignerResult getResult() {
        return result;
    }

    public Date getCertExpDate() {
        return certExpDate;
    }

    /**
     * Atributos assinados além de signingTime e signingCertificateV2.
     */
    protected void addSignedAttributes(ASN1EncodableVector attributes) {
    }

    /**
     * Returns false if either dialog is cancelled. It throws SerproSignerExcetion when the file is
     * missing, the password fails, or the store has no key entry.
     */
    private boolean loadKey() throws IOException, GeneralSecurityException {
        String path = SerproSignerConfigurations.getInstance().getKeystore();
        if (path.isEmpty() || !new File(path).isFile()) {
            throw new SerproSignerExcetion("Certificado não encontrado: informe nas configurações (keystore) o arquivo PKCS#12 do assinante. " + path);
        }
        // The field and the option slot are created outside the lambda so that their values can be
        // read after the event-thread dialog closes. CANCEL is the default, so an interrupted wait
        // counts as cancelling.
        JPasswordField passwordField = new JPasswordField(20);
        int[] option = { JOptionPane.CANCEL_OPTION };
        SignerDialog.runOnEventThread(() -> {
            JPanel panel = new JPanel(new GridLayout(0, 1, 4, 4));
            panel.add(new JLabel("Senha do certificado " + new File(path).getName() + ":"));
            panel.add(passwordField);
            option[0] = JOptionPane.showConfirmDialog(null, panel, "Senha do certificado", JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE);
        });
        if (option[0] != JOptionPane.OK_OPTION) {
            return false;
        }
        char[] password = passwordField.getPassword();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(new File(path).toPath())) {
            // For PKCS#12 a wrong password surfaces as an IOException from load, and it is
            // rethrown with a readable message.
            keyStore.load(in, password);
        } catch (IOException e) {
            throw new SerproSignerExcetion("Senha incorreta ou certificado ilegível: " + e.getMessage(), e);
        }
        // Only entries that hold a private key can sign; entries that hold only a certificate are
        // left out.
        List<String> aliases = new ArrayList<>();
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                aliases.add(alias);
            }
        }
        if (aliases.isEmpty()) {
            throw new SerproSignerExcetion("Nenhum certificado com chave privada em " + path);
        }
        // With a single key entry, it is used without asking.
        String alias = aliases.get(0);
        if (aliases.size() > 1) {
            JComboBox<String> choices = new JComboBox<>(aliases.toArray(new String[0]));
            SignerDialog.runOnEventThread(() -> option[0] = JOptionPane.showConfirmDialog(null, choices,
                    "Escolha o certificado", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE));
            if (option[0] != JOptionPane.OK_OPTION) {
                return false;
            }
            alias = (String) choices.getSelectedItem();
        }
        // The key is unlocked with the same password as the store.
        privateKey = (PrivateKey) keyStore.getKey(alias, password);
        chain = keyStore.getCertificateChain(alias);
        certExpDate = ((X509Certificate) chain[0]).getNotAfter();
        return true;
    }

    /**
     * Recusa um certificado revogado ou cuja LCR não pôde ser consultada; a causa é
     * CertificateValidatorCRLException.
     */
    private void checkRevocation() {
        // CRL settings are applied before the switch is checked, so they are in effect even when
        // validation is off.
        CertUtils.applyCrlSettings();
        if (!ConfigurationRepo.getInstance().isValidateLCR()) {
            return;
        }
        // The next certificate in the chain is passed as the issuer, or null when the chain has
        // only the signer. A non-null result is treated as a reason to refuse.
        String problem = CertUtils.getRevocationProblem((X509Certificate) chain[0], chain.length > 1 ? chain[1] : null);
        if (problem != null) {
            // Wrapping the message in CertificateValidatorCRLException lets callers recognise
            // revocation refusals by the cause's type.
            throw new SerproSignerExcetion(problem, new CertificateValidatorCRLException(problem));
        }
    }

    private void sign(String fileName, String outputFileName, int page, int posX, int posY, float width, float height)
            throws IOException {
        // Network time is used when it is available, and the local clock when `NTPDate` returns
        // null.
        Date ntpDate = NetUtil.NTPDate();
        signDate = ntpDate != null ? ntpDate : new Date();
        X509Certificate cert = (X509Certificate) chain[0];
        // O original é lido para a memória, pois o arquivo de saída pode ter o mesmo caminho
        try (PDDocument doc = PDDocument.load(Files.readAllBytes(new File(fileName).toPath()));
                SignatureOptions options = new SignatureOptions()) {
            PDSignature signature = new PDSignature();
            // Adobe PPKLite filter with the ETSI.CAdES.detached subfilter, which matches the
            // detached CMS produced by `sign(InputStream)`.
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(PDSignature.SUBFILTER_ETSI_CADES_DETACHED);
            signature.setName(new BasicCertificate(cert).getName());
            signature.setReason(REASON);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(signDate);
            signature.setSignDate(calendar);

            // The page number here is the caller's value, while `visibleSignature` passes page + 1
            // to the designer. So page 0 places the stamp on the first page.
            options.setPreferredSignatureSize(SIGNATURE_SIZE);
            options.setPage(page);
            options.setVisualSignature(visibleSignature(doc, page, posX, posY, width, height, signature));
            // Registers this object as the SignatureInterface; the CMS is actually produced when
            // `saveIncremental` runs below.
            doc.addSignature(signature, this, options);
            // Because the input was read fully into memory, `outputFileName` may be the same path
            // as `fileName`.
            try (FileOutputStream out = new FileOutputStream(outputFileName)) {
                doc.saveIncremental(out);
            }
        }
        logger.info("PDF assinado: {}", outputFileName);
    }

    /**
     * Builds the appearance stream for the stamp at the given position. A width of 0 becomes 170
     * and a height of 0 becomes 55, while positive values are used as given.
     */
    private InputStream visibleSignature(PDDocument doc, int page, int posX, int posY, float width, float height,
            PDSignature signature) throws IOException {
        try (InputStream image = stampImage()) {
            PDVisibleSignDesigner designer = new PDVisibleSignDesigner(doc, image, page + 1);
            designer.xAxis(posX).yAxis(posY).width(width > 0 ? width : DEFAULT_STAMP_WIDTH)
                    .height(height > 0 ? height : DEFAULT_STAMP_HEIGHT);
            PDVisibleSigProperties properties = new PDVisibleSigProperties();
            properties.signerName(signature.getName()).signatureReason(signature.getReason()).preferredSize(0)
                    .page(page + 1).visualSignEnabled(true).setPdVisibleSignature(designer);
            properties.buildSignature();
            return properties.getVisibleSignature();
        }
    }

    /**
     * A imagem do selo: a do tema configurado ou a padrão (com informações extras quando
     * stampInfo &gt; 0).
     */
    private InputStream stampImage() throws IOException {
        // Chooses the stamp image. A configured theme's "<theme>.image.stamp.extra" entry is used
        // when stampInfo > 0 and the entry exists; otherwise "<theme>.image.stamp" is used. With
        // no theme or no entry, the bundled PNG is used. The caller closes the returned stream.
        SerproSignerConfigurations config = SerproSignerConfigurations.getInstance();
        boolean extra = config.getStampInfo().shortValue() > 0;
        String theme = config.getDefaultTheme();
        if (!theme.isEmpty()) {
            Map<String, String> images = config.getTheme();
            String path = extra && images.get(theme + ".image.stamp.extra") != null
                    ? images.get(theme + ".image.stamp.extra") : images.get(theme + ".image.stamp");
            if (path != null) {
                return new FileInputStream(path);
            }
        }
        return getClass().getClassLoader().getResourceAsStream(extra ? "images/stampExtraInfo.png" : "images/stampInfo.png");
    }

    /**
     * Gera o CMS destacado sobre o conteúdo que o PDFBox entrega (o intervalo de bytes assinado).
     */
    @Override
    public byte[] sign(InputStream content) throws IOException {
        try {
            X509Certificate cert = (X509Certificate) chain[0];
            ASN1EncodableVector attributes = new ASN1EncodableVector();
            attributes.add(new Attribute(CMSAttributes.signingTime, new DERSet(new Time(signDate))));
            attributes.add(new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2, new DERSet(
                    new SigningCertificateV2(new ESSCertIDv2(MessageDigest.getInstance("SHA-256").digest(cert.getEncoded()))))));
            addSignedAttributes(attributes);

            // An "EC" key selects ECDSA; any other algorithm is signed as RSA.
            String algorithm = "EC".equals(privateKey.getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA";
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(attributes)))
                    .build(new JcaContentSignerBuilder(algorithm).build(privateKey), cert));
            generator.addCertificates(new JcaCertStore(Arrays.asList(chain)));
            // Passing false leaves the content out of the CMS, making it detached; the PDF itself
            // carries the signed bytes.
            return generator.generate(new CMSProcessableByteArray(IOUtils.toByteArray(content)), false).getEncoded();
        } catch (IOException | SerproSignerExcetion e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Falha ao gerar a assinatura: " + e.getMessage(), e);
        }
    }
}
