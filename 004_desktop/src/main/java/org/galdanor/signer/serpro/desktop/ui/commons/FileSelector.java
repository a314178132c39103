/*
 * Shows a Swing file chooser filtered to one extension and reports the button pressed and the
 * chosen file. `selectOpenFile` and `selectSaveFile` both go through `select`, which builds the
 * chooser on the event thread through `SignerDialog.runOnEventThread` and waits for it to close.
 * The title, extension and optional initial directory are stored in the instance and read each
 * time a dialog is built.
 */
package org.galdanor.signer.serpro.desktop.ui.commons;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Escolha de arquivos de um tipo (extensão). Pode ser chamado fora da thread de eventos.
 */
public class FileSelector {

    public enum ButtonResult {
        OK, CANCEL
    }

    /**
     * Holds the outcome; `selectedFile` is null whenever the button is CANCEL.
     */
    public static class Result {
        private final ButtonResult buttonResult;
        private final File selectedFile;

        Result(ButtonResult buttonResult, File selectedFile) {
            this.buttonResult = buttonResult;
            this.selectedFile = selectedFile;
        }

        public ButtonResult getButtonResult() {
            return buttonResult;
        }

        public File getSelectedFile() {
            return selectedFile;
        }
    }

    private final String title;
    private final String extension;
    private File initialDirectory;

    public FileSelector(String title, String extension) {
        this.title = title;
        this.extension = extension;
    }

    public void setInitialDirectory(File initialDirectory) {
        this.initialDirectory = initialDirectory;
    }

    public Result selectOpenFile() {
        return select(false, null);
    }

    public Result selectSaveFile(String suggestedName) {
        return select(true, suggestedName);
    }

    private Result select(boolean save, String suggestedName) {
        // The lambda can only write to an array slot, so the result starts as CANCEL with no file.
        // If the dialog is closed or the wait is interrupted, that default is what gets returned.
        Result[] result = { new Result(ButtonResult.CANCEL, null) };
        SignerDialog.runOnEventThread(() -> {
            JFileChooser chooser = new JFileChooser(initialDirectory);
            chooser.setDialogTitle(title);
            // The filter description is the extension in upper case, so "pdf" shows as "PDF".
            // `extension` must not be null.
            chooser.setFileFilter(new FileNameExtensionFilter(extension.toUpperCase(), extension));
            if (suggestedName != null) {
                // The suggested name is resolved against the chooser's current directory, which is
                // the initial directory when one was set.
                chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), suggestedName));
            }
            int option = save ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
            if (option == JFileChooser.APPROVE_OPTION) {
                result[0] = new Result(ButtonResult.OK, chooser.getSelectedFile());
            }
        });
        return result[0];
    }
}
