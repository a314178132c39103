/*
 * Sets a window's icon from images/icon.png on the class path. A missing resource is skipped, and
 * a read failure is only logged.
 */
package org.galdanor.signer.serpro.desktop.ui.util;

import java.awt.Window;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ícone das janelas do assinador.
 */
public final class IconUtil {

    private static final Logger logger = LoggerFactory.getLogger(IconUtil.class);

    private IconUtil() {
    }

    public static void setIcon(Window window) {
        // The class loader resolves the name from the class-path root, not from this package.
        URL icon = IconUtil.class.getClassLoader().getResource("images/icon.png");
        try {
            if (icon != null) {
                window.setIconImage(ImageIO.read(icon));
            }
        } catch (IOException e) {
            logger.warn("Ícone não carregado: {}", e.getMessage());
        }
    }
}
