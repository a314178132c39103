/*
 * Stand-in for the outside signer library (org.galdanor.signer.*), written for 004_desktop.
 */
package org.galdanor.signer.core.repository;

/**
 * The revocation (LCR/CRL) settings a verifier reads: where the local CRL cache lies, whether
 * CRLs may be fetched from the network, and whether they are checked at all.
 */
public final class ConfigurationRepo {

    private static final ConfigurationRepo INSTANCE = new ConfigurationRepo();

    private String crlPath;
    private boolean online = true;
    private boolean validateLCR = true;

    private ConfigurationRepo() {
    }

    public static ConfigurationRepo getInstance() {
        return INSTANCE;
    }

    public String getCrlPath() {
        return crlPath;
    }

    public void setCrlPath(String crlPath) {
        this.crlPath = crlPath;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isValidateLCR() {
        return validateLCR;
    }

    public void setValidateLCR(boolean validateLCR) {
        this.validateLCR = validateLCR;
    }
}
