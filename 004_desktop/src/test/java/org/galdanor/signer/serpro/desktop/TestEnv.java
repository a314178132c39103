/*
 * Keeps one static test setup for the whole JVM: a temporary user home that user.home points to,
 * and two test PKIs whose CRL address is a loopback server. It also holds the signer's settings
 * file and a daemon thread that plays the user. Tests rewrite the settings between cases, set
 * password to steer the password prompt, and read dialogs to see what was shown.
 */
package org.galdanor.signer.serpro.desktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

import com.sun.net.httpserver.HttpServer;

import stubs.signer.LoopbackServer;
import stubs.signer.TestPki;

/**
 * Shared test set-up: a user home with the signer's settings, two test PKIs (A is trusted; B is
 * not), the loopback server for A's CRL and a "user" that answers the signer's dialogs.
 */
public final class TestEnv {

    public static Path home;
    public static Path pkiA;
    public static Path pkiB;
    public static HttpServer server;
    /** Texts of the dialogs answered, oldest first. */
    public static final List<String> dialogs = Collections.synchronizedList(new ArrayList<>());
    /** Answer of the password dialog: the password, or null to cancel. */
    public static volatile String password = TestPki.PASSWORD;

    private TestEnv() {
    }

    /**
     * Synchronized and idempotent, so each test class may call it. Later calls return at once and
     * reset neither the PKIs nor the settings.
     */
    public static synchronized void setUp() throws Exception {
        if (home != null) {
            return;
        }
        home = Files.createTempDirectory("signer-home");
        // Settings paths built from user.home after this point fall inside the temporary
        // directory.
        System.setProperty("user.home", home.toString());
        // Port 0 takes a free port. The server must start before the PKIs, because the CRL address
        // written into them needs its real port.
        server = LoopbackServer.start(0, home.resolve("pkiA"));
        String crlUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ca.crl";
        pkiA = home.resolve("pkiA");
        pkiB = home.resolve("pkiB");
        TestPki.create(pkiA, crlUrl, "PF");
        // PKI B gets the same CRL address as PKI A.
        TestPki.create(pkiB, crlUrl, "PF");
        settings(pkiA, pkiA, "");
        Thread user = new Thread(TestEnv::answerDialogs, "test-user");
        user.setDaemon(true);
        user.start();
    }

    /** Writes the user's settings: the signer of {@code keys}, the CA of {@code trusted}, extra lines. */
    public static void settings(Path keys, Path trusted, String extra) throws Exception {
        Path folder = home.resolve(".assinador-serpro");
        Files.createDirectories(folder);
        // Overwrites the whole file, so extra lines from an earlier call are dropped. The extra
        // text is appended as given and may be empty.
        Files.writeString(folder.resolve("serpro-signer.properties"),
                "keystore=" + keys.resolve("signer.p12") + "\ntruststore=" + trusted.resolve("truststore.p12")
                        + "\ntruststorePassword=" + TestPki.PASSWORD
                        + "\npolicy.RB.hash=V2hhdGV2ZXIgcG9saWN5IGhhc2ggMzIgYnl0ZXMhISE=\n" + extra);
    }

    public static File blankPdf(String name, int pages) throws Exception {
        File file = home.resolve(name).toFile();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                doc.addPage(new PDPage());
            }
            doc.save(file);
        }
        return file;
    }

    /**
     * Every 100 ms, on the event thread, answers each showing dialog that holds a JOptionPane. Any
     * failure in a round is ignored and the next round tries again.
     */
    private static void answerDialogs() {
        while (true) {
            try {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof JDialog && window.isShowing()) {
                            JOptionPane pane = find((JDialog) window, JOptionPane.class);
                            if (pane != null) {
                                answer(pane);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // next round
            }
        }
    }

    private static void answer(JOptionPane pane) {
        JPasswordField field = pane.getMessage() instanceof Container
                ? find((Container) pane.getMessage(), JPasswordField.class) : null;
        if (field != null) {
            field.setText(password);
            // A null password answers Cancel; any other value answers OK.
            pane.setValue(password == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
            return;
        }
        // Other dialogs are recorded by their message text and then closed: yes/no questions get
        // No and all others get OK, so confirmations are always declined.
        dialogs.add(String.valueOf(pane.getMessage()));
        pane.setValue(pane.getOptionType() == JOptionPane.YES_NO_OPTION ? JOptionPane.NO_OPTION : JOptionPane.OK_OPTION);
    }

    /**
     * Searches depth-first in component order and returns the first descendant of the given type.
     * It returns null when there is none, and the container itself is never tested.
     */
    public static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
