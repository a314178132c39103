package com.norberen.ud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.intellij.uiDesigner.core.Spacer;
import com.norberen.ud.javafx.JavaCefFrameEngine;
import com.norberen.ud.javafx.JavaFXWebEngine;
import com.norberen.ud.security.SecurityUtil;
import com.norberen.ud.security.TaskBeforeConnect;
import com.norberen.ud.util.RequestUrlUtil;
import com.norberen.ud.util.WebEngineStateInstance;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Main UI
 */
public class LocalClientsManager extends JFrame {
    public static final String FAILED_TO_CONNECT_TO = "Failed to connect to ";
    private JPanel mainPanel;
    private JButton addButton;
    private JButton removeButton;
    private JButton editButton;
    private JTable clientTable;
    private JButton aboutButton;

    public static final String NEWLICENSE = "license key migrated from your previous";
    public static final String V2NEWLICENSE = "UCMDB requires a unit-based license key (V2)";

    private static final String WARNING = "Warning";

    private static Logger logger;
    static {
        try {
            String LOG_PATH = new File(".").getCanonicalPath() + "/runtime/log";
            System.setProperty("log.file.path", LOG_PATH);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        logger = LogManager.getLogger(LocalClientsManager.class);
        HttpUtil.trustHTTP();
    }

    private DefaultTableModel clientTableModel;

    private static final String APM_LOGIN_URL = "%s://%s:%d%s/topaz/login.jsp";

    /**
     * Sole constructor.
     */
    public LocalClientsManager() {

        $$$setupUI$$$();

        clientTableModel = new DefaultTableModel(ClientInfo.getColumns(), 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                if (columnIndex >= 4)
                    return Comparable.class;
                else
                    return super.getColumnClass(columnIndex);
            }
        };
        setIcon();
        setTitle("UCMDB Local Client");

        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                AddOrUpdateClientDialog dialog = new AddOrUpdateClientDialog(LocalClientsManager.this);
                ClientInfo clientInfo = dialog.getClientInfo();
                if(clientInfo!=null){
                    if (clientInfo.getHostLabel().isEmpty())
                        clientInfo.setHostLabel(clientInfo.getHost());
                    clientTableModel.addRow(clientInfo.getRow());
                    save();
                }

            }
        });

        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int selectedIndex = getSelectRowInModel();
                if (selectedIndex > -1) {
                    int option = JOptionPane.showConfirmDialog(mainPanel, "Are you sure you want to delete this entry?", "Confirm", JOptionPane.OK_CANCEL_OPTION);
                    if (option == JOptionPane.OK_OPTION) {
                        clientTableModel.removeRow(selectedIndex);
                        editButton.setEnabled(false);
                        removeButton.setEnabled(false);
                        save();
                    }
                }
            }
        });


        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ClientInfo clientInfo = getSelectedClient();
                if (clientInfo != null) {
                    if (clientInfo.getHostLabel().isEmpty())
                        clientInfo.setHostLabel(clientInfo.getHost());
                    AddOrUpdateClientDialog dialog = new AddOrUpdateClientDialog(LocalClientsManager.this, clientInfo);
                    ClientInfo newClientInfo = dialog.getClientInfo();
                    if(newClientInfo!=null){
                        int selectedRowInModel = getSelectRowInModel();
                        clientTableModel.removeRow(selectedRowInModel);
                        clientTableModel.insertRow(selectedRowInModel, newClientInfo.getRow());
                        int selectedRow = clientTable.getRowSorter().convertRowIndexToView(selectedRowInModel);
                        clientTable.setRowSelectionInterval(selectedRow, selectedRow);
                        save();
                    }
                }
            }
        });

        InputMap inputMap = clientTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = clientTable.getActionMap();
        inputMap.put(KeyStroke.getKeyStroke("ENTER"), "performLoginAction");
        actionMap.put("performLoginAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                performLogin(e);
            }

        });

        clientTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                performLogin(e);
            }

            public void mouseExited(MouseEvent e) {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        clientTable.addMouseMotionListener(new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                int column = clientTable.columnAtPoint(e.getPoint());
                if (column == 0) {
                    setCursor(new Cursor(Cursor.HAND_CURSOR));
                } else {
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });

        aboutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JOptionPane optionPane = new JOptionPane("", JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[]{}, null);
                JButton closeButton = new JButton("Close");
                JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                buttonPanel.add(closeButton);
                optionPane.setBorder(new EmptyBorder(0, 0, 0, 0));
                final JDialog dialog = optionPane.createDialog(null, "About");
                dialog.add(buttonPanel, BorderLayout.SOUTH);
                closeButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        dialog.dispose();
                    }
                });

                optionPane.setMessage(new AboutDialogPanel(LocalClientsManager.this));
                dialog.pack();
                dialog.setLocationRelativeTo(null);
                dialog.setVisible(true);
            }
        });


    }

    private void performLogin(AWTEvent e) {
        WebEngineStateInstance instance = WebEngineStateInstance.getInstance();
        if (instance.isWebViewDisplayed()) {
            logger.warn("Please don't try to launch one more webview to perform login while there already have one launched.");
            JOptionPane.showMessageDialog(mainPanel,
                    "Cannot launch one more webview to perform login while there already have one launched.", WARNING, JOptionPane.WARNING_MESSAGE);
            return;
        }

        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);

        int selectColumn = clientTable.getSelectedColumn();

        if (null != getSelectedClient()) {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
        }

        boolean canClick = false;
        if (e instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent) e;
            if (mouseEvent.getClickCount() == 1 && mouseEvent.getButton() == MouseEvent.BUTTON1 && selectColumn == 0) {
                canClick = true;
            }
        } else if (e instanceof ActionEvent) {
            canClick = true;
        }

        if (canClick) {
            logger.info("Start launch login page.");
            ClientInfo clientInfo = getSelectedClient();

            if (clientInfo != null) {
                initUCMDBType(clientInfo);

                doingAuthFlow(clientInfo);
            }
        }
    }

    private void doingAuthFlow(ClientInfo clientInfo) {
        if (clientInfo.getIsCACMode() && (null != clientInfo.getSelectedCertAlias())) {
            HttpUtil.trustHTTP(clientInfo.getSelectedCertAlias());
        }

        try {
            clientInfo.setWithIdm(ClientUtil.checkWithIdm(clientInfo));
            if (RequestUrlUtil.isBrowserModeSupported(clientInfo)) {
                if (RequestUrlUtil.isRequiredToDetectAuthTypeForClassicCMS(clientInfo)) {
                    SelectAuthTypeForClassicUCMDBDialog selectAuthTypeForClassicUCMDBDialog = new SelectAuthTypeForClassicUCMDBDialog(this, clientInfo);
                    if (selectAuthTypeForClassicUCMDBDialog.isLoginCanceled()) {
                        JOptionPane.showMessageDialog(mainPanel, "Login Cancelled!", null, JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                } else {
                    clientInfo.setClassicCMSWithSAML(false);
                    clientInfo.setDBUserAuthForClassicCMS(true);
                }
                if (verifyJavaVersion(clientInfo)) {
                    authWithFXWebView(clientInfo);
                }
            } else {
                simulateAuthProcess(clientInfo);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(mainPanel, ex.getMessage(), WARNING, JOptionPane.WARNING_MESSAGE);
            logger.info("Error occurred during open UCMDB UI, reason : ", ex);
        }
    }

    private void authWithFXWebView(final ClientInfo clientInfo) {
        try {
            String loginUrl = RequestUrlUtil.getLoginUrl(clientInfo);
            SecurityUtil.openURLConnection(new URL(loginUrl), null, clientInfo.getTrustStorePassword());
        } catch (UnknownHostException ex) {
            JOptionPane.showMessageDialog(mainPanel, "Invalid host address, please check here:" + ex.getMessage(), WARNING, JOptionPane.WARNING_MESSAGE);
            logger.error("Error occurred during open connection due to : ", ex);
            return;
        } catch (CertificateException | IOException ex) {
            JOptionPane.showMessageDialog(mainPanel, ex.getMessage(), WARNING, JOptionPane.WARNING_MESSAGE);
            logger.error("Error occurred during open connection due to : ", ex);
            return;
        }

        final WebEngineStateInstance instance = WebEngineStateInstance.getInstance();

        instance.setSelectedClientInfo(clientInfo);
        instance.setLaunchAppletNumber(0);
        instance.setWebViewDisplayed(true);
        try {
            logger.info("Enable MFA: {}", RequestUrlUtil.isMultiFactorAuthenticationSupported(clientInfo));
            if (RequestUrlUtil.isMultiFactorAuthenticationSupported(clientInfo)) {
                final JavaCefFrameEngine engine = new JavaCefFrameEngine(this);
                engine.setOnCloseComplete(new JavaCefFrameEngine.CloseCompleteCallback() {
                    @Override
                    public void onCloseComplete(boolean success) {
                        logger.info("Java CEF Engine closed completed. Success: {}", success);
                        instance.setWebViewDisplayed(false);
                    }
                });
                engine.setOnLoadComplete(new JavaCefFrameEngine.LoadCompleteCallback() {
                    @Override
                    public void onLoadComplete(boolean success, String lastUrl) {
                        logger.info("Java CEF Engine load completed. Success: {}, Url: {}", success, lastUrl);
                        engine.getCookiesInLoginResponse(clientInfo, lastUrl);
                    }
                });
            } else {
                if (instance.isLaunched()) {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                logger.info("Start to launch java fx web engine");
                                JavaFXWebEngine webEngine = new JavaFXWebEngine();
                                webEngine.start(new Stage());
                            } catch (Exception ex) {
                                JOptionPane.showMessageDialog(mainPanel, "Launch java fx web view failed", WARNING, JOptionPane.WARNING_MESSAGE);
                                logger.error("Launch java fx web view failed, reason : ", ex);
                                throw ex;
                            }

                        }
                    });
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            logger.info("Start to launch new thread java fx web engine");
                            Application.launch(JavaFXWebEngine.class);
                        }
                    }, "Webkit browser thread").start();
                    instance.setLaunched(true);
                }
            }
        } catch (InterruptedException ie) {
            logger.error("Thread was interrupted during launch the web view", ie);
            instance.setWebViewDisplayed(false);
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            logger.error("Error occurred during launch the web view due to : ", e);
            instance.setWebViewDisplayed(false);
        }
    }

    private void simulateAuthProcess(final ClientInfo clientInfo) {
        if (clientInfo.getUCMDBType().equals("CMS") && !clientInfo.isWithIdm()) {
            Authenticator.setDefault(null);
            URL url = null;
            String protocol = clientInfo.getProtocol();
            String host = clientInfo.getHost();
            String port = String.valueOf(clientInfo.getPort());
            String context = clientInfo.getContext();

            try {
                if (clientInfo.isContextExist()) {
                    url = new URL(String.format("%s://%s:%s/%s/ucmdb-ui/login_page.jsp", protocol, host, port, context));
                } else {
                    url = new URL(String.format("%s://%s:%s/ucmdb-ui/login_page.jsp", protocol, host, port));
                }
                logger.info("Sending request for detecting authentication mode. Currently for BA");
                HttpURLConnection detectCon = (HttpURLConnection) SecurityUtil.openURLConnection(url, null, clientInfo.getTrustStorePassword());
                Map<String, List<String>> detectConFields = detectCon.getHeaderFields();
                InputStream detectIn = null;
                try {
                    detectIn = detectCon.getInputStream();
                } catch (Exception e) {
                    // HttpURLConnection will automatically throw exception when request return 401
                    //ignore it since it requires username and password to get stream
                }

                if (detectConFields.containsKey("www-authenticate") || detectConFields.containsKey("WWW-Authenticate")) {
                    logger.info("Basic Authentication is enabled");
                    clientInfo.setBasicAuthenticationEnabled(true);
                    BasicAuthentication basicAuthentication = new BasicAuthentication(this);
                    final String baUsername = basicAuthentication.getUsername();
                    final char[] baPassword = basicAuthentication.getPassword();
                    clientInfo.setBausername(baUsername);
                    clientInfo.setBapassword(baPassword);
                    // set up username and password for basic authentication
                    Authenticator.setDefault(new Authenticator() {
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication(baUsername, baPassword);
                        }
                    });
                }
                IOUtils.closeQuietly(detectIn);
                detectCon.disconnect();

                logger.info("Sending request: " + url.toString());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                List<String> loginPageHtmlStrings = new LinkedList<>();

                InputStream inputStream = con.getInputStream();

                List<HttpCookie> hcs = ((CookieManager) CookieHandler.getDefault()).getCookieStore()
                        .getCookies();
                String cookies = "";
                for (HttpCookie cookie : hcs) {
                    cookies = cookies + cookie.getName() + "=" + cookie.getValue() + ";";
                }
                clientInfo.setCookie(cookies);

                getLoginPage(loginPageHtmlStrings, inputStream);

                if (!checkLWSSO(clientInfo, loginPageHtmlStrings)) {
                    int responseCode = con.getResponseCode();
                    logger.info("Response code: " + responseCode);
                    String trueUrl = con.getURL().toString();
                    logger.info("true url:" + trueUrl);

                    if (trueUrl.contains("splashScreen")) {
                        logger.info("Custom Splash Screen is enabled");
                        con.disconnect();
                        clientInfo.setEnableCustomSplashScreen(true);
                        url = new URL(url.toString() + "?null");
                        cookies += "forwarURlForSplashScreen=/ucmdb-ui/login_page.jsp?null; customSplashScreenDisplayed=true";
                        final String cookie = cookies;
                        logger.info("cookie: " + cookie);
                        HttpURLConnection connection = (HttpURLConnection) SecurityUtil.openURLConnection(url, new TaskBeforeConnect() {
                            @Override
                            public void connectionSet(URLConnection conn) {
                                conn.setRequestProperty("Cookie", cookie);
                            }
                        }, clientInfo.getTrustStorePassword());
                        clientInfo.setCookie(cookies);
                        loginPageHtmlStrings.clear();
                        getLoginPage(loginPageHtmlStrings, connection.getInputStream());
                        responseCode = connection.getResponseCode();
                        trueUrl = connection.getURL().toString();
                    }


                    String clientUrl = clientInfo.getUrl();
                    logger.info("client url:" + clientUrl);

                    //http://203.0.113.10:8080/ucmdb-ui/ the trueUrl will be this without context path
                    Pattern pattern = Pattern.compile("https?://.+:.+?/.+?/");
                    Matcher matcher = pattern.matcher(trueUrl);

                    logger.info("trueUrl : " + trueUrl);
                    logger.info("clientInfo.isBasicAuthenticationEnabled() : " + clientInfo.isBasicAuthenticationEnabled());
                    logger.info("trueUrl.contains(\"login_page.jsp\") : " + trueUrl.contains("login_page.jsp"));
                    logger.info("matcher.find() : " + pattern.matcher(trueUrl).find());
                    logger.info("clientInfo.getIsCACMode() : " + clientInfo.getIsCACMode());

                    // if you don't set a valid context, the trueUrl won't return login page URL and its context
                    // but login page URL should be like" http://203.0.113.10:8080/context/ucmdb-ui/login_page.jsp
                    // so you need check if it contains "login_page.jsp" and it has context
                    // purpose: for authentication mode is not BasicAuthentication, if you don't set valid context
                    // there will be an exception that the page can't be found
                    if (!clientInfo.isBasicAuthenticationEnabled() && !trueUrl.contains("login_page.jsp") && matcher.find()
                            && !clientInfo.getIsCACMode()) {
                        logger.error("Please configure the context correctly");
                        JOptionPane.showMessageDialog(mainPanel, "Please configure the context correctly.", WARNING, JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    Map<String, String> customerIds = ConditionStrings.getCustomerIds(loginPageHtmlStrings);
                    if (customerIds.isEmpty()) {
                        if (clientInfo.isBasicAuthenticationEnabled() || clientInfo.getIsCACMode()) {
                            Map<String, String> defaultCustomerId = new HashMap<String, String>();
                            defaultCustomerId.put("1", "Default Client (Actual)");
                            clientInfo.setCustomerIds(defaultCustomerId);
                        } else {
                            throw new Exception("Failed to get CustomerIDs");
                        }
                    } else {
                        clientInfo.setCustomerIds(customerIds);
                    }

                    Map<String, String> LDAPServerIds = ConditionStrings.getLDAPServerIds(loginPageHtmlStrings);
                    clientInfo.setLDAPServerIds(LDAPServerIds);

                    if (responseCode == HttpURLConnection.HTTP_OK && clientUrl.equals(trueUrl.substring(0, clientUrl.length()))) {
                        if (!(clientInfo.getProtocol().equals("https")) && !(clientInfo.getProtocol().equals("http"))) {
                            return;
                        }
                        LoginStates state = ConditionStrings.parseHtml(loginPageHtmlStrings).getStates();

                        if (!(LoginStates.STATE_SUCCESS.equals(state))
                                && !(LoginStates.STATE_LICENSE_WARNING.equals(state))
                                && !(LoginStates.STATE_OUT_OF_COMPLIANCE.equals(state))) {
                            logger.error(state.getMessage());
                            JOptionPane.showMessageDialog(mainPanel, state.getMessage(), WARNING, JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                        if ((!(LoginStates.STATE_LICENSE_WARNING.equals(state))) && (!LoginStates.STATE_OUT_OF_COMPLIANCE.equals(state))) {
                            new LocalClient(this, clientInfo, null, checkNewLicense(clientInfo));
                        } else {
                            new LocalClient(this, clientInfo, state.getMessage(), checkNewLicense(clientInfo));
                        }
                        logger.info("Launch login page success");
                    } else {
                        logger.error(FAILED_TO_CONNECT_TO + (null == url ? "" : url));
                        JOptionPane.showMessageDialog(mainPanel, FAILED_TO_CONNECT_TO + (null == url ? "" : url) + ".", WARNING, JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                } else {
                    JOptionPane.showMessageDialog(mainPanel, "Fully qualified domain name must be specified in the URL in order to log in to the system.", WARNING, JOptionPane.WARNING_MESSAGE);
                    return;
                }
            } catch (Exception ex) {
                logger.error(FAILED_TO_CONNECT_TO + url + ex);
                JOptionPane.showMessageDialog(mainPanel, FAILED_TO_CONNECT_TO + (null == url ? "" : url) + ".", WARNING, JOptionPane.WARNING_MESSAGE);
                return;
            }
        } else {
            showDisclaimerText(clientInfo);
            if (clientInfo.getUCMDBType().equals("APM")) {
                checkLDAPOfAPM(clientInfo);
            }
            new LocalClient(this, clientInfo, null, null);
        }
    }

    private void checkLDAPOfAPM(ClientInfo clientInfo) {
        try {
            URL url = new URL(String.format(APM_LOGIN_URL, clientInfo.getProtocol(), clientInfo.getHost(), clientInfo.getPort(),
                    clientInfo.isContextExist() ? ("/" + clientInfo.getContext()) : ""));
            logger.info("Sending request: " + url.toString());
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            List<String> loginPageHtmlStrings = new LinkedList<>();

            InputStream inputStream = con.getInputStream();
            getLoginPage(loginPageHtmlStrings, inputStream);

            Map<String, String> ldapServerIds = ConditionStrings.getLDAPServerIdsOfAPM(loginPageHtmlStrings);
            clientInfo.setLDAPServerIds(ldapServerIds);
        } catch (Exception e1) {
            logger.error("Check LDAP of APM failed.", e1);
        }
    }

    private void getLoginPage(List<String> loginPageHtmlStrings, InputStream inputStream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String line;

        try {
            while ((line = br.readLine()) != null) {
                loginPageHtmlStrings.add(line);
            }
        } finally {
            IOUtils.closeQuietly(br);
            IOUtils.closeQuietly(inputStream);
        }
    }

    private void showDisclaimerText(ClientInfo clientInfo) {
        if (null != clientInfo.getDisclaimerText() && !clientInfo.getDisclaimerText().isEmpty()) {
            int maxWidth = getMaxWidthSize(clientInfo.getDisclaimerText());
            WordWrapTextPane jtp = new WordWrapTextPane();
            jtp.setText(clientInfo.getDisclaimerText());
            jtp.setSize(new Dimension(500, 10));
            jtp.setPreferredSize(new Dimension(maxWidth > 50 ? 500 : jtp.getPreferredSize().width, jtp.getPreferredSize().height));
            jtp.setEditable(false);
            jtp.setBackground(null);
            jtp.setFont(new Font("Tahoma", Font.PLAIN, 14));
            JOptionPane.showMessageDialog(this, jtp, "UCMDB Local Client", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private int getMaxWidthSize(String text) {
        String[] lines = text.split("\n");
        int maxSize = 0;
        for (String line : lines) {
            maxSize = line.length() > maxSize ? line.length() : maxSize;
        }
        return maxSize;
    }

    private boolean checkLWSSO(ClientInfo clientInfo, List<String> loginPageHtmlStrings) {
        for (String line : loginPageHtmlStrings) {
            if (line.contains("data-lwsso-enabled=")) {
                if (line.contains("\"true\"") || line.contains("'true'")) {
                    return isIPAddressByRegex(clientInfo.getHost()) || "localhost".equals(clientInfo.getHost());
                }

                return false;
            }
        }

        boolean afterCheckLWSSOHeader = false;
        for (String line : loginPageHtmlStrings) {
            if (afterCheckLWSSOHeader) {
                if (line.contains("if(true)") && (isIPAddressByRegex(clientInfo.getHost()) || clientInfo.getHost().equals("localhost"))) {
                    return true;
                }
                afterCheckLWSSOHeader = false;
            }
            if (line.contains("function checkLWSSO()")) {
                afterCheckLWSSOHeader = true;
            }
        }
        return false;
    }

    /**
     * 利用正则表达式判断字符串是否是一个IP
     */
    public boolean isIPAddressByRegex(String str) {
        String regex = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
        // 判断ip地址是否与正则表达式匹配
        if (str.matches(regex)) {
            String[] arr = str.split("\\.");
            for (int i = 0; i < 4; i++) {
                int temp = Integer.parseInt(arr[i]);
                if (temp < 0 || temp > 255) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private String checkNewLicense(ClientInfo clientInfo) throws IOException, CertificateException {

        InputStream inputStream = null;
        BufferedReader br = null;
        String line = null;
        try {
            logger.info("Start check new license");
            URL url = null;
            String protocol = clientInfo.getProtocol();
            String host = clientInfo.getHost();
            String port = String.valueOf(clientInfo.getPort());
            String context = clientInfo.getContext();
            if (clientInfo.isContextExist()) {
                url = new URL(String.format("%s://%s:%s/%s", protocol, host, port, context));
            } else {
                url = new URL(String.format("%s://%s:%s", protocol, host, port));
            }
            logger.info("Sending request to " + url.toString());
            HttpURLConnection con = (HttpURLConnection) SecurityUtil.openURLConnection(url, null, clientInfo.getTrustStorePassword());
            inputStream = url.openStream();

            br = new BufferedReader(new InputStreamReader(inputStream));
            String newLicense = "license key migrated from your previous";
            String licenseType = "license key(V2)";
            while ((line = br.readLine()) != null) {
                if (line.contains(newLicense) || line.contains(V2NEWLICENSE)) {
                    Pattern pattern = Pattern.compile("UCMDB (\\S*?) (\\S*?) (\\S*?) (\\S*?) " + newLicense);
                    Matcher matcher = pattern.matcher(line);

                    if (matcher.find()) {
                        logger.info(host + " UCMDB need new license");
                        return matcher.group(1) + " " + matcher.group(2) + " " + matcher.group(3) + " " + matcher.group(4);

                    } else if (line.contains(V2NEWLICENSE + " exchanged from your previous licenses")) {
                        logger.info(host + " UCMDB need new license");
                        return licenseType;
                    } else {
                        break;
                    }
                }
            }

        } catch (Exception e) {
            return "";
        } finally {
            IOUtils.closeQuietly(br);
            IOUtils.closeQuietly(inputStream);
        }

        return "";
    }

    private ClientInfo getSelectedClient() {
        int selectedRow = getSelectRowInModel();
        if (selectedRow > -1) {
            return (ClientInfo) clientTableModel.getValueAt(selectedRow, 0);
        }

        return null;
    }

    private int getSelectRowInModel() {
        int selectedRow = clientTable.getSelectedRow();
        if (selectedRow > -1) {
            return clientTable.getRowSorter().convertRowIndexToModel(selectedRow);
        }

        return -1;
    }

    private void setIcon() {
        InputStream in = null;
        Image image = null;
        try {
            in = getClass().getResourceAsStream("/cms_icon.png");
            image = Toolkit.getDefaultToolkit().createImage(IOUtils.toByteArray(in));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
        }

        if (image != null)
            setIconImage(image);
    }

    private ClientInfo[] getFromTable() {
        // from table
        Vector dataVector = clientTableModel.getDataVector();
        Enumeration rows = dataVector.elements();
        List<ClientInfo> clients = new ArrayList<>();
        while (rows.hasMoreElements()) {
            Vector v = (Vector) rows.nextElement();
            ClientInfo ci = (ClientInfo) v.get(0);
            clients.add(ci);
        }

        return clients.toArray(new ClientInfo[clients.size()]);
    }

    private void save() {

        Writer writer = null;
        try {
            writer = new FileWriter(Consts.programDataPath + File.separator + "config.json");
            ClientInfo[] clients = getFromTable();
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            gson.toJson(clients, writer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(writer);
        }

    }

    public static List<ClientInfo> load() {
        List<ClientInfo> list = new ArrayList<>();
        String confPath = Consts.programDataPath + File.separator + "config.json";
        if (new File(confPath).exists()) {
            Reader reader = null;
            try {
                reader = new FileReader(confPath);
                Gson gson = new Gson();
                list = gson.fromJson(reader, new TypeToken<List<ClientInfo>>() {
                }.getType());
                if (list == null) {
                    list = new ArrayList<>();
                }
            } catch (FileNotFoundException e) {
                logger.error(e);
            } finally {
                IOUtils.closeQuietly(reader);
            }
        }
        return list;
    }

    public void init() {
        clientTable.setAutoCreateRowSorter(true);
        clientTable.setRowSorter(new TableRowSorter<TableModel>() {
            @Override
            public Comparator<?> getComparator(int column) {
                return super.getComparator(column);
            }
        });

        clientTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        List<ClientInfo> clients = load();
        for (ClientInfo ci : clients) {
            clientTableModel.addRow(ci.getRow());
        }
        clientTable.setModel(clientTableModel);

        setLocation(400, 200);

        setContentPane(mainPanel);
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        pack();
        setSize(850, 500);
        setVisible(true);

        clientTable.getRowSorter().toggleSortOrder(1);
        clientTable.getRowSorter().toggleSortOrder(1);

        TableColumn tableColumn = clientTable.getColumn("Label");
        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
        cellRenderer.setForeground(Color.decode("#0073e7"));
        tableColumn.setCellRenderer(cellRenderer);
    }


    public static void setUIFont(FontUIResource f) {
        Enumeration keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value != null && value instanceof FontUIResource)
                UIManager.put(key, f);
        }
    }

    public static void getConfigLocation() {
        String configLocation = System.getProperty("configlocation");

        if (null != configLocation && !configLocation.isEmpty()) {
            Pattern variablePattern = Pattern.compile("%.+?%");
            Pattern variableNamePattern = Pattern.compile("(?<=%).*?(?=%)");
            Matcher variableMatcher = variablePattern.matcher(configLocation);
            Matcher variableNameMatcher = variableNamePattern.matcher(configLocation);

            String dir;
            if (variableMatcher.find() && variableNameMatcher.find() && null != (dir = System.getenv(variableNameMatcher.group(0)))) {
                Consts.programDataPath = variableMatcher.replaceFirst(Matcher.quoteReplacement(dir));
            } else {
                Consts.programDataPath = configLocation;
            }
        } else {
            Consts.programDataPath = System.getenv("APPDATA") + File.separator + "Micro Focus" +
                    File.separator + "CMS" + File.separator + "UCMDB Local Client";
        }
        logger.info("Use " + Consts.programDataPath + " as conf directory");

        if (!(new File(Consts.programDataPath).exists())) {
            logger.info(Consts.programDataPath + "does not exist. Create it...");
            if (new File(Consts.programDataPath).mkdirs()) {
                logger.info("Create " + Consts.programDataPath + " successfully");
            } else {
                logger.error("Failed to create " + Consts.programDataPath);
            }
        }
    }


    /**
     * Entry point to the program.
     *
     * @param args Command-line arguments
     */
    public static void main(String[] args) {
        logger.info("**********Local Client start running**********");
        setCustomeConfigurate();

        getConfigLocation();
        try {
            String OSName = System.getProperty("os.name");

            if (OSName.startsWith("Windows")) {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            }

            setUIFont(new FontUIResource("Arial", Font.PLAIN, 14));

            InputStream warnin = null;
            InputStream infoin = null;
            InputStream errorin = null;
            InputStream questionin = null;

            Image warnimage = null;
            Image infoimage = null;
            Image errorimage = null;
            Image questionimage = null;

            try {
                warnin = LocalClientsManager.class.getResourceAsStream("/Warning.png");
                infoin = LocalClientsManager.class.getResourceAsStream("/Info.png");
                errorin = LocalClientsManager.class.getResourceAsStream("/error.png");
                questionin = LocalClientsManager.class.getResourceAsStream("/question.png");

                warnimage = Toolkit.getDefaultToolkit().createImage(IOUtils.toByteArray(warnin));
                infoimage = Toolkit.getDefaultToolkit().createImage(IOUtils.toByteArray(infoin));
                errorimage = Toolkit.getDefaultToolkit().createImage(IOUtils.toByteArray(errorin));
                questionimage = Toolkit.getDefaultToolkit().createImage(IOUtils.toByteArray(questionin));
            } catch (IOException e) {
                logger.error(e);
            } finally {
                IOUtils.closeQuietly(warnin);
                IOUtils.closeQuietly(infoin);
                IOUtils.closeQuietly(errorin);
                IOUtils.closeQuietly(questionin);
            }

            UIManager.put("OptionPane.warningIcon", new ImageIcon(warnimage));
            UIManager.put("OptionPane.informationIcon", new ImageIcon(infoimage));
            UIManager.put("OptionPane.errorIcon", new ImageIcon(errorimage));
            UIManager.put("OptionPane.questionIcon", new ImageIcon(questionimage));

            logger.info("Start initial LocalClientsManager");
            LocalClientsManager manager = new LocalClientsManager();
            manager.init();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }


    public static void setCustomeConfigurate() {
        String configurateString = System.getProperty("customConfiguration");

        logger.info(System.getProperty("customConfiguration"));
        if (null == configurateString || configurateString.isEmpty()) {
            return;
        }

        for (String s : configurateString.split(" ")) {
            if (!s.contains("=")) {
                continue;
            }
            String key = s.split("=", 2)[0];
            String value = s.split("=", 2)[1];
            System.setProperty(key, value);
            logger.info("set custom configuration:" + key + "=" + value);
        }
    }

    private static void initUCMDBType(ClientInfo clientInfo) {
        if (clientInfo.getUCMDBType() == null || clientInfo.getUCMDBType().equals("ITOM Platform")) {
            clientInfo.setUCMDBType("CMS");
        }
    }

    private boolean verifyJavaVersion(ClientInfo clientInfo) {
        boolean compatible = true;
        try {
            if (!clientInfo.getUCMDBType().equals("CMS")) {
                return compatible;
            }
            String classicUCMDBVersion = getClassicUCMDBVersion(clientInfo);
            if (classicUCMDBVersion != null &&
                    (!classicUCMDBVersion.contains("javaVersion")) && classicUCMDBVersion.contains("UCMDB Server")) {
                JOptionPane.showMessageDialog(mainPanel,
                        "Incompatible Java version detected on the UCMDB server. See documentation for supported UCMDB server versions.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                compatible = false;
            }
        } catch (Exception e1) {
            logger.info("Error occurred during open UCMDB UI since java version are not compatible, reason : ", e1);
        }
        return compatible;
    }

    private String getClassicUCMDBVersion(ClientInfo clientInfo) throws IOException {
        URL serverInfoUrl = new URL(RequestUrlUtil.getUCMDBServerUrl(clientInfo));
        HttpURLConnection connection = (HttpURLConnection) serverInfoUrl.openConnection();
        connection.setRequestMethod("GET");
        StringBuilder responseContent = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                responseContent.append(line);
            }
        } finally {
            connection.disconnect();
        }
        return responseContent.toString();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        final JPanel rootPanel = new JPanel();
        mainPanel = rootPanel;
        rootPanel.setLayout(new BorderLayout(0, 0));
        final JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout(0, 0));
        rootPanel.add(contentPanel, BorderLayout.CENTER);
        final JToolBar toolBar = new JToolBar();
        toolBar.setRollover(true);
        toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        contentPanel.add(toolBar, BorderLayout.NORTH);
        toolBar.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JButton addBtn = new JButton();
        addButton = addBtn;
        addBtn.setFocusable(false);
        addBtn.setToolTipText("Add");
        addBtn.setPreferredSize(new Dimension(30, 30));
        addBtn.setIcon(new ImageIcon(getClass().getResource("/add.png")));
        addBtn.setFocusPainted(false);
        addBtn.setLabel("");
        addBtn.setText("");
        addBtn.setInheritsPopupMenu(false);
        toolBar.add(addBtn);
        final JButton editBtn = new JButton();
        editButton = editBtn;
        editBtn.setFocusable(false);
        editBtn.setToolTipText("Edit");
        editBtn.setEnabled(false);
        editBtn.setPreferredSize(new Dimension(30, 30));
        editBtn.setIcon(new ImageIcon(getClass().getResource("/edit.png")));
        editBtn.setFocusPainted(false);
        editBtn.setLabel("");
        editBtn.setText("");
        editBtn.setInheritsPopupMenu(false);
        toolBar.add(editBtn);
        final JButton removeBtn = new JButton();
        removeButton = removeBtn;
        removeBtn.setFocusable(false);
        removeBtn.setToolTipText("Remove");
        removeBtn.setEnabled(false);
        removeBtn.setPreferredSize(new Dimension(30, 30));
        removeBtn.setOpaque(true);
        removeBtn.setIcon(new ImageIcon(getClass().getResource("/delete.png")));
        removeBtn.setFocusPainted(false);
        removeBtn.setLabel("");
        removeBtn.setSelected(false);
        removeBtn.setText("");
        removeBtn.setInheritsPopupMenu(false);
        toolBar.add(removeBtn);
        toolBar.add(new Spacer());
        final JButton aboutBtn = new JButton();
        aboutButton = aboutBtn;
        aboutBtn.setFocusable(false);
        aboutBtn.setPreferredSize(new Dimension(30, 30));
        aboutBtn.setOpaque(true);
        aboutBtn.setIcon(new ImageIcon(getClass().getResource("/about.png")));
        aboutBtn.setMargin(new Insets(3, 18, 3, 19));
        aboutBtn.setFocusPainted(false);
        aboutBtn.setLabel("");
        aboutBtn.setMaximumSize(new Dimension(28, 28));
        aboutBtn.setSelected(false);
        aboutBtn.setText("");
        aboutBtn.setMinimumSize(new Dimension(28, 28));
        toolBar.add(aboutBtn);
        final JScrollPane scrollPane = new JScrollPane();
        scrollPane.setVisible(true);
        contentPanel.add(scrollPane, BorderLayout.CENTER);
        scrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, new Color(-16777216)));
        final JTable table = new JTable();
        clientTable = table;
        table.setShowHorizontalLines(false);
        table.setRowHeight(32);
        table.setShowVerticalLines(false);
        scrollPane.setViewportView(table);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
