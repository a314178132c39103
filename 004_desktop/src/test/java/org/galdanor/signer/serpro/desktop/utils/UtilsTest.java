/*
 * Unit tests for the desktop helpers: CPF/CNPJ masking and extraction from subject strings and
 * certificates, Brasília-time formatting of time stamps and expiry messages, NTP time,
 * network-error detection, accent- and case-insensitive matching, and telemetry posting. The
 * certificate and telemetry tests call TestEnv.setUp() before they touch TestEnv.pkiA or
 * TestEnv.server. The telemetry test points TelemetryUtil at the loopback server through a system
 * property and then waits for its POST to be recorded.
 */
package org.galdanor.signer.serpro.desktop.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.FileInputStream;
import java.net.ConnectException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.galdanor.signer.serpro.desktop.TestEnv;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.signer.LoopbackServer;
import stubs.signer.TestPki;

class UtilsTest {

    @Test
    void cpfIsMaskedAndCnpjFormatted() {
        // A CPF keeps only its middle digits, so 123.456.789-01 shows as ***.456.789-**. A
        // 14-digit CNPJ is punctuated, not masked. Input of neither length (12345) comes back
        // unchanged, and null gives an empty string.
        assertEquals("CPF: ***.456.789-**", CpfCnpjUtils.formatCpfCnpj("123.456.789-01"));
        assertEquals("CNPJ: 11.222.333/0001-81", CpfCnpjUtils.formatCpfCnpj("11222333000181"));
        assertEquals("12345", CpfCnpjUtils.formatCpfCnpj("12345"));
        assertEquals("", CpfCnpjUtils.formatCpfCnpj(null));
        // From a subject, SERIALNUMBER wins over UID (the zeros appear, not the nines), and 11
        // digits after a colon in the CN are taken. Subjects holding only a 14-digit CNPJ give an
        // empty string.
        assertEquals("CPF: ***.000.000-**", CpfCnpjUtils.extractCpfFromSubject("UID=99999999999,SERIALNUMBER=00000000000"));
        assertEquals("CPF: ***.456.789-**", CpfCnpjUtils.extractCpfFromSubject("CN=Fulano:12345678901,O=X"));
        assertEquals("", CpfCnpjUtils.extractCpfFromSubject("CN=Empresa 11222333000181"));
        assertEquals("", CpfCnpjUtils.extractCpfFromSubject("CN=EMPRESA LTDA:11222333000181,SERIALNUMBER=11222333000181"));
    }

    @Test
    void cpfComesFromTheCertificate() throws Exception {
        TestEnv.setUp();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(TestEnv.pkiA.resolve("signer.p12").toFile())) {
            keys.load(in, TestPki.PASSWORD.toCharArray());
        }
        // Alias "signer" in pkiA's signer.p12 is opened with TestPki.PASSWORD, and both extraction
        // routes must give the same masked CPF.
        X509Certificate cert = (X509Certificate) keys.getCertificate("signer");
        assertEquals("CPF: ***.456.789-**", CpfCnpjUtils.extractCpfFromCertificate(cert));
        assertEquals("CPF: ***.456.789-**", CpfCnpjUtils.extractCpfFromOtherNameDirect(cert));
    }

    @Test
    void timestampsAreShownInBrasiliaTime() {
        // 22:59 UTC is shown as 19:59, three hours behind. Both the millisecond "UTC" form and the
        // plain "GMT" form parse, and text that doesn't parse comes back as it is.
        assertEquals("19/11/2025 às 19:59 (horário de Brasília)", DateUtils.formatarDataCarimbo("19-nov-2025 22:59:08:633 UTC"));
        assertEquals("19/11/2025 às 19:59 (horário de Brasília)", DateUtils.formatarDataCarimbo("19-nov-2025 22:59:08 GMT"));
        assertEquals("sem data", DateUtils.formatarDataCarimbo("sem data"));
        // A dotted date such as 02.10.2025 in a validity message becomes an expiry message with
        // slashes. Any other message passes through unchanged.
        assertEquals("Certificado expirado em 02/10/2025", DateUtils.reformatarMensagemExpirado("Certificado válido até 02.10.2025."));
        assertEquals("outra mensagem", DateUtils.reformatarMensagemExpirado("outra mensagem"));
    }

    @Test
    @Timeout(value = 30, unit = TimeUnit.SECONDS)
    void ntpDateIsTheServersCurrentTime() {
        // NTPDate gives null when nothing answers, and assumeTrue then skips the test instead of
        // failing it. Otherwise the date must lie within 5000 ms of the local clock.
        Date date = NetUtil.NTPDate();
        assumeTrue(date != null, "no NTP server on loopback");
        assertTrue(Math.abs(date.getTime() - System.currentTimeMillis()) < 5000, date.toString());
    }

    @Test
    void networkErrorsAreRecognised() {
        // Strings are matched regardless of case, and null is false. For a Throwable, a
        // ConnectException cause counts, while the same words only in its message do not.
        assertTrue(NetworkUtils.isNetworkError("Falha: Connection Refused"));
        assertFalse(NetworkUtils.isNetworkError("Assinatura inválida"));
        assertFalse(NetworkUtils.isNetworkError((String) null));
        assertTrue(NetworkUtils.isNetworkError(new RuntimeException("x", new ConnectException("y"))));
        assertFalse(NetworkUtils.isNetworkError(new RuntimeException("connection refused")));
    }

    @Test
    void accentsAndCaseAreIgnored() {
        // ã, í and capitals are folded before the containment check. "revogação" still does not
        // contain "revogado", since the endings differ after folding.
        assertTrue(new StringSemAcentoCaseInsensitive("Não foi possível acessar a LCR").contains("nao foi possivel acessar a lcr"));
        assertFalse(new StringSemAcentoCaseInsensitive("revogação").contains("revogado"));
    }

    @Test
    @Timeout(value = 30, unit = TimeUnit.SECONDS)
    void telemetryReachesThisMachine() throws Exception {
        TestEnv.setUp();
        // The endpoint uses whatever port TestEnv's loopback server was given.
        System.setProperty("telemetry.override.endpoint",
                "http://127.0.0.1:" + TestEnv.server.getAddress().getPort() + "/telemetria/v1/eventos");
        // Counting earlier posts lets the test find its own body at index before, even after other
        // tests have posted. The loop polls every 50 ms instead of assuming sendError has posted
        // before it returns, and the 30-second timeout bounds the wait.
        int before = LoopbackServer.posts().size();
        TelemetryUtil.sendError("UtilsTest", "falha de teste", null);
        while (LoopbackServer.posts().size() == before) {
            Thread.sleep(50);
        }
        assertTrue(LoopbackServer.posts().get(before).contains("falha de teste"));
    }
}
