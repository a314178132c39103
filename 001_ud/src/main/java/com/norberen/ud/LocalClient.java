/*
 * Shows a login window for one connection. On Login it posts the user name, the password and any
 * chosen customer and LDAP server as a URL-encoded form to the login path that matches the server
 * type. The request goes through SecurityUtil.openURLConnection with a callback that prepares
 * output, the content type and the stored cookie. A 200 answer opens the returned HTML in a
 * read-only frame and closes the login window; anything else shows a warning.
 */
package com.norberen.ud;

import com.norberen.ud.security.SecurityUtil;
import com.norberen.ud.security.TaskBeforeConnect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Login window of the classic path: sends the user's credentials with the session cookie to the server's login and
 * opens the page that it answers with.
 */
public class LocalClient extends JFrame {
    private static final Logger logger = LogManager.getLogger(LocalClient.class);
    private static final String CMS_LOGIN = "/ucmdb-ui/login.do";
    private static final String APM_LOGIN = "/topaz/login.do";

    JTextField usernameField = new JTextField(20);
    JPasswordField passwordField = new JPasswordField(20);
    /**
     * Null when the client has no customer choices, and then login() sends no customerId. ldapBox
     * works the same way for ldapServerId.
     */
    JComboBox<String> customerBox;
    JComboBox<String> ldapBox;
    JButton loginButton = new JButton("Login");
    private final ClientInfo clientInfo;
    private final Map<String, String> customerIds;
    private final Map<String, String> ldapServerIds;

    public LocalClient(LocalClientsManager manager, ClientInfo clientInfo, String licenceWarning, String newLicence) {
        super("UCMDB Login - " + clientInfo.getHostLabel());
        this.clientInfo = clientInfo;
        this.customerIds = clientInfo.getCustomerIds();
        this.ldapServerIds = clientInfo.getLDAPServerIds();
        setIconImage(manager.getIconImage());
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.add(new JLabel("User name:"));
        fields.add(usernameField);
        fields.add(new JLabel("Password:"));
        fields.add(passwordField);
        if (customerIds != null && !customerIds.isEmpty()) {
            // The box lists the map's texts in its iteration order, so a selected index later maps
            // back to the key at the same position.
            customerBox = new JComboBox<>(customerIds.values().toArray(new String[0]));
            fields.add(new JLabel("Customer:"));
            fields.add(customerBox);
        }
        if (ldapServerIds != null && !ldapServerIds.isEmpty()) {
            ldapBox = new JComboBox<>(ldapServerIds.values().toArray(new String[0]));
            fields.add(new JLabel("LDAP server:"));
            fields.add(ldapBox);
        }
        JPanel notices = new JPanel(new GridLayout(0, 1));
        // Each notice appears only when its text is non-null and non-empty.
        if (licenceWarning != null && !licenceWarning.isEmpty()) {
            notices.add(notice(licenceWarning));
        }
        if (newLicence != null && !newLicence.isEmpty()) {
            notices.add(notice("A new license is required: " + newLicence));
        }
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(notices, BorderLayout.NORTH);
        content.add(fields, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(loginButton);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(loginButton);
        loginButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                login();
            }
        });
        pack();
        setLocationRelativeTo(manager);
        setVisible(true);
    }

    private static JLabel notice(String text) {
        JLabel label = new JLabel(text);
        label.setForeground(Color.decode("#c0392b"));
        return label;
    }

    private void login() {
        StringBuilder form = new StringBuilder();
        addParam(form, "username", usernameField.getText());
        // For user a b and password p&q the body so far reads username=a+b&password=p%26q.
        addParam(form, "password", new String(passwordField.getPassword()));
        if (customerBox != null) {
            addParam(form, "customerId", keyOf(customerIds, customerBox.getSelectedIndex()));
        }
        if (ldapBox != null) {
            addParam(form, "ldapServerId", keyOf(ldapServerIds, ldapBox.getSelectedIndex()));
        }
        final byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
        // Only the exact type APM uses the topaz login; CMS, ITOM Platform and any other value use
        // the ucmdb-ui one.
        String path = "APM".equals(clientInfo.getUCMDBType()) ? APM_LOGIN : CMS_LOGIN;
        try {
            HttpURLConnection con = (HttpURLConnection) SecurityUtil.openURLConnection(new URL(clientInfo.getUrl() + path),
                    new TaskBeforeConnect() {
                        @Override
                        public void connectionSet(URLConnection conn) {
                            // These settings are made in the callback, before the connection
                            // opens, because output mode and request headers can't change once it
                            // is connected. Without setDoOutput the getOutputStream call below
                            // would fail.
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            // An empty cookie string sends no Cookie header, such as the one
                            // JavaCefFrameEngine stores when the web view held no cookies.
                            if (clientInfo.getCookie() != null && !clientInfo.getCookie().isEmpty()) {
                                conn.setRequestProperty("Cookie", clientInfo.getCookie());
                            }
                        }
                    }, clientInfo.getTrustStorePassword());
            // The body must be written and the stream closed before getResponseCode, which sends
            // the request and waits for the answer.
            try (OutputStream out = con.getOutputStream()) {
                out.write(body);
            }
            int code = con.getResponseCode();
            // Codes of 400 and up carry their body on the error stream. That stream can be null,
            // and the body is then read as an empty string.
            InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
            String answer = in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8);
            IOUtils.closeQuietly(in);
            logger.info("Login to " + clientInfo.getUrl() + " answered " + code);
            // Only 200 counts as success. Any other code, even one below 400, shows the body, or
            // the code when the body is empty.
            if (code == HttpURLConnection.HTTP_OK) {
                // The page opens before dispose() because openPage takes its icon and position
                // from this window.
                openPage(con.getURL().toString(), answer);
                dispose();
            } else {
                JOptionPane.showMessageDialog(this, answer.isEmpty() ? "Login failed (" + code + ")" : answer,
                        "Login failed", JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception ex) {
            logger.error("Login to " + clientInfo.getUrl() + " failed", ex);
            JOptionPane.showMessageDialog(this, LocalClientsManager.FAILED_TO_CONNECT_TO + clientInfo.getUrl() + ".",
                    "Warning", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void openPage(String url, String html) {
        // JEditorPane renders the answer as static HTML and runs no scripts.
        JEditorPane page = new JEditorPane("text/html", html);
        page.setEditable(false);
        JFrame frame = new JFrame("UCMDB - " + clientInfo.getHostLabel() + " - " + url);
        frame.setIconImage(getIconImage());
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.add(new JScrollPane(page));
        frame.setSize(new Dimension(900, 600));
        frame.setLocationRelativeTo(this);
        frame.setVisible(true);
    }

    private static String keyOf(Map<String, String> map, int index) {
        // The box starts with its first item selected and can't be cleared, so index is never -1.
        // For example, customers {7=Main, 9=Lab} with Lab selected give index 1 and key 9.
        return map.keySet().toArray(new String[0])[index];
    }

    private static void addParam(StringBuilder form, String name, String value) {
        // An ampersand goes before every pair except the first. URLEncoder applies form encoding,
        // so spaces become + and & becomes %26.
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(name).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
    }
}
