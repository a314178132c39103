/*
 * Starts the tools window on the event thread and keeps one lazily built loading window that any
 * thread may show or hide. Both requests go through onEventThread, so the two static fields are
 * only touched on the event thread.
 */
package org.galdanor.signer.serpro.desktop;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.galdanor.signer.serpro.desktop.ui.NewToolsInterface;

/**
 * Início do assinador: abre a janela de ferramentas. Mantém também a tela de carregamento, que
 * pode ser pedida de qualquer thread; mostrar ou esconder de novo não tem efeito adicional.
 */
public class Main {

    private static JWindow loadingWindow;
    private static JLabel loadingLabel;

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> NewToolsInterface.getInstance().setVisible(true));
    }

    public static void showLoadingScreen(String message) {
        onEventThread(() -> {
            if (loadingWindow == null) {
                loadingWindow = new JWindow();
                // The loading window does not take focus from the window the user is working in.
                loadingWindow.setFocusableWindowState(false);
                loadingLabel = new JLabel();
                loadingLabel.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(16, 32, 16, 32)));
                loadingWindow.getContentPane().add(loadingLabel, BorderLayout.CENTER);
            }
            // Null or empty text falls back to the default; pack then resizes the window to the
            // new text before it is centred.
            loadingLabel.setText(message == null || message.isEmpty() ? "Carregando..." : message);
            loadingWindow.pack();
            loadingWindow.setLocationRelativeTo(null);
            loadingWindow.setVisible(true);
        });
    }

    public static void hideLoadingScreen() {
        onEventThread(() -> {
            if (loadingWindow != null) {
                loadingWindow.setVisible(false);
            }
        });
    }

    /**
     * Runs inline when already on the event thread, otherwise queues; queued tasks run in
     * submission order, so show then hide from one thread ends hidden.
     */
    private static void onEventThread(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
