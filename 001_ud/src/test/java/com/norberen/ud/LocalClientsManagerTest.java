/*
 * Drives the LocalClientsManager GUI end to end. Setup starts several UdServer instances with
 * different options, writes a config naming them and runs main. Each test then clicks buttons or
 * fires the table's login action and polls for the resulting window or message box. Swing state is
 * touched only inside onEdt and JavaFX state only inside fx. All tests share one manager and
 * table, and closeWindows disposes every other window after each test, so the next test starts
 * from the manager alone.
 */
package com.norberen.ud;

import com.norberen.ud.util.WebEngineStateInstance;
import stubs.ud.UdServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The jobs of LocalClientsManager, started from main, against the server stand-in (needs a display: Xvfb). */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class LocalClientsManagerTest {
    /**
     * Static, so one directory serves every test; config edits made by one test are seen by the
     * others.
     */
    @TempDir
    static Path configDir;
    static LocalClientsManager manager;
    static JTable table;

    @BeforeAll
    static void start() throws Exception {
        // One server backs both Classic and BadContext, which differ only in their context.
        int classic = port("--ldap", "ldap1=corp.example", "--licence", "UCMDB w1 w2 w3 w4 license key migrated from your previous");
        String config = "[" + client("Classic", "localhost", classic, "", "CMS", "")
                + "," + client("Basic", "localhost", port("--basic", "--splash"), "", "CMS", "")
                + "," + client("Apm", "localhost", port("--ldap", "dom1=apm.example"), "", "APM", "Authorised use only")
                + "," + client("Browser", "localhost", port("--modes", "browser,saml"), "", "CMS", "")
                + "," + client("Mfa", "localhost", port("--modes", "browser,mfa"), "", "CMS", "")
                + "," + client("Expired", "localhost", port("--notice", "Your license has expired."), "", "CMS", "")
                + "," + client("BadContext", "localhost", classic, "wrong", "CMS", "")
                + "," + client("Unknown", "no-such-host.invalid", 8080, "", "CMS", "") + "]";
        Files.writeString(configDir.resolve("config.json"), config);
        // Must be set before main runs; the first test checks that it ends up as programDataPath.
        System.setProperty("configlocation", configDir.toString());
        // The test expects main to split this string into the separate properties ud.test.a and
        // ud.test.b.
        System.setProperty("customConfiguration", "ud.test.a=1 ud.test.b=2");
        LocalClientsManager.main(new String[0]);
        // main returns before the frame shows, so the frame is polled for; an empty title matches
        // any titled window.
        manager = waitFor(() -> (LocalClientsManager) find(LocalClientsManager.class, ""));
        // Private field read by reflection; every login helper acts on this table.
        table = (JTable) field(manager, "clientTable");
    }

    /**
     * Server arguments are port, user and password, followed by the options. Port 0 is passed, and
     * the port actually used is read back with getPort.
     */
    static int port(String... options) throws Exception {
        String[] args = new String[options.length + 3];
        args[0] = "0";
        args[1] = "admin";
        args[2] = "secret";
        System.arraycopy(options, 0, args, 3, options.length);
        return UdServer.start(args).getPort();
    }

    /**
     * Builds one JSON client entry: for example, ("Basic","localhost",5000,"","CMS","") gives
     * {"hostLabel":"Basic","host":"localhost","port":5000,"protocol":"http","context":"",...}.
     * Values are inserted unescaped, so they must hold no quotes or backslashes.
     */
    static String client(String label, String host, int port, String context, String type, String disclaimer) {
        return String.format("{\"hostLabel\":\"%s\",\"host\":\"%s\",\"port\":%d,\"protocol\":\"http\",\"context\":\"%s\","
                + "\"UCMDBType\":\"%s\",\"disclaimerText\":\"%s\"}", label, host, port, context, type, disclaimer);
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Runs on the EDT because the windows are Swing; the shared manager is kept open.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w != manager && w.isShowing()) {
                    w.dispose();
                }
            }
            return null;
        });
    }

    @Test
    void startShowsSavedClientsWithSettingsAndLog() throws Exception {
        assertEquals("1", System.getProperty("ud.test.a"));
        assertEquals("2", System.getProperty("ud.test.b"));
        assertEquals(configDir.toString(), Consts.programDataPath);
        // rowOf reads the table, so the check runs on the EDT.
        assertTrue(onEdt(() -> rowOf("Classic") >= 0 && rowOf("Unknown") >= 0 && manager.isShowing()));
        // Startup is expected to have set log.file.path and written to localclient.log there.
        assertTrue(new File(System.getProperty("log.file.path"), "localclient.log").length() > 0);
    }

    @Test
    void addEditRemoveRewriteConfig() throws Exception {
        click((JButton) field(manager, "addButton"));
        AddOrUpdateClientDialog add = waitFor(() -> (AddOrUpdateClientDialog) find(AddOrUpdateClientDialog.class, "Add"));
        onEdt(() -> {
            add.hostField.setText("cmdb.example.com");
            add.portField.setText("8443");
            add.protocolBox.setSelectedItem("https");
            add.contextField.setText("ctx");
            add.okButton.doClick();
            return null;
        });
        // Saving happens asynchronously, so the config is reloaded until the entry appears; a
        // client added without a label is expected under its host name.
        ClientInfo added = waitFor(() -> saved("cmdb.example.com"));
        assertEquals("https://cmdb.example.com:8443/ctx", added.getUrl());

        onEdt(() -> select("cmdb.example.com"));
        click((JButton) field(manager, "editButton"));
        AddOrUpdateClientDialog edit = waitFor(() -> (AddOrUpdateClientDialog) find(AddOrUpdateClientDialog.class, "Edit"));
        onEdt(() -> {
            edit.labelField.setText("Renamed");
            edit.okButton.doClick();
            return null;
        });
        assertEquals(8443, waitFor(() -> saved("Renamed")).getPort());
        // Editing replaces the entry rather than adding one, so the old label is gone.
        assertNull(saved("cmdb.example.com"));

        onEdt(() -> select("Renamed"));
        click((JButton) field(manager, "removeButton"));
        JOptionPane confirm = waitFor(LocalClientsManagerTest::optionPane);
        onEdt(() -> {
            // Setting the value ends the pane's dialog with OK, just as pressing the button would.
            confirm.setValue(JOptionPane.OK_OPTION);
            return null;
        });
        // Both the saved config and the table must drop the entry, while the other clients stay.
        waitFor(() -> saved("Renamed") == null && onEdt(() -> rowOf("Renamed")) < 0);
        assertNotNull(saved("Classic"));
    }

    @Test
    void aboutShowsClientVersion() throws Exception {
        click((JButton) field(manager, "aboutButton"));
        JDialog about = waitFor(() -> (JDialog) find(JDialog.class, "About"));
        assertTrue(onEdt(() -> texts(about)).contains("Version " + clientVersion.getExternalVersion()));
    }

    @Test
    void classicLoginOpensServerPage() throws Exception {
        login("Classic");
        LocalClient client = waitFor(() -> (LocalClient) find(LocalClient.class, "Classic"));
        String texts = onEdt(() -> texts(client));
        // Only the middle of the licence text passed at setup is matched, so any wording around it
        // is free.
        assertTrue(texts.contains("w1 w2 w3 w4"), texts);
        assertEquals("corp.example", onEdt(() -> client.ldapBox.getSelectedItem()));
        assertEquals("Default Client (Actual)", onEdt(() -> client.customerBox.getSelectedItem()));
        onEdt(() -> {
            client.usernameField.setText("admin");
            client.passwordField.setText("wrong");
            // invokeLater is used because the failed login opens a modal box; message() then reads
            // and closes it.
            SwingUtilities.invokeLater(client.loginButton::doClick);
            return null;
        });
        assertEquals("Invalid user name or password.", message());
        onEdt(() -> {
            client.passwordField.setText("secret");
            // A direct doClick is possible here because a successful login does not block on a
            // modal box.
            client.loginButton.doClick();
            return null;
        });
        JFrame page = waitFor(() -> (JFrame) find(JFrame.class, "UCMDB - Classic"));
        // The page echoes the user, plus the customer id and LDAP server id preselected in the
        // boxes.
        assertTrue(onEdt(() -> find(page, JEditorPane.class).getText()).contains("Logged in as admin, customer 1, LDAP server ldap1"));
    }

    @Test
    void basicAuthenticationAndSplashScreen() throws Exception {
        login("Basic");
        // With --basic, a BasicAuthentication dialog is expected before the login window.
        BasicAuthentication ba = waitFor(() -> (BasicAuthentication) find(BasicAuthentication.class, ""));
        onEdt(() -> {
            ba.usernameField.setText("admin");
            ba.passwordField.setText("secret");
            ba.okButton.doClick();
            return null;
        });
        LocalClient client = waitFor(() -> (LocalClient) find(LocalClient.class, "Basic"));
        assertNotNull(onEdt(() -> client.customerBox));
    }

    @Test
    void apmShowsDisclaimerAndApmLdapServers() throws Exception {
        login("Apm");
        // The disclaimer text from the config shows as a message box before the login window.
        assertEquals("Authorised use only", message());
        LocalClient client = waitFor(() -> (LocalClient) find(LocalClient.class, "Apm"));
        assertEquals("apm.example", onEdt(() -> client.ldapBox.getSelectedItem()));
    }

    @Test
    void browserLoginShowsWebViewTwice() throws Exception {
        // Runs twice, so a second web view must open after the first one closed; the JavaFX
        // runtime has to survive the first window.
        for (int i = 0; i < 2; i++) {
            login("Browser");
            SelectAuthTypeForClassicUCMDBDialog select = waitFor(() -> (SelectAuthTypeForClassicUCMDBDialog) find(SelectAuthTypeForClassicUCMDBDialog.class, ""));
            onEdt(() -> {
                select.samlButton.setSelected(true);
                select.okButton.doClick();
                return null;
            });
            Stage stage = waitFor(() -> fx(() -> {
                for (javafx.stage.Window w : javafx.stage.Window.getWindows()) {
                    // Every JavaFX window is taken to hold a WebView as its scene root;
                    // getDocument becomes non-null once the page has loaded.
                    WebView view = (WebView) w.getScene().getRoot();
                    if (w.isShowing() && view.getEngine().getDocument() != null) {
                        return (Stage) w;
                    }
                }
                return null;
            }));
            // Choosing SAML must add the auth=saml query that RequestUrlUtil.getLoginUrl appends.
            assertTrue(fx(() -> ((WebView) stage.getScene().getRoot()).getEngine().getLocation()).endsWith("/ucmdb-ui/browser_login.jsp?auth=saml"));
            fx(() -> {
                stage.close();
                return null;
            });
            // Closing the stage fires onHidden, which clears the flag being polled here.
            waitFor(() -> !WebEngineStateInstance.getInstance().isWebViewDisplayed());
        }
    }

    @Test
    void multiFactorLoginCopiesCookiesEachTime() throws Exception {
        for (int i = 0; i < 2; i++) {
            login("Mfa");
            // With MFA the login window is a Swing JFrame, not a JavaFX stage.
            JFrame frame = waitFor(() -> (JFrame) find(JFrame.class, "UCMDB Login - Mfa"));
            ClientInfo mfa = WebEngineStateInstance.getInstance().getSelectedClientInfo();
            waitFor(() -> mfa.getCookie() != null && mfa.getCookie().startsWith("JSESSIONID="));
            // Cleared so that the second pass proves the cookie is copied again rather than left
            // over.
            mfa.setCookie(null);
            onEdt(() -> {
                frame.dispose();
                return null;
            });
            waitFor(() -> !WebEngineStateInstance.getInstance().isWebViewDisplayed());
        }
    }

    @Test
    void errorPaths() throws Exception {
        login("Unknown");
        // The failure message starts with the fixed prefix followed by the client's URL.
        assertTrue(message().startsWith(LocalClientsManager.FAILED_TO_CONNECT_TO + "http://no-such-host.invalid:8080/"));
        login("BadContext");
        assertEquals("Please configure the context correctly.", message());
        login("Expired");
        assertEquals(LoginStates.STATE_LICENSE_EXPIRED.getMessage(), message());
    }

    // helpers

    static void login(String label) throws Exception {
        // Selects on the EDT, then fires the login action later, so any modal box it opens does
        // not block the caller.
        onEdt(() -> select(label));
        SwingUtilities.invokeLater(() -> table.getActionMap().get("performLoginAction")
                .actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "")));
    }

    static Object select(String label) {
        int row = rowOf(label);
        // An unknown label gives -1, and this call throws for it.
        table.setRowSelectionInterval(row, row);
        table.setColumnSelectionInterval(0, 0);
        return null;
    }

    static int rowOf(String label) {
        for (int i = 0; i < table.getRowCount(); i++) {
            // Rows are matched on the text of column 0, which is expected to show the host label.
            if (label.equals(table.getValueAt(i, 0).toString())) {
                return i;
            }
        }
        return -1;
    }

    static ClientInfo saved(String label) {
        List<ClientInfo> clients = LocalClientsManager.load();
        // A null result from load is treated as no clients.
        for (ClientInfo ci : clients == null ? List.<ClientInfo>of() : clients) {
            if (label.equals(ci.getHostLabel())) {
                return ci;
            }
        }
        return null;
    }

    /**
     * invokeLater, not invokeAndWait: the click may open a modal dialog that would block until
     * closed, so the caller returns at once and polls for the window.
     */
    static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    static JOptionPane optionPane() {
        for (Window w : Window.getWindows()) {
            // Returns the first showing dialog that holds an option pane, or null so that waitFor
            // keeps polling.
            if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class) != null) {
                return find((JDialog) w, JOptionPane.class);
            }
        }
        return null;
    }

    /** text of the message box that shows next; closes it */
    static String message() throws Exception {
        JOptionPane pane = waitFor(LocalClientsManagerTest::optionPane);
        return onEdt(() -> {
            Object m = pane.getMessage();
            // Disposing the dialog closes the box, so the next message() call finds the next one.
            SwingUtilities.getWindowAncestor(pane).dispose();
            // A text component message yields its text; any other message goes through
            // String.valueOf.
            return m instanceof JTextComponent ? ((JTextComponent) m).getText() : String.valueOf(m);
        });
    }

    static Window find(Class<? extends Window> type, String title) {
        for (Window w : Window.getWindows()) {
            // Only frames and dialogs have titles; other windows count as "". A window matches
            // when its title contains the given text, so "" matches any window whose title is not
            // null.
            String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof JDialog ? ((JDialog) w).getTitle() : "";
            if (type.isInstance(w) && w.isShowing() && t != null && t.contains(title)) {
                return w;
            }
        }
        return null;
    }

    static <C> C find(Container c, Class<C> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                return type.cast(k);
            }
            // Depth-first; a matching subtree is searched twice, once to test it and once to
            // return the result.
            if (k instanceof Container && find((Container) k, type) != null) {
                return find((Container) k, type);
            }
        }
        return null;
    }

    static String texts(Container c) {
        StringBuilder s = new StringBuilder();
        for (Component k : c.getComponents()) {
            // Collects only JLabel texts, one per line, in component order, descending into nested
            // containers.
            s.append(k instanceof JLabel ? ((JLabel) k).getText() + "\n" : "");
            s.append(k instanceof Container ? texts((Container) k) : "");
        }
        return s.toString();
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not on its
        // superclasses.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        // Blocks until the task has run on the EDT; a checked exception is caught there and
        // rethrown on the calling thread.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    static <T> T fx(Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(task.call());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        // Waits up to 10 seconds; an exception thrown by the task surfaces wrapped in an
        // ExecutionException.
        return result.get(10, TimeUnit.SECONDS);
    }

    /** polls until the value is there (not null, not false) */
    @SuppressWarnings("unchecked")
    static <T> T waitFor(Callable<T> probe) throws Exception {
        // 300 polls of 100 ms give about 30 seconds, inside each test's 60-second limit.
        for (int i = 0; i < 300; i++) {
            T value;
            try {
                value = probe.call();
            } catch (IllegalStateException e) {
                value = null; // JavaFX not started yet
            }
            // A Boolean probe finishes only on true; any other probe finishes on any non-null
            // value.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        // fail always throws, so nothing is returned; the call only satisfies the generic return
        // type.
        return fail("timed out");
    }
}
