/*
 * Runs the program's signing and verification paths end to end against the test PKIs. The reader
 * and the ITI signer produce signed PDFs, the Verify command and the screen adapter judge them,
 * and the identifier names their platform. Cases run in the given order and share one file,
 * created blank in setUp and signed by the first case, so later cases depend on it. Settings are
 * reset to trust PKI A before each case, and a case that needs other settings writes them itself.
 */
package org.galdanor.signer.serpro.desktop.ui.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v1CertificateBuilder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.CollectionStore;
import org.galdanor.signer.core.exception.CertificateValidatorCRLException;
import org.galdanor.signer.serpro.desktop.TestEnv;
import org.galdanor.signer.serpro.desktop.command.verifier.Verify;
import org.galdanor.signer.serpro.desktop.command.verifier.VerifyRequest;
import org.galdanor.signer.serpro.desktop.command.verifier.VerifyResponse;
import org.galdanor.signer.serpro.desktop.exception.SerproSignerExcetion;
import org.galdanor.signer.serpro.desktop.utils.CertificateTypeIdentifier;
import org.galdanor.signer.serpro.desktop.utils.CertificateTypeIdentifier.SignatureInfo;
import org.galdanor.signer.serpro.desktop.utils.CertificateTypeIdentifier.SignaturePlatform;
import org.galdanor.signer.serpro.desktop.validation.PdfValidationConstants;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

import stubs.signer.TestPki;

/**
 * Signs PDFs with the test PKI and verifies them the ways the program does. The revocation case
 * runs last, as it revokes the signer.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class SignAndVerifyTest {

    /**
     * A two-page PDF, signed in place by the Order 1 case; the later cases that read it expect
     * that signature to be there.
     */
    static File signed;

    @BeforeAll
    static void setUp() throws Exception {
        // Idempotent, so a setup already made in this JVM by another class is reused along with
        // its state.
        TestEnv.setUp();
        signed = TestEnv.blankPdf("contrato.pdf", 2);
    }

    @BeforeEach
    void trustA() throws Exception {
        // Undoes any truststore or extra lines an earlier case wrote, since the settings live in
        // one shared file.
        TestEnv.settings(TestEnv.pkiA, TestEnv.pkiA, "");
    }

    /**
     * Sends the whole file, Base64-encoded and with type pdf, to the program's Verify command and
     * returns its response.
     */
    static VerifyResponse verify(File pdf) throws Exception {
        VerifyRequest request = new VerifyRequest();
        request.setType("pdf");
        request.setInputData(Base64.getEncoder().encodeToString(Files.readAllBytes(pdf.toPath())));
        return new Verify().doCommand(request);
    }

    @Test
    @Order(1)
    void signsThroughTheReaderAndTheResultVerifies() throws Exception {
        // A one-element array lets the event-thread lambda hand back the reader it builds.
        NewPDFReader[] reader = new NewPDFReader[1];
        SwingUtilities.invokeAndWait(() -> reader[0] = new NewPDFReader(signed.getPath(), "RB", false));
        JLabel page = (JLabel) field(reader[0], "lblImg");
        JButton sign = (JButton) field(reader[0], "btnValidate");
        SwingUtilities.invokeAndWait(() -> {
            page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 120, 200, 1, false));
            sign.doClick();
        });
        // The test treats disposal of the reader window as the end of signing; the class-wide 60 s
        // timeout bounds this wait.
        while (reader[0].isDisplayable()) {
            Thread.sleep(100);
        }
        // The TestEnv user thread records the success message when it closes that dialog. On
        // failure, every recorded text is printed.
        assertTrue(TestEnv.dialogs.stream().anyMatch(d -> d.contains("Arquivo gerado com sucesso")), TestEnv.dialogs.toString());

        VerifyResponse response = verify(signed);
        assertTrue(response.isValid(), response.getMsgErro() + response.getSignerSignatureValidations());
        assertEquals("FULANO DE TESTE", response.getSignerSignatureValidations().get(0).getAssinante());

        ScreenVerifyPdfAdapter adapter = ScreenVerifyPdfAdapter.fromPDFFile(signed.getPath());
        assertEquals(ScreenVerifyPdf.StatusValidacao.VALIDA, adapter.getStatusGeral());
        ScreenVerifyPdf.Assinatura assinatura = adapter.getAssinaturas().get(0);
        // Only the middle digits of the CPF are shown; the first three and the last two are
        // masked.
        assertEquals("CPF: ***.456.789-**", assinatura.cpf);
        assertEquals("Assinador Serpro", assinatura.platformName);
        SwingUtilities.invokeAndWait(() -> adapter.createScreen().dispose());

        Map<Integer, SignatureInfo> types = CertificateTypeIdentifier.identifyCertificatesInPdf(signed);
        // Key 1 holds the file's only signature.
        assertEquals(SignaturePlatform.ASSINADOR_SERPRO, types.get(1).getPlatform());
    }

    @Test
    @Order(2)
    void itiVariantCarriesThePolicy() throws Exception {
        File pdf = TestEnv.blankPdf("iti.pdf", 1);
        File out = new File(pdf.getParent(), "iti-assinado.pdf");
        // Signs page 0 at position 50, 60 with policy RB; the outcome is read through getResult
        // once the constructor returns.
        SignerPDFITI signer = new SignerPDFITI(pdf.getPath(), out.getPath(), 0, 50, 60, "RB");
        assertFalse(signer.getResult().getActionCanceled());

        VerifyResponse response = verify(out);
        assertTrue(response.isValid(), response.getMsgErro());
        // The command's response carries the full policy URL, while the screen adapter keeps only
        // its final file name.
        assertEquals("http://politicas.icpbrasil.gov.br/PA_PAdES_AD_RB_v1_1.der",
                response.getSignerSignatureValidations().get(0).getSignaturePolicy());
        assertEquals("PA_PAdES_AD_RB_v1_1.der", ScreenVerifyPdfAdapter.fromPDFFile(out.getPath()).getAssinaturas().get(0).signaturePolicy);
    }

    @Test
    @Order(3)
    void cancelAtThePasswordIsACancel() throws Exception {
        // A null password makes the user thread press Cancel at the password prompt. The finally
        // block restores it because the field is static and later cases need a real password.
        TestEnv.password = null;
        try {
            File pdf = TestEnv.blankPdf("cancel.pdf", 1);
            SignerPDF signer = new SignerPDF(pdf.getPath(), pdf.getPath() + ".out", 0, 10, 10, 170, 55, "RB");
            assertTrue(signer.getResult().getActionCanceled());
            // A canceled signing must leave no output file behind.
            assertFalse(new File(pdf.getPath() + ".out").exists());
        } finally {
            TestEnv.password = TestPki.PASSWORD;
        }
    }

    @Test
    @Order(3)
    void readerStaysUsableAfterACancelAndWithoutAThemeImage() throws Exception {
        // With defaultTheme=azul, the reader is expected to warn about the stamp image and show no
        // stamp icon.
        TestEnv.settings(TestEnv.pkiA, TestEnv.pkiA, "defaultTheme=azul");
        File pdf = TestEnv.blankPdf("previa.pdf", 2);
        try (PDDocument doc = PDDocument.load(Files.readAllBytes(pdf.toPath()))) {
            for (PDPage each : doc.getPages()) {
                try (PDPageContentStream content = new PDPageContentStream(doc, each)) {
                    content.addRect(50, 50, 100, 100);
                    content.fill();
                }
            }
            doc.save(pdf);
        }
        NewPDFReader[] reader = new NewPDFReader[1];
        SwingUtilities.invokeAndWait(() -> reader[0] = new NewPDFReader(pdf.getPath(), "RB", true));
        JLabel page = (JLabel) field(reader[0], "lblImg");
        MouseEvent click = new MouseEvent(page, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 120, 200, 1, false);
        SwingUtilities.invokeAndWait(() -> page.dispatchEvent(click));
        // The click on the page is what brings up the stamp-image warning, which the user thread
        // records.
        assertTrue(TestEnv.dialogs.stream().anyMatch(d -> d.contains("imagem do carimbo")), TestEnv.dialogs.toString());
        assertEquals(null, ((JLabel) field(reader[0], "lblStamp")).getIcon());

        // Back to plain settings but with a null password, so this signing attempt stops at the
        // password prompt.
        TestEnv.settings(TestEnv.pkiA, TestEnv.pkiA, "");
        TestEnv.password = null;
        JButton sign = (JButton) field(reader[0], "btnValidate");
        try {
            SwingUtilities.invokeAndWait(() -> {
                page.dispatchEvent(click);
                sign.doClick();
            });
            // The test takes the sign button's return to enabled as the end of the canceled
            // attempt.
            while (!sign.isEnabled()) {
                Thread.sleep(100);
            }
        } finally {
            TestEnv.password = TestPki.PASSWORD;
        }
        // Compares the page image object before and after Next by identity; a new object shows the
        // reader still turns pages after the cancel.
        Object shown = field(reader[0], "imagePage");
        JButton next = (JButton) field(reader[0], "btnNext");
        SwingUtilities.invokeAndWait(next::doClick);
        assertNotSame(shown, field(reader[0], "imagePage"));
        JButton cancel = (JButton) field(reader[0], "btnCancel");
        SwingUtilities.invokeAndWait(cancel::doClick);
    }

    @Test
    @Order(3)
    void serproAuthorityInTheChainNamesThePlatform() throws Exception {
        // Builds a signature by hand with signer A's key, so that its certificate list can carry
        // an extra authority certificate.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(TestEnv.pkiA.resolve("signer.p12"))) {
            keys.load(in, TestPki.PASSWORD.toCharArray());
        }
        PrivateKey key = (PrivateKey) keys.getKey("signer", TestPki.PASSWORD.toCharArray());
        X509Certificate cert = (X509Certificate) keys.getCertificate("signer");
        X500Name serpro = new X500Name("CN=Autoridade Certificadora do SERPRO Final v5");
        // A version 1 certificate, self-signed under the SERPRO authority name with signer A's key
        // pair and valid from now to now. The case expects the platform to be named from its
        // presence in the signature's certificates.
        X509CertificateHolder authority = new JcaX509v1CertificateBuilder(serpro, BigInteger.ONE, new Date(), new Date(),
                serpro, cert.getPublicKey()).build(new JcaContentSignerBuilder("SHA256withRSA").build(key));
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", key, cert));
        generator.addCertificates(new CollectionStore<>(List.of(new JcaX509CertificateHolder(cert), authority)));
        File pdf = TestEnv.blankPdf("serpro.pdf", 1);
        // The file is loaded from bytes first, because opening newOutputStream on the same path
        // truncates it before saveIncremental writes.
        try (PDDocument doc = PDDocument.load(Files.readAllBytes(pdf.toPath()));
                java.io.OutputStream out = Files.newOutputStream(pdf.toPath())) {
            PDSignature signature = new PDSignature();
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
            // PDFBox passes in the bytes to sign, and generate with false makes a detached
            // signature. CMSException is wrapped because the callback may only throw IOException.
            doc.addSignature(signature, content -> {
                try {
                    return generator.generate(new CMSProcessableByteArray(content.readAllBytes()), false).getEncoded();
                } catch (CMSException e) {
                    throw new java.io.IOException(e);
                }
            });
            doc.saveIncremental(out);
        }
        assertEquals(SignaturePlatform.ASSINADOR_SERPRO, CertificateTypeIdentifier.identifyCertificatesInPdf(pdf).get(1).getPlatform());
    }

    @Test
    @Order(4)
    void untrustedChainIsInvalid() throws Exception {
        // The signer comes from PKI A, but only B's truststore is trusted, so no trusted chain can
        // be built.
        TestEnv.settings(TestEnv.pkiA, TestEnv.pkiB, "");
        VerifyResponse response = verify(signed);
        assertFalse(response.isValid());
        assertTrue(response.getSignerSignatureValidations().get(0).getValidatorErrors().toString().contains("cadeia confiável"));
        assertEquals(ScreenVerifyPdf.StatusValidacao.INVALIDA, ScreenVerifyPdfAdapter.fromPDFFile(signed.getPath()).getStatusGeral());
    }

    @Test
    @Order(5)
    void changeAfterSigningIsInvalid() throws Exception {
        File changed = new File(signed.getParent(), "alterado.pdf");
        // Works on a copy, so signed stays unchanged for later cases.
        Files.copy(signed.toPath(), changed.toPath(), StandardCopyOption.REPLACE_EXISTING);
        try (PDDocument doc = PDDocument.load(Files.readAllBytes(changed.toPath()))) {
            PDPage page = doc.getPage(0);
            PDAnnotationText note = new PDAnnotationText();
            note.setContents("acrescentado depois");
            page.getAnnotations().add(note);
            // Marks the page as changed, so the incremental save writes it, with the new
            // annotation, after the signed bytes.
            page.getCOSObject().setNeedToBeUpdated(true);
            try (java.io.OutputStream out = Files.newOutputStream(changed.toPath())) {
                doc.saveIncremental(out);
            }
        }
        VerifyResponse response = verify(changed);
        assertFalse(response.isValid());
        ScreenVerifyPdfAdapter adapter = ScreenVerifyPdfAdapter.fromPDFFile(changed.getPath());
        assertEquals(ScreenVerifyPdf.StatusValidacao.INVALIDA, adapter.getStatusGeral());
        assertTrue(adapter.getAlertasGerais().contains(PdfValidationConstants.Messages.INCREMENTAL_CHANGE_SIMPLE));
    }

    @Test
    @Order(6)
    void unsignedAndNonPdfFiles() throws Exception {
        File plain = TestEnv.blankPdf("sem-assinatura.pdf", 1);
        // For a file with no signature, the command reports it in msgErro, and the adapter gives
        // INVALIDA with an empty signature list.
        assertEquals(PdfValidationConstants.Messages.PDF_NO_SIGNATURE, verify(plain).getMsgErro());
        ScreenVerifyPdfAdapter adapter = ScreenVerifyPdfAdapter.fromPDFFile(plain.getPath());
        assertEquals(ScreenVerifyPdf.StatusValidacao.INVALIDA, adapter.getStatusGeral());
        assertTrue(adapter.getAssinaturas().isEmpty());

        File text = new File(plain.getParent(), "texto.pdf");
        // A text file with a .pdf name: building the adapter must throw, with the corrupted-PDF
        // message at the start.
        Files.writeString(text.toPath(), "não sou um PDF");
        Exception e = assertThrows(Exception.class, () -> ScreenVerifyPdfAdapter.fromPDFFile(text.getPath()));
        assertTrue(e.getMessage().startsWith(PdfValidationConstants.Messages.PDF_CORRUPTED), e.getMessage());
    }

    @Test
    @Order(7)
    void crlCacheIsReadWhenSet() throws Exception {
        // lcrCache=true points revocation checks at the CRL file under the settings folder.
        // Deleting that file first means the first check finds no cache.
        TestEnv.settings(TestEnv.pkiA, TestEnv.pkiA, "lcrCache=true");
        Path cached = TestEnv.home.resolve(".assinador-serpro/ac.crl");
        Files.deleteIfExists(cached);
        VerifyResponse response = verify(signed);
        // A missing cache leaves revocation unresolved: the error mentions the local cache, and
        // the screen shows INDETERMINADA rather than INVALIDA.
        assertTrue(response.getSignerSignatureValidations().get(0).getValidatorErrors().toString().contains("cache local"));
        assertEquals(ScreenVerifyPdf.StatusValidacao.INDETERMINADA, ScreenVerifyPdfAdapter.fromPDFFile(signed.getPath()).getStatusGeral());

        // Once A's current CRL is copied into the cache, the same file verifies.
        Files.copy(TestEnv.pkiA.resolve("ca.crl"), cached);
        assertTrue(verify(signed).isValid());
    }

    @Test
    @Order(8)
    void revokedSignerIsInvalidAndCannotSignAgain() throws Exception {
        // the tools window's path: a CRL switch of an earlier operation no longer holds once removed
        TestEnv.settings(TestEnv.pkiA, TestEnv.pkiA, "lcrOff=true");
        // This valid result is taken with the CRL check off; the settings are reset before the
        // revocation below.
        assertEquals(ScreenVerifyPdf.StatusValidacao.VALIDA, ScreenVerifyPdfAdapter.fromPDFFile(signed.getPath()).getStatusGeral());
        TestEnv.settings(TestEnv.pkiA, TestEnv.pkiA, "");
        // Revokes signer A. TestEnv keeps the same PKI for the whole JVM, so the signer stays
        // revoked for anything that runs afterwards.
        TestPki.revoke(TestEnv.pkiA);
        ScreenVerifyPdfAdapter adapter = ScreenVerifyPdfAdapter.fromPDFFile(signed.getPath());
        // The screen reports the revocation as INDETERMINADA with a "revogado em" error, while the
        // command below returns invalid.
        assertEquals(ScreenVerifyPdf.StatusValidacao.INDETERMINADA, adapter.getStatusGeral());
        assertTrue(adapter.getAssinaturas().get(0).erros.toString().contains("revogado em"), adapter.getAssinaturas().get(0).erros.toString());

        VerifyResponse response = verify(signed);
        assertFalse(response.isValid());
        assertTrue(response.getSignerSignatureValidations().get(0).getValidatorErrors().toString().contains("revogado"));

        File pdf = TestEnv.blankPdf("depois.pdf", 1);
        // Signing with the revoked certificate fails in the constructor, and the CRL validator's
        // exception is the cause.
        SerproSignerExcetion e = assertThrows(SerproSignerExcetion.class,
                () -> new SignerPDF(pdf.getPath(), pdf.getPath() + ".out", 0, 10, 10, 170, 55, "RB"));
        assertInstanceOf(CertificateValidatorCRLException.class, e.getCause());

        // With lcrOff=true again, revocation is not checked and the file verifies.
        TestEnv.settings(TestEnv.pkiA, TestEnv.pkiA, "lcrOff=true");
        assertTrue(verify(signed).isValid());
    }

    /**
     * Reads a private field of NewPDFReader by name. If that field is renamed, the lookup throws
     * NoSuchFieldException and the case fails.
     */
    private static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field field = NewPDFReader.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
