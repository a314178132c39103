package org.galdanor.signer.serpro.desktop.utils;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkUtils {
    
    private static final Logger logger = LoggerFactory.getLogger(NetworkUtils.class);
    
    /**
     * Verifica se a mensagem de erro indica um problema de conectividade
     * 
     * @param message Mensagem de erro ou null
     * @return true se indica problema de rede, false caso contrário
     */
    public static boolean isNetworkError(String message) {
        // Null is never a network error.
        if (message == null) return false;
        
        // Normaliza a mensagem (remove acentos, converte para minúsculas)
        StringSemAcentoCaseInsensitive msgNorm = new StringSemAcentoCaseInsensitive(message);
        
        return msgNorm.contains("unknownhostexception") ||
               msgNorm.contains("connectexception") ||
               msgNorm.contains("sockettimeoutexception") ||
               msgNorm.contains("nohttprequestexception") ||
               msgNorm.contains("httphost") ||
               msgNorm.contains("connection refused") ||
               msgNorm.contains("network is unreachable") || 
               msgNorm.contains("no route to host") || 
               msgNorm.contains("connection timed out") || 
               msgNorm.contains("unable to find valid certification path");
    }
    
    /**
     * Verifica se a exceção, ou alguma de suas causas, indica um problema de conectividade
     *
     * @param e Exceção ou null
     * @return true se indica problema de rede, false caso contrário
     */
    public static boolean isNetworkError(Throwable e) {
        // Walks the cause chain until it reaches null. Only these four exception types count, with
        // no text matching.
        if (e == null) return false;
        
        // Verifica tipos específicos de exceção de rede
        if (e instanceof UnknownHostException ||
            e instanceof ConnectException ||
            e instanceof SocketTimeoutException ||
            e instanceof NoRouteToHostException) {
            return true;
        }
        
        // Verifica a exceção causa recursivamente
        return isNetworkError(e.getCause());
    }
}
