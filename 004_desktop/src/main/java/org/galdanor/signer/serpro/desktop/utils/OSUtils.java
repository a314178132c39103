/*
 * Tells Windows or Linux from the lowercased prefix of os.name. An unset property becomes empty,
 * so both checks then return false.
 */
package org.galdanor.signer.serpro.desktop.utils;

/**
 * Identifica o sistema operacional pela propriedade os.name.
 */
public final class OSUtils {

    private OSUtils() {
    }

    public static boolean isWindows() {
        return osName().startsWith("windows");
    }

    public static boolean isLinux() {
        return osName().startsWith("linux");
    }

    private static String osName() {
        return System.getProperty("os.name", "").toLowerCase();
    }
}
