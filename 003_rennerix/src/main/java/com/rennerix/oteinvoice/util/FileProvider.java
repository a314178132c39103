package com.rennerix.oteinvoice.util;

import com.rennerix.common.util.Config;

import java.io.File;
import java.util.Collection;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;

/**
 * Simple util support class providing access to files in the filesystem.
 * 
 */
public class FileProvider {

	/**
	 * Method return array (potentially empty) of all xml files in the
	 * directory defined in the configuration. Key for the 
	 * directory is <code>xml.dir</code> 
	 * 
	 * @param subdirectories if <code>true</code>, all subdirectories of the
	 * main directory will be searched too
	 * @return array of files for processing
	 */
	public static File[] getFiles(boolean subdirectories) {
		File xmlDir = new File(Config.getProperties().
							 getProperty("xml.dir"));
		// A missing path, or one that is not a directory, yields an empty array.
		if (xmlDir.exists() && xmlDir.isDirectory()) {
			System.out.println("xmlDir: " + xmlDir.getAbsolutePath());
			// A null directory filter makes listFiles search only xmlDir itself; DIRECTORY makes
			// it search every subdirectory.
			IOFileFilter filter = subdirectories ? DirectoryFileFilter.DIRECTORY : null; 
			// The suffix match ignores case, so ".XML" files are included too.
			final Collection<File> files = org.apache.commons.io.FileUtils.listFiles(xmlDir, new SuffixFileFilter(".xml", IOCase.INSENSITIVE), filter);
			
			return files.toArray(new File[0]);
		} else {
			return new File[0];
		}
	}
	
}
