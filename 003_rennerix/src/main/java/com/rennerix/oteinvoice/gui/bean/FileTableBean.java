package com.rennerix.oteinvoice.gui.bean;

/**
 * One row of the file table: the invoice file and the result of its signature check.
 */
public class FileTableBean {

    private String filename;
    private String signResult;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getSignResult() {
        return signResult;
    }

    public void setSignResult(String signResult) {
        this.signResult = signResult;
    }
}
