package com.rennerix.oteinvoice.gui.component;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;

/**
 * Chooser of invoice files and folders, several at once.
 */
public class XMlFileChooser extends JFileChooser {

    public XMlFileChooser() {
        setMultiSelectionEnabled(true);
        setFileSelectionMode(FILES_AND_DIRECTORIES);
        setFileFilter(new FileNameExtensionFilter("XML", "xml"));
    }

    /**
     * Replaces each folder by the xml files in it.
     *
     * @param files the chosen files and folders
     * @param recursive if <code>true</code>, the subfolders are searched too
     * @return the files to process
     */
    public static File[] processDirectories(File[] files, boolean recursive) {
        List<File> result = new ArrayList<File>();
        for (File file : files) {
            if (file.isDirectory()) {
                result.addAll(org.apache.commons.io.FileUtils.listFiles(file, new SuffixFileFilter(".xml", IOCase.INSENSITIVE),
                        recursive ? DirectoryFileFilter.DIRECTORY : null));
            } else {
                result.add(file);
            }
        }
        return result.toArray(new File[0]);
    }
}
