/*
 * Installs the process-wide default TLS socket factory that every HttpsURLConnection opened
 * afterwards uses. With a certificate alias and a key store named by the javax.net.ssl system
 * properties, the factory presents that one client certificate through AliasKeyManager. Otherwise
 * it is built with no key managers. Trust checks are left to the platform defaults.
 */
package com.norberen.ud;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509KeyManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * TLS settings of the HTTPS connections to the servers.
 */
public class HttpUtil {
    private static final Logger logger = LogManager.getLogger(HttpUtil.class);

    public static void trustHTTP() {
        trustHTTP(null);
    }

    /**
     * @param certAlias alias of the client certificate (CAC) to present, taken from the key store
     *                  that the setting javax.net.ssl.keyStore names; null presents none
     */
    public static void trustHTTP(final String certAlias) {
        try {
            KeyManager[] keyManagers = null;
            String keyStorePath = System.getProperty("javax.net.ssl.keyStore");
            if (certAlias != null && keyStorePath != null) {
                // A missing password property becomes an empty char array, and the store type
                // falls back to KeyStore.getDefaultType().
                char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
                KeyStore keyStore = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", KeyStore.getDefaultType()));
                try (InputStream in = new FileInputStream(keyStorePath)) {
                    keyStore.load(in, password);
                }
                KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                factory.init(keyStore, password);
                // Only the factory's first key manager is wrapped. The wrapper always picks
                // certAlias and asks the wrapped manager for the chain and the private key.
                keyManagers = new KeyManager[]{new AliasKeyManager((X509KeyManager) factory.getKeyManagers()[0], certAlias)};
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            // On any failure the exception is logged and the previously installed default factory
            // stays in effect.
            logger.error("Failed to set up the HTTPS settings", e);
        }
    }

    /** Presents the chosen certificate only. */
    private static class AliasKeyManager implements X509KeyManager {
        private final X509KeyManager keyManager;
        private final String alias;

        AliasKeyManager(X509KeyManager keyManager, String alias) {
            this.keyManager = keyManager;
            this.alias = alias;
        }

        /**
         * Returns the configured alias whatever key types or issuers the server asks for.
         */
        public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
            return alias;
        }

        public X509Certificate[] getCertificateChain(String alias) {
            return keyManager.getCertificateChain(alias);
        }

        public PrivateKey getPrivateKey(String alias) {
            return keyManager.getPrivateKey(alias);
        }

        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return new String[]{alias};
        }

        /**
         * Returning null offers no server-side key, so this manager only serves client
         * authentication.
         */
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return null;
        }

        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return null;
        }
    }
}
