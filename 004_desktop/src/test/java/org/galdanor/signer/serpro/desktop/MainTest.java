/*
 * Launches the program through Main.main, shows and hides the loading screen, and checks that the
 * tools window is showing, then hides it.
 */
package org.galdanor.signer.serpro.desktop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.galdanor.signer.serpro.desktop.ui.NewToolsInterface;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class MainTest {

    @Test
    @Timeout(value = 20, unit = TimeUnit.SECONDS)
    void startShowsTheToolsWindow() throws Exception {
        Main.main(new String[0]);
        Main.showLoadingScreen("");
        Main.showLoadingScreen("Verificando");
        Main.hideLoadingScreen();
        // An empty event-thread task waits for the UI work queued before it, so isShowing reads
        // the result of that work.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(NewToolsInterface.getInstance().isShowing());
        SwingUtilities.invokeAndWait(() -> NewToolsInterface.getInstance().setVisible(false));
    }
}
