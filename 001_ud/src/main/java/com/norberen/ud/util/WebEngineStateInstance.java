/*
 * Holds one process-wide set of login state: the selected client, whether a web view shows, a
 * launched flag and a number. The fields are volatile, so a value written on the Swing or JavaFX
 * thread is seen by reads on another thread. Each field is read and written singly, and no
 * compound update is atomic.
 */
package com.norberen.ud.util;

import com.norberen.ud.ClientInfo;

/**
 * State shared between the manager and the web engines.
 */
public class WebEngineStateInstance {
    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static final WebEngineStateInstance INSTANCE = new WebEngineStateInstance();

    private volatile boolean webViewDisplayed;
    private volatile boolean launched;
    private volatile int launchAppletNumber;
    private volatile ClientInfo selectedClientInfo;

    private WebEngineStateInstance() {
    }

    public static WebEngineStateInstance getInstance() {
        return INSTANCE;
    }

    public boolean isWebViewDisplayed() {
        return webViewDisplayed;
    }

    public void setWebViewDisplayed(boolean webViewDisplayed) {
        this.webViewDisplayed = webViewDisplayed;
    }

    public boolean isLaunched() {
        return launched;
    }

    public void setLaunched(boolean launched) {
        this.launched = launched;
    }

    public void setLaunchAppletNumber(int launchAppletNumber) {
        this.launchAppletNumber = launchAppletNumber;
    }

    public ClientInfo getSelectedClientInfo() {
        return selectedClientInfo;
    }

    public void setSelectedClientInfo(ClientInfo selectedClientInfo) {
        this.selectedClientInfo = selectedClientInfo;
    }
}
