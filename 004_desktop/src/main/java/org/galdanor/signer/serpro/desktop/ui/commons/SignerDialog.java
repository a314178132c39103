package org.galdanor.signer.serpro.desktop.ui.commons;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Diálogos do assinador. Podem ser chamados fora da thread de eventos (por exemplo em
 * SwingWorker.doInBackground): o diálogo é aberto nela e a chamada espera a resposta. O texto é
 * exibido como HTML, com quebras de linha convertidas em &lt;br&gt;.
 */
public final class SignerDialog {

    private SignerDialog() {
    }

    public static void showMessageDialog(Component parent, String message, String title, int messageType) {
        runOnEventThread(() -> JOptionPane.showMessageDialog(parent, html(message), title, messageType));
    }

    public static int showConfirmDialog(Component parent, String message, String title, int optionType) {
        int[] answer = { JOptionPane.CLOSED_OPTION };
        runOnEventThread(() -> answer[0] = JOptionPane.showConfirmDialog(parent, html(message), title, optionType));
        return answer[0];
    }

    /**
     * Executa na thread de eventos e espera o fim.
     */
    public static void runOnEventThread(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    private static String html(String message) {
        String text = message == null ? "" : message.replace("\n", "<br>");
        return "<html><body style='width: 380px'>" + text + "</body></html>";
    }
}
