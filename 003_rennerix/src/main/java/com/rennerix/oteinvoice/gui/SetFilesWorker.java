/*
 * Scans the chosen files off the event thread and keeps those that the root.xsl transform reports
 * as CDSINVOICE and, when invoice.validate is set, that also pass XML validation. Each kept file
 * then has its XML signature checked and is listed in the frame's file table with its path and
 * signature result. doInBackground drives these stages, calling setProgress to advance a progress
 * dialog and checkMonitor between stages so that a cancel stops the loop. The beans list is filled
 * on the worker thread and handed to the table on the event thread by setTableModel, either at the
 * end or on cancel.
 */
package com.rennerix.oteinvoice.gui;

import com.rennerix.common.util.Config;
import com.rennerix.common.util.MainResources;
import com.rennerix.oteinvoice.gui.bean.FileTableBean;
import com.rennerix.oteinvoice.gui.component.InvoiceProgressMonitor;
import com.rennerix.oteinvoice.gui.component.OteInvoiceFrame;
import com.rennerix.oteinvoice.gui.component.XMlFileChooser;
import com.rennerix.oteinvoice.gui.model.FileTableModel;
import com.rennerix.oteinvoice.security.Verifier;
import com.rennerix.oteinvoice.security.util.X509Utils;
import com.rennerix.oteinvoice.xml.XMLProcessor;
import com.rennerix.oteinvoice.xml.XSLUtils;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;
import org.apache.xml.security.signature.XMLSignature;

/**
 * A fájltáblát feltöltő háttér szál
 *
 */
public class SetFilesWorker extends SwingWorker<Void, Void> {

    /**
     * Log4j példány
     */
    private Logger LOGGER = Logger.getLogger(this.getClass().getName());
    /**
     * A kiválasztott fájlok
     */
    private File[] files;
    /**
     * A táblázat sorait tartalmazo modellek
     */
    private List<FileTableBean> beans = null;
    /**
     * A fő frame
     */
    private OteInvoiceFrame frame;
    /**
     * A progress bar és annak propertyje
     */
    private InvoiceProgressMonitor progressMonitor;
    /**
     * Set when the dialog is created. checkMonitor clears it after a successful cancel, and done()
     * reads it to decide whether the monitor still needs closing.
     */
    private boolean progressMonitorEnabled;

    /**
     * Konstruktor
     * 
     * @param files
     *            a kiválasztott fájlok
     * @param frame
     *            a fő frame
     */
    public SetFilesWorker(File[] files, OteInvoiceFrame frame) {
        this.files = files;
        this.frame = frame;
        // Starts empty, so a run that accepts no file still gives the table an empty model.
        beans = new ArrayList<FileTableBean>();
    }

    /**
     * Háttérfolyamatban elvégzett műveletek
     * 
     * @return az eredmény
     * @throws Exception
     *             kivétel
     */
    protected Void doInBackground() throws Exception {

        // A null or empty selection returns before any dialog is shown, and the table model is
        // left unchanged.
        if (files == null) {
            return null;
        }
        if (files.length < 1) {
            return null;
        }
        int progress = 0;
        showProgressMonitor();
        // A count of zero leaves the value at 0; the next call moves the bar to 1, the extra step
        // that getMaxProgress adds.
        progress = setProgress(progress, 0);
        progress = setProgress(progress, 1);

        progressMonitor.setNote(MainResources.getResource().getString("dialog.file.progress.loadFile"));
        // Directories are expanded into their files, recursively only if the frame's checkbox is
        // ticked, so the file count can change here.
        files = XMlFileChooser.processDirectories(files, this.frame.getRecursiveCheckBox().isSelected());
        // The maximum is recomputed for the expanded list, because showProgressMonitor sized it
        // from the original selection.
        progressMonitor.setMaximum(getMaxProgress(files));

        boolean validate = Config.getProperties().getBooleanProperty("invoice.validate");

        // One verifier is reused for every file in the loop.
        Verifier verifier = new Verifier();
        int processedFile = 0;

        for (File file : files) {
            processedFile++;
            LOGGER.debug("loading file: " + file.getAbsolutePath());
            System.out.println("loading file: " + file.getAbsolutePath());
            progressMonitor.setNote(MainResources.getResource().getString("dialog.file.progress.processFile") + " " + processedFile + " " + MainResources.getResource().getString("dialog.file.progress.from") + " "
                    + files.length);
            progress = setProgress(progress, 1);

            if (checkMonitor()) {
                return null;
            }

            InputStream templateIS = null;
            InputStream fileIS = null;
            try {
                templateIS = XSLUtils.getXSLTInputStream("root.xsl");
                fileIS = new FileInputStream(file);
                // Files whose transform result is not CDSINVOICE, or whose read or transform
                // throws, are skipped after advancing three steps.
                if (!"CDSINVOICE".equals(XSLUtils.doXSLT(fileIS, templateIS))) {
                    progress = setProgress(progress, 3);
                    LOGGER.debug("Root element is not equal with CDSINVOICE");
                    continue;
                }
                progress = setProgress(progress, 1);
            } catch (Exception ex) {
                progress = setProgress(progress, 3);
                System.err.println(ex.getMessage());
                LOGGER.error(ex.getMessage(), ex);
                continue;
            } finally {
                // Close errors are ignored so that a failed close never stops the scan.
                try {
                    if (templateIS != null) {
                        templateIS.close();
                    }
                    if (fileIS != null) {
                        fileIS.close();
                    }
                } catch (IOException ex) {
                    // not do anything
                }
            }
            if (checkMonitor()) {
                return null;
            }

            if (validate) {
                // XML validáció
                boolean valid;
                try {
                    // A non-null result from checkInvoiceXML counts as valid; an exception skips
                    // the file after two steps.
                    valid = XMLProcessor.checkInvoiceXML(file.getAbsolutePath(), true) != null;
                    progress = setProgress(progress, 1);
                    if (checkMonitor()) {
                        return null;
                    }
                } catch (Exception ex) {
                    progress = setProgress(progress, 2);
                    LOGGER.error(ex.getMessage(), ex);
                    continue;
                }
                if (!valid) {
                    progress = setProgress(progress, 2);
                    LOGGER.debug("XML is not valid");
                    continue;
                }
            } else {
                progress = setProgress(progress, 1);
            }

            // Signature elemzés
            String signResult = null;
            // A signature failure does not skip the file: the exception message becomes its
            // signResult, whereas a successful check gives "OK".
            try {
                XMLSignature sign = X509Utils.getXMLSignature(file.getAbsolutePath());

                // XML Signature ellenőrzés
                verifier.verifySignature(sign, sign.getKeyInfo().getX509Certificate());
                signResult = "OK";
                if (checkMonitor()) {
                    return null;
                }
            } catch (Exception ex) {
                LOGGER.error(ex.getMessage(), ex);
                signResult = ex.getMessage();
            }
            progress = setProgress(progress, 1);

            // Fájltáblázat feltöltése
            FileTableBean bean = new FileTableBean();
            bean.setFilename(file.getAbsolutePath());
            bean.setSignResult(signResult);
            LOGGER.debug("XML is a Ote Invoice XML");
            beans.add(bean);
        }

        // The model is set once with every accepted file; a cancel sets it earlier inside
        // checkMonitor.
        setTableModel();
        return null;

    }

    /**
     * Monitor állapotának ellenőrzése
     * 
     * @return true, ha beavatkozás történt
     */
    private boolean checkMonitor() {
        // Returns true only when the user cancelled and cancel(true) succeeded. The beans gathered
        // so far are still published to the table, so a cancelled scan shows a partial list.
        boolean ret = false;
        if (progressMonitor.isCanceled()) {
            LOGGER.debug("Canceled progress monitor");
            progressMonitor.close();
            this.progressMonitor = null;
            setTableModel();
            ret = cancel(true);
            if (ret) {
                progressMonitorEnabled = false;
            }
        }
        return ret;
    }

    /**
     * Progress állapot állítása
     * 
     * @param initValue
     *            az aktuális állapot
     * @param count
     *            a következő állapot sorszáma
     * @return a frissített állapot
     */
    private int setProgress(int initValue, int count) {
        // Advances one step at a time and blocks on invokeAndWait until each value is applied on
        // the event thread. For example, initValue 5 with count 3 pushes 6, 7 and 8 and returns 8;
        // a count of 0 returns initValue unchanged.
        int ret = initValue;
        for (int i = 0; i < count; i++) {
            int progress = initValue + i + 1;
            ret = progress;
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        // The update is skipped only when the worker is both cancelled and done,
                        // or when checkMonitor has already cleared the monitor.
                        if (!isCancelled() || !isDone()) {
                            if (SetFilesWorker.this.progressMonitor != null) {
                                SetFilesWorker.this.progressMonitor.setProgress(progress);
                            }
                        }
                    }
                });
            } catch (InterruptedException ex) {
                LOGGER.error(ex.getMessage(), ex);
            } catch (InvocationTargetException ex) {
                LOGGER.error(ex.getMessage(), ex);
            }
        }

        return ret;
    }

    /**
     * A maximális progress érték lekérdezése
     * 
     * @param files
     *            a kiválasztott fájlok
     * @return a progress maximum
     */
    private int getMaxProgress(File[] files) {
        // A null array gives 1; otherwise four steps per file plus one, so three files give 13.
        if (files == null) {
            return 1;
        }
        return files.length * 4 + 1;
    }

    /**
     * A progress monitor indítása
     */
    private void showProgressMonitor() {
        if (isCancelled() || isDone()) {
            return;
        }
        progressMonitor = new InvoiceProgressMonitor(frame, MainResources.getResource().getString("dialog.file.progress.message"), MainResources.getResource().getString("dialog.file.progress.note"), 0,
                getMaxProgress(files));
        // Zero delays make the dialog appear at once instead of waiting to estimate the duration.
        progressMonitor.setMillisToDecideToPopup(0);
        progressMonitor.setMillisToPopup(0);
        this.progressMonitorEnabled = true;
    }

    /**
     * A worker befejezése
     */
    @Override
    protected void done() {
        super.done();
        // After a successful cancel the flag is already false, so the monitor that checkMonitor
        // closed is not closed again here.
        if (this.progressMonitorEnabled) {
            progressMonitor.close();
            this.progressMonitor = null;
        }
    }

    /**
     * A táblázat modelljének beállítása a GUI szálon
     */
    private void setTableModel() {
        // invokeLater queues the update without blocking the worker, and the runnable reads beans
        // when it runs on the event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                LOGGER.debug("setting file table model: " + beans);
                SetFilesWorker.this.frame.getFileTable().setModel(new FileTableModel(beans));
            }
        });
    }
}
