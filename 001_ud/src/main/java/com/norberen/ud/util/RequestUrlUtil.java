/*
 * Asks a UCMDB server which login modes it offers and builds the URLs for browser login and server
 * info. Each mode check calls getLoginModes, which opens a fresh request to the base URL plus
 * LOGIN_MODES, so every check costs one round trip. An unreachable server or unreadable answer
 * yields an empty list, and every check is then false.
 */
package com.norberen.ud.util;

import com.norberen.ud.ClientInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * The browser login: what the server offers (its answer to LOGIN_MODES, one mode a line) and its URLs.
 */
public class RequestUrlUtil {
    public static final String LOGIN_MODES = "/ucmdb-ui/loginModes";
    public static final String SERVER_INFO = "/ucmdb-api/serverInfo";
    public static final String BROWSER_LOGIN = "/ucmdb-ui/browser_login.jsp";

    public static boolean isBrowserModeSupported(ClientInfo clientInfo) {
        // Short-circuits: for any type other than CMS the server is not asked at all.
        return "CMS".equals(clientInfo.getUCMDBType()) && getLoginModes(clientInfo).contains("browser");
    }

    /** the server offers SAML beside the UCMDB users: the user picks one */
    public static boolean isRequiredToDetectAuthTypeForClassicCMS(ClientInfo clientInfo) {
        return getLoginModes(clientInfo).contains("saml");
    }

    public static boolean isMultiFactorAuthenticationSupported(ClientInfo clientInfo) {
        return getLoginModes(clientInfo).contains("mfa");
    }

    public static String getLoginUrl(ClientInfo clientInfo) {
        return clientInfo.getUrl() + BROWSER_LOGIN + (clientInfo.isClassicCMSWithSAML() ? "?auth=saml" : "");
    }

    public static String getUCMDBServerUrl(ClientInfo clientInfo) {
        return clientInfo.getUrl() + SERVER_INFO;
    }

    private static List<String> getLoginModes(ClientInfo clientInfo) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(clientInfo.getUrl() + LOGIN_MODES).openConnection();
            try (InputStream in = con.getInputStream()) {
                // The answer is trimmed and then split on any whitespace, so "browser\nsaml\n"
                // gives [browser, saml]. An empty body gives one empty string, which matches no
                // mode.
                return Arrays.asList(IOUtils.toString(in, StandardCharsets.UTF_8).trim().split("\\s+"));
            }
        } catch (Exception e) {
            return Arrays.asList();
        }
    }
}
