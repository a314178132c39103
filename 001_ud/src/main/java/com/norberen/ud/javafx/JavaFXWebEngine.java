/*
 * Shows the login page of the client selected in the shared WebEngineStateInstance inside a JavaFX
 * WebView window, with JavaCefFrameEngine.loadLoginPage filling the view. When the window is
 * hidden, the shared displayed flag is cleared, so code reading isWebViewDisplayed sees the view
 * as closed.
 */
package com.norberen.ud.javafx;

import com.norberen.ud.ClientInfo;
import com.norberen.ud.util.WebEngineStateInstance;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * Web view on the login URL of the selected client.
 */
public class JavaFXWebEngine extends Application {

    @Override
    public void start(Stage stage) {
        // JavaFX stays alive for the next login
        Platform.setImplicitExit(false);
        final WebEngineStateInstance instance = WebEngineStateInstance.getInstance();
        // A client must be selected before start runs; with none, start throws before the window
        // shows.
        ClientInfo clientInfo = instance.getSelectedClientInfo();
        WebView webView = new WebView();
        JavaCefFrameEngine.loadLoginPage(webView.getEngine(), clientInfo);
        stage.setTitle("UCMDB Login - " + clientInfo.getHostLabel());
        stage.setScene(new Scene(webView, 1024, 768));
        stage.setOnHidden(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                instance.setWebViewDisplayed(false);
            }
        });
        stage.show();
    }
}
