/*
 * Computes a file's SHA-256 digest by streaming it in 8 KiB blocks, so the file is never held
 * whole in memory. It returns the digest as 64 lowercase hex digits.
 */
package org.galdanor.signer.serpro.desktop.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Resumos (hash) de arquivos.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /**
     * SHA-256 do arquivo, em hexadecimal minúsculo.
     */
    public static String calculateSHA256(String path) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        try (InputStream in = Files.newInputStream(Paths.get(path))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            // Each byte becomes exactly two digits: 10 gives "0a", and -1 gives "ff" because %x
            // prints a negative byte as its unsigned value.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
