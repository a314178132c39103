package com.norberen.ud.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SecurityUtil {

    /**
     * Opens and connects a connection. For HTTPS with a trust store password, the server is checked against
     * the trust store that the setting javax.net.ssl.trustStore names, opened with that password.
     *
     * @param task run on the connection before it connects; may be null
     */
    public static URLConnection openURLConnection(URL url, TaskBeforeConnect task, String trustStorePassword)
            throws IOException, CertificateException {
        URLConnection connection = url.openConnection();
        String trustStorePath = System.getProperty("javax.net.ssl.trustStore");
        if (connection instanceof HttpsURLConnection && trustStorePassword != null && !trustStorePassword.isEmpty()
                && trustStorePath != null) {
            try (InputStream in = new FileInputStream(trustStorePath)) {
                KeyStore trustStore = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", KeyStore.getDefaultType()));
                trustStore.load(in, trustStorePassword.toCharArray());
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(trustStore);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, factory.getTrustManagers(), null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
            } catch (GeneralSecurityException e) {
                throw new CertificateException("Cannot use the trust store " + trustStorePath, e);
            }
        }
        if (task != null) {
            task.connectionSet(connection);
        }
        connection.connect();
        return connection;
    }
}
