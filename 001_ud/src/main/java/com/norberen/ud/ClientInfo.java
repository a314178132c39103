/*
 * Holds one server connection: the settings the user enters, which make up the saved entry and a
 * table row, and transient state filled in during a login. getUrl joins protocol, host, port and
 * the optional context into the base URL that the login requests extend. The object itself is the
 * first cell of its row, so the table shows its label through toString.
 */
package com.norberen.ud;

import java.util.Map;

/**
 * A saved server connection (one row of the table, one entry of config.json).
 */
public class ClientInfo {
    /**
     * Starts empty so that toString, and with it the table's Label cell, has a string before any
     * label is set.
     */
    private String hostLabel = "";
    private String host;
    private int port;
    private String protocol;
    private String context;
    private String UCMDBType;
    private boolean isCACMode;
    private String selectedCertAlias;
    private String trustStorePassword;
    private String disclaimerText;

    // login-time state, not saved
    private transient String cookie;
    private transient boolean withIdm;
    private transient boolean classicCMSWithSAML;
    private transient boolean DBUserAuthForClassicCMS;
    private transient boolean basicAuthenticationEnabled;
    private transient boolean enableCustomSplashScreen;
    private transient String bausername;
    private transient char[] bapassword;
    /**
     * Value-to-text maps taken from the login page's select boxes. LocalClient offers the texts as
     * choices and posts the key of the chosen one.
     */
    private transient Map<String, String> customerIds;
    private transient Map<String, String> LDAPServerIds;

    public static Object[] getColumns() {
        return new Object[]{"Label", "Host", "Port", "Protocol", "Type"};
    }

    public Object[] getRow() {
        // Cells follow the order of getColumns: the object itself under Label, then host, port,
        // protocol and type.
        return new Object[]{this, host, port, protocol, UCMDBType};
    }

    public String getUrl() {
        return protocol + "://" + host + ":" + port + (isContextExist() ? "/" + context : "");
    }

    public boolean isContextExist() {
        return context != null && !context.isEmpty();
    }

    @Override
    public String toString() {
        // Returns the label alone, which is what a table cell or combo box shows for this object.
        return hostLabel;
    }

    public String getHostLabel() {
        return hostLabel;
    }

    public void setHostLabel(String hostLabel) {
        this.hostLabel = hostLabel;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    /**
     * The edit dialog sets this to CMS, APM or ITOM Platform. LocalClient uses the APM login path
     * only for the exact string APM.
     */
    public String getUCMDBType() {
        return UCMDBType;
    }

    public void setUCMDBType(String UCMDBType) {
        this.UCMDBType = UCMDBType;
    }

    public boolean getIsCACMode() {
        return isCACMode;
    }

    public void setIsCACMode(boolean isCACMode) {
        this.isCACMode = isCACMode;
    }

    /**
     * Null when the edit dialog's alias field was left blank.
     */
    public String getSelectedCertAlias() {
        return selectedCertAlias;
    }

    public void setSelectedCertAlias(String selectedCertAlias) {
        this.selectedCertAlias = selectedCertAlias;
    }

    public String getTrustStorePassword() {
        return trustStorePassword;
    }

    public void setTrustStorePassword(String trustStorePassword) {
        this.trustStorePassword = trustStorePassword;
    }

    public String getDisclaimerText() {
        return disclaimerText;
    }

    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }

    /**
     * Cookie header value sent with the classic login; LocalClient treats an empty string as no
     * cookie.
     */
    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public boolean isWithIdm() {
        return withIdm;
    }

    public void setWithIdm(boolean withIdm) {
        this.withIdm = withIdm;
    }

    public boolean isClassicCMSWithSAML() {
        return classicCMSWithSAML;
    }

    public void setClassicCMSWithSAML(boolean classicCMSWithSAML) {
        this.classicCMSWithSAML = classicCMSWithSAML;
    }

    public void setDBUserAuthForClassicCMS(boolean DBUserAuthForClassicCMS) {
        this.DBUserAuthForClassicCMS = DBUserAuthForClassicCMS;
    }

    public boolean isBasicAuthenticationEnabled() {
        return basicAuthenticationEnabled;
    }

    public void setBasicAuthenticationEnabled(boolean basicAuthenticationEnabled) {
        this.basicAuthenticationEnabled = basicAuthenticationEnabled;
    }

    public void setEnableCustomSplashScreen(boolean enableCustomSplashScreen) {
        this.enableCustomSplashScreen = enableCustomSplashScreen;
    }

    public void setBausername(String bausername) {
        this.bausername = bausername;
    }

    public void setBapassword(char[] bapassword) {
        this.bapassword = bapassword;
    }

    public Map<String, String> getCustomerIds() {
        return customerIds;
    }

    public void setCustomerIds(Map<String, String> customerIds) {
        this.customerIds = customerIds;
    }

    public Map<String, String> getLDAPServerIds() {
        return LDAPServerIds;
    }

    public void setLDAPServerIds(Map<String, String> LDAPServerIds) {
        this.LDAPServerIds = LDAPServerIds;
    }
}
