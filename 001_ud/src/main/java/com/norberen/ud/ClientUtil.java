/*
 * Probes a server for an identity manager by requesting its /idm-service/ path and treating a 200
 * answer as present.
 */
package com.norberen.ud;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ClientUtil {
    private static final Logger logger = LogManager.getLogger(ClientUtil.class);

    /**
     * @return whether the server's logins go through an identity manager (IdM), i.e. it serves /idm-service/
     */
    public static boolean checkWithIdm(ClientInfo clientInfo) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(clientInfo.getUrl() + "/idm-service/").openConnection();
            // With redirects off, a server that redirects this path answers 3xx and counts as
            // having no IdM. Any connection or URL error also yields false.
            con.setInstanceFollowRedirects(false);
            int code = con.getResponseCode();
            con.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            logger.info("IdM check of " + clientInfo.getUrl() + " failed: " + e);
            return false;
        }
    }
}
