/*
 * Feeds a Swing list with the absolute paths of a given File array; a null array gives an empty
 * list of size 0.
 */
package com.rennerix.oteinvoice.gui.model;

import java.io.File;

import javax.swing.AbstractListModel;

public class OpenFileListModel extends AbstractListModel {

    File[] files;

    public OpenFileListModel(File[] files) {
        this.files = files;
    }

    @Override
    public int getSize() {
        return files == null ? 0 : files.length;
    }

    @Override
    public Object getElementAt(int index) {
        return files == null ? null : files[index].getAbsolutePath();
    }
}
