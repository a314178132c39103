/*
 * Checks that FileProvider.getFiles lists the XML files of the configured XML folder, matching the
 * extension in any case and going into subfolders only when asked.
 */
package com.rennerix.oteinvoice.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rennerix.common.util.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileProviderTest {

    @Test
    void listsTheXmlFilesOfXmlDirWithAndWithoutSubfolders(@TempDir Path dir) throws Exception {
        Files.createDirectory(dir.resolve("sub"));
        for (String name : new String[] { "a.xml", "b.XML", "c.txt", "sub/d.xml" }) {
            Files.createFile(dir.resolve(name));
        }
        // This sets global configuration, so the folder stays set for later tests in the same JVM.
        Config.getProperties().setProperty(Config.PROPERTY_XML_DIR, dir.toString());

        assertEquals("[a.xml, b.XML]", names(FileProvider.getFiles(false)));
        assertEquals("[a.xml, b.XML, d.xml]", names(FileProvider.getFiles(true)));
    }

    /**
     * Sorting through a TreeSet makes the check independent of the order getFiles returns.
     */
    private static String names(File[] files) {
        TreeSet<String> names = new TreeSet<String>();
        Arrays.stream(files).forEach(f -> names.add(f.getName()));
        return names.toString();
    }
}
