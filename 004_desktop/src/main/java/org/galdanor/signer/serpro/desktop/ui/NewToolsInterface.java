/*
 * Lazily builds one tools window holding a prompt and two buttons, each starting one flow. Signing
 * asks for a PDF and hands its path to NewPDFReader on the event thread; verifying asks for a PDF,
 * shows Main's loading window, reads the signatures in a SwingWorker and shows the result screen
 * or an error dialog once the worker is done.
 */
package org.galdanor.signer.serpro.desktop.ui;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.galdanor.signer.serpro.desktop.Main;
import org.galdanor.signer.serpro.desktop.ui.commons.FileSelector;
import org.galdanor.signer.serpro.desktop.ui.commons.SignerDialog;
import org.galdanor.signer.serpro.desktop.ui.pdf.NewPDFReader;
import org.galdanor.signer.serpro.desktop.ui.pdf.ScreenVerifyPdfAdapter;
import org.galdanor.signer.serpro.desktop.ui.util.IconUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Janela de ferramentas: assinar um PDF ou verificar as assinaturas de um PDF.
 */
public class NewToolsInterface extends JFrame {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(NewToolsInterface.class);

    private static NewToolsInterface instance;

    /**
     * Synchronized so concurrent callers all get the same instance.
     */
    public static synchronized NewToolsInterface getInstance() {
        if (instance == null) {
            instance = new NewToolsInterface();
        }
        return instance;
    }

    private NewToolsInterface() {
        super("Assinador Serpro - Ferramentas");
        IconUtil.setIcon(this);
        // Closing this window ends the application.
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        JButton btnSign = new JButton("Assinar PDF");
        JButton btnVerify = new JButton("Verificar assinaturas de PDF");
        btnSign.addActionListener(e -> signPdf());
        btnVerify.addActionListener(e -> verifyPdf());

        // Zero rows with one column stacks the label and buttons in a single column, 8 pixels
        // apart.
        JPanel panel = new JPanel(new GridLayout(0, 1, 8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(16, 24, 16, 24));
        panel.add(new JLabel("Escolha uma ação:"));
        panel.add(btnSign);
        panel.add(btnVerify);
        setContentPane(panel);
        pack();
        setResizable(false);
        setLocationRelativeTo(null);
    }

    private void signPdf() {
        FileSelector.Result result = new FileSelector("Selecione o PDF a assinar", "pdf").selectOpenFile();
        // Cancelling or closing the chooser does nothing.
        if (result.getButtonResult() != FileSelector.ButtonResult.OK) {
            return;
        }
        try {
            new NewPDFReader(result.getSelectedFile().getAbsolutePath(), "RB", false);
        } catch (RuntimeException e) {
            logger.error("Falha ao abrir o PDF: {}", e.getMessage());
            SignerDialog.showMessageDialog(this, e.getMessage(), "Falha", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void verifyPdf() {
        FileSelector.Result result = new FileSelector("Selecione o PDF a verificar", "pdf").selectOpenFile();
        if (result.getButtonResult() != FileSelector.ButtonResult.OK) {
            return;
        }
        final String path = result.getSelectedFile().getAbsolutePath();
        Main.showLoadingScreen("Verificando assinaturas...");
        // The background work keeps the event thread free, so the loading window can paint while
        // the PDF is read.
        new SwingWorker<ScreenVerifyPdfAdapter, Void>() {
            @Override
            protected ScreenVerifyPdfAdapter doInBackground() throws Exception {
                return ScreenVerifyPdfAdapter.fromPDFFile(path);
            }

            @Override
            protected void done() {
                // done runs on the event thread; the loading window is hidden first so it is gone
                // before any dialog appears.
                Main.hideLoadingScreen();
                try {
                    get().showScreen();
                } catch (Exception e) {
                    // get wraps a failure of doInBackground in an ExecutionException, so its cause
                    // holds the useful message; an exception without a cause is reported itself.
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    logger.error("Falha na verificação de {}: {}", path, cause.getMessage());
                    SignerDialog.showMessageDialog(NewToolsInterface.this, cause.getMessage(), "Falha na verificação",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }.execute();
    }
}
