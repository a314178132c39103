/*
 * Opens a Swing frame holding a JavaFX web view on the selected client's login URL and reports
 * load and close results through two callbacks. The constructor builds the view on the JavaFX
 * thread, waits for that to finish and then shows the frame. Each finished or failed load is
 * recorded under this object's lock, and setOnLoadComplete replays the last result to a late
 * callback. getCookiesInLoginResponse later copies the web view's cookies into a ClientInfo.
 */
package com.norberen.ud.javafx;

import com.norberen.ud.ClientInfo;
import com.norberen.ud.util.RequestUrlUtil;
import com.norberen.ud.util.WebEngineStateInstance;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Browser frame of the multi-factor login. Chromium embedding can't be had here, so it shows a JavaFX web view
 * on the login URL of the selected client in a Swing frame.
 */
public class JavaCefFrameEngine {

    public interface LoadCompleteCallback {
        void onLoadComplete(boolean success, String lastUrl);
    }

    public interface CloseCompleteCallback {
        void onCloseComplete(boolean success);
    }

    /** The default cookie handler at the first load of a web view: JavaFX's web engine keeps it for the JVM. */
    private static CookieHandler webViewCookies;

    private final JFrame frame;
    private LoadCompleteCallback onLoadComplete;
    private CloseCompleteCallback onCloseComplete;
    private boolean loaded;
    private boolean loadSuccess;
    private String lastUrl;

    public JavaCefFrameEngine(JFrame owner) throws InterruptedException {
        final ClientInfo clientInfo = WebEngineStateInstance.getInstance().getSelectedClientInfo();
        // Creating the JFXPanel starts the JavaFX runtime, which must already be running for the
        // Platform.runLater call below.
        final JFXPanel panel = new JFXPanel();
        frame = new JFrame("UCMDB Login - " + clientInfo.getHostLabel());
        frame.setIconImage(owner.getIconImage());
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.add(panel);
        frame.setSize(1024, 768);
        frame.setLocationRelativeTo(owner);
        // windowClosed fires after dispose, whether it came from the close button or from code,
        // and always reports success.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (onCloseComplete != null) {
                    onCloseComplete.onCloseComplete(true);
                }
            }
        });
        final CountDownLatch ready = new CountDownLatch(1);
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // Keeps the JavaFX runtime alive when its last window closes, because the frame is
                // Swing and later web views still need the runtime.
                Platform.setImplicitExit(false);
                WebView webView = new WebView();
                final WebEngine engine = webView.getEngine();
                engine.getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {
                    @Override
                    public void changed(ObservableValue<? extends Worker.State> value, Worker.State old, Worker.State state) {
                        // This fires for every load the engine makes, including later navigations,
                        // so the stored result is always that of the latest page.
                        if (state == Worker.State.SUCCEEDED || state == Worker.State.FAILED) {
                            loadDone(state == Worker.State.SUCCEEDED, engine.getLocation());
                        }
                    }
                });
                panel.setScene(new Scene(webView));
                loadLoginPage(engine, clientInfo);
                ready.countDown();
            }
        });
        // Blocks the calling thread until the view is built and its load has started. Called on
        // the JavaFX thread itself, this would never return.
        ready.await();
        frame.setVisible(true);
    }

    private synchronized void loadDone(boolean success, String url) {
        loaded = true;
        loadSuccess = success;
        lastUrl = url;
        if (onLoadComplete != null) {
            onLoadComplete.onLoadComplete(success, url);
        }
    }

    public synchronized void setOnLoadComplete(LoadCompleteCallback onLoadComplete) {
        this.onLoadComplete = onLoadComplete;
        // Replays a load that finished before the callback was set. Sharing a lock with loadDone
        // keeps a result from slipping between the two.
        if (loaded) {
            onLoadComplete.onLoadComplete(loadSuccess, lastUrl);
        }
    }

    public void setOnCloseComplete(CloseCompleteCallback onCloseComplete) {
        this.onCloseComplete = onCloseComplete;
    }

    /** Loads the login URL of the client; called on the JavaFX thread by each web view. */
    static void loadLoginPage(WebEngine engine, ClientInfo clientInfo) {
        // Captured only while still null, so if the default handler is missing at one load, it is
        // looked up again at the next.
        if (webViewCookies == null) {
            webViewCookies = CookieHandler.getDefault();
        }
        engine.load(RequestUrlUtil.getLoginUrl(clientInfo));
    }

    /** Copies the cookies that the web views' cookie handler holds for that URL into the client. */
    public void getCookiesInLoginResponse(ClientInfo clientInfo, String url) {
        CookieHandler handler = webViewCookies;
        // Without a CookieManager or a URL the client's cookie is left as it was.
        if (!(handler instanceof CookieManager) || url == null) {
            return;
        }
        StringBuilder cookies = new StringBuilder();
        // URI.create throws on a URL that doesn't parse. Cookies a=1 and b=2 give a=1;b=2; and no
        // cookies give an empty string.
        for (HttpCookie cookie : ((CookieManager) handler).getCookieStore().get(URI.create(url))) {
            cookies.append(cookie.getName()).append('=').append(cookie.getValue()).append(';');
        }
        clientInfo.setCookie(cookies.toString());
    }
}
