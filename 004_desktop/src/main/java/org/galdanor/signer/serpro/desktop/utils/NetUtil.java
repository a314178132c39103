/*
 * Opens URLs in the user's browser, reads network time and gets the host name. openLink tries
 * xdg-open on Linux, then Desktop.browse, then a shell chain of known browsers, stopping at the
 * first step that launches without an exception. When launching fails it shows an error dialog.
 * NTPDate asks the configured web NTP server and falls back to the configured local one, reusing a
 * single client that is closed after each attempt. Failures are logged and turned into a return
 * value or dialog rather than thrown.
 */
package org.galdanor.signer.serpro.desktop.utils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;
import org.apache.commons.net.ntp.TimeStamp;
import org.galdanor.signer.serpro.desktop.SerproSignerConfigurations;
import org.galdanor.signer.serpro.desktop.ui.commons.SignerDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetUtil {

    private static final Logger logger =  LoggerFactory.getLogger(NetUtil.class);

    /**
     * No exception leaves this method; anything a strategy does not handle reaches the outer
     * catch, which logs it and shows an error dialog with the URL.
     */
    public static void openLink(String parmURL) {
        logger.info("Tentando abrir link: {}", parmURL);
        try {
            // Estratégia 1: Linux - Tentar xdg-open primeiro
            if (OSUtils.isLinux()) {
                logger.debug("Plataforma Linux detectada, tentando fallback/xdg-open primeiro");
                // A true result only means the process started, so if xdg-open later fails to open
                // a browser, Desktop.browse and the fallback are not tried.
                if (linuxOpenLink(parmURL)) {
                    return;
                }
            }
            
            // Estratégia 2: Tentar Desktop.browse se suportado
            if (Desktop.isDesktopSupported()) {
                try {
                    logger.debug("Usando Desktop.browse para abrir: {}", parmURL);
                    Desktop.getDesktop().browse(new URI(parmURL));
                    return;
                } catch (Exception e1) {
                    // A browse failure is only logged, and control falls through to the shell
                    // fallback.
                    logger.error("Erro ao usar Desktop.browse: " + e1.getMessage());
                    // Continua para fallback
                }
            }

            // Estratégia 3: Fallback com browsers específicos (todos os sistemas)
            logger.debug("Desktop não suportado ou falhou, tentando fallback");
            // fallbackOpenLink reports its own launch failure with a dialog, so that case never
            // reaches the outer catch.
            fallbackOpenLink(parmURL);

        } catch (Exception e1) {
            logger.error("Erro inesperado ao abrir link: " + e1.getMessage());
            SignerDialog.showMessageDialog(null, 
                "Não foi possível abrir o link: " + parmURL, "Erro", 
                javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Tenta abrir link usando xdg-open no Linux
     * @return true se executou o comando (não garante sucesso), false se falhou ao executar
     */
    private static boolean linuxOpenLink(String parmURL) {
        try {
            Runtime.getRuntime().exec(new String[]{"xdg-open", parmURL});
            // Runtime.exec does not wait for the process, so xdg-open's exit status is never
            // checked.
            return true;
        } catch (java.io.IOException e) {
            logger.warn("xdg-open não disponível ou falhou: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * Fallback genérico para abrir links usando vários browsers conhecidos
     */
    private static void fallbackOpenLink(String parmURL) {
        Runtime rt = Runtime.getRuntime();
        String[] browsers = {
            "firefox", "x-www-browser", "google-chrome", "google-chrome-stable", 
            "chromium", "chromium-browser", "brave", "opera",
            "epiphany", "konqueror", "midori", "mozilla"
        };
        // A URL é passada ao shell como parâmetro posicional ($1), sem ser interpretada como comando
        StringBuffer cmd = new StringBuffer();
        for (int i = 0; i < browsers.length; i++) {
            // After the loop the command is every browser name followed by "$1", joined with ||,
            // so the shell tries each name in array order until one exits with status 0.
            cmd.append((i == 0 ? "" : " || ") + browsers[i] + " \"$1\" ");
        }
        try {
            logger.debug("Executando comando de fallback: sh -c {}", cmd.toString());
            // The argument after the script becomes $0 and the URL becomes $1. Only a failure to
            // start sh raises IOException; browsers missing from the chain are never reported back
            // to Java.
            rt.exec(new String[]{"sh", "-c", cmd.toString(), "sh", parmURL});
        } catch (java.io.IOException e1) {
            logger.error("Todos os navegadores falharam ao abrir: " + parmURL);
            SignerDialog.showMessageDialog(null,
                "Não foi possível abrir o link: " + parmURL, "Erro",
                javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Queries the web NTP server, then the local one, each with a 10 s timeout. Returns null if
     * both fail. The date returned is the reply's transmit timestamp, the server's current time.
     */
    public static Date NTPDate() {

    	String SERVER_NAME = SerproSignerConfigurations.getInstance().getNtpServerWeb();
        TimeInfo timeInfo = null;
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(10000);
        // UnknownHostException and SocketTimeoutException are IOException subclasses, so an
        // unresolvable or silent web server also leads to the local server.
        try {
            logger.debug("Conectando com" + SERVER_NAME);
            client.open();
            InetAddress hostAddr = InetAddress.getByName(SERVER_NAME);
            timeInfo = client.getTime(hostAddr);
            TimeStamp refNtpTime = timeInfo.getMessage().getTransmitTimeStamp();
            client.close();
            return refNtpTime.getDate();
            
        } catch (SocketException e) {
            logger.warn("Sem conexão com:" + SERVER_NAME + e.getMessage());
            // Closing in each catch lets the same client be opened again for the local server
            // below.
            client.close();
        } catch (IOException ioe) {
            logger.warn("Erro ao consultar: " + SERVER_NAME + ioe.getMessage());
            client.close();
        }
        
        // Reached only when the web server query threw.
        SERVER_NAME = SerproSignerConfigurations.getInstance().getNtpServerLocal();
        
        timeInfo = null;
        client.setDefaultTimeout(10000);
        try {
            logger.info("Conectando com" + SERVER_NAME);
            client.open();
            InetAddress hostAddr = InetAddress.getByName(SERVER_NAME);
            timeInfo = client.getTime(hostAddr);
            TimeStamp refNtpTime = timeInfo.getMessage().getTransmitTimeStamp();
            client.close();
            return refNtpTime.getDate();
            
        } catch (SocketException e) {
            logger.warn("Sem conexão com:" + SERVER_NAME + e.getMessage());
            client.close();
            return null;
        } catch (IOException ioe) {
            logger.warn("Erro ao consultar: " + SERVER_NAME + ioe.getMessage());
            client.close();
            return null;
        }
    }


    /**
     * Returns null when the local name cannot be resolved or a security manager denies the lookup,
     * so callers must check for null.
     */
    public static String getLocalHostName(){
        try {
            return java.net.InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException | SecurityException ex) {
            logger.warn("Não foi possível obter o hostname da máquina: {}", ex.getMessage());
            return null;
        }
    }
}
