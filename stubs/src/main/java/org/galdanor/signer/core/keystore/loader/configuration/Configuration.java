/*
 * Stand-in for the outside signer library (org.galdanor.signer.*), written for 004_desktop.
 */
package org.galdanor.signer.core.keystore.loader.configuration;

/**
 * Facts about the machine the signer runs on.
 */
public final class Configuration {

    private static final Configuration INSTANCE = new Configuration();

    private Configuration() {
    }

    public static Configuration getInstance() {
        return INSTANCE;
    }

    /** The operating system's name, as the JVM reports it. */
    public String getSO() {
        return System.getProperty("os.name");
    }
}
