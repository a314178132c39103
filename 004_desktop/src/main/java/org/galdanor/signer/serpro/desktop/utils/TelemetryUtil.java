/*
 * Logs an error and posts a JSON description of it to a telemetry endpoint from a background
 * daemon thread. The static initializer fixes the endpoint once, taking it from an environment
 * variable, a resource bundle base URL or a built-in default, and a system property can still
 * redirect each send. sendError logs right away, then doSend opens the HTTP connection and writes
 * the body built by buildPayload. That body nests the event fields as a JSON string inside a root
 * object that also carries app, system and hardware data. Exceptions raised while sending are
 * logged at debug level and go no further.
 */
package org.galdanor.signer.serpro.desktop.utils;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ResourceBundle;

import org.galdanor.signer.core.keystore.loader.configuration.Configuration;
import org.galdanor.signer.serpro.desktop.AppVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Envia telemetria de erros do agent-desktop via POST JSON.
 *
 * Modo de uso:
 *   TelemetryUtil.sendError(ctx, msg, ex);
 */
public final class TelemetryUtil {

    private static final Logger log = LoggerFactory.getLogger(TelemetryUtil.class);

    /**
     * Loaded during class initialization; if the agent-desktop bundle cannot be found, getBundle
     * throws and the class fails to initialize.
     */
    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("agent-desktop");
    /**
     * Set once by the static block below and read by every send unless the override property is
     * present.
     */
    private static String URL_ERRORS;

    static {
        // Resolution order: a non-blank environment variable is used as is, then the urlStatistics
        // bundle key, then the built-in default.
        String yEnv = System.getenv("SERPRO_TELEMETRIA_URL");
        if (yEnv != null && !yEnv.trim().isEmpty()) {
            URL_ERRORS = yEnv;
        } else {
            // Endpoint padrão
            String yDefault = "https://telemetry.signer.example/telemetria/v1/eventos";
            
            String yUrl = "";
            try {
                // A missing key throws MissingResourceException; the catch turns any failure into
                // a blank value so the default is chosen.
                yUrl = resourceBundle.getString("urlStatistics");
            } catch (Throwable t) {
                yUrl = ""; 
            }
            
            if (yUrl != null && !yUrl.trim().isEmpty()) {
                // A base on the default host is replaced by the default endpoint, not extended,
                // whatever path it carries.
                if (yUrl.contains("signer.example")) {
                    URL_ERRORS = "https://telemetry.signer.example/telemetria/v1/eventos";
                } else {
                    // Monta o endpoint a partir da base informada em urlStatistics
                    if (yUrl.endsWith("/")) {
                        // The slash check avoids a doubled or missing separator: a base ending in
                        // /x/ or /x both become .../x/telemetria/v1/eventos.
                        URL_ERRORS = yUrl + "telemetria/v1/eventos";
                    } else {
                        URL_ERRORS = yUrl + "/telemetria/v1/eventos";
                    }
                }
            } else {
                URL_ERRORS = yDefault;
            }
        }

        // With simulate.telemetry.fail set to true, initialization aborts; the first use of the
        // class then throws ExceptionInInitializerError and later uses NoClassDefFoundError.
        if ("true".equals(System.getProperty("simulate.telemetry.fail"))) {
            throw new RuntimeException("Simulated telemetry runtime error");
        }
    }

    private TelemetryUtil() {
        // não instanciável
    }

    /**
     * Registra o erro no log e o envia em segundo plano: (context, msg, Throwable).
     */
    public static void sendError(final String pContext, final String pMessage, final Throwable pThrowable) {
        // A null throwable is replaced by a fresh exception created here, so the log and payload
        // still carry a stack trace of the caller's path.
        final Throwable yThrowable = pThrowable != null ? pThrowable : new Exception("Captura de Rastreamento (Sem Exceção)");
        // The throwable is passed after the values for the two placeholders, so SLF4J logs it with
        // its stack trace.
        log.error("[Telemetria] {} - {}", pContext, pMessage, yThrowable);

        Thread yThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doSend(pContext, pMessage, yThrowable);
            }
        });
        // Daemon so a pending send never keeps the JVM alive; a send still running at exit is
        // dropped.
        yThread.setDaemon(true);
        yThread.setName("telemetry-error-sender");
        yThread.start();
    }

    private static void doSend(String pContext, String pMessage, Throwable pThrowable) {
        try {
            // Permite sobrescrever o endpoint por propriedade de sistema
            String yOverrideUrl = System.getProperty("telemetry.override.endpoint");
            // The property is read on each send, so it can change at runtime; otherwise the
            // endpoint resolved at class load is used.
            String yEndpoint = (yOverrideUrl != null && !yOverrideUrl.trim().isEmpty()) ? yOverrideUrl : URL_ERRORS;
            URL url = new URL(yEndpoint);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Timeouts in milliseconds, 15 s per read and 10 s to connect, bound how long the
            // background thread can wait.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(10000);
            conn.connect();

            // Closing the writer flushes the body before getResponseCode completes the request.
            try (OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(), "UTF-8")) {
                osw.write(buildPayload(pContext, pMessage, pThrowable));
            }

            int yResponseCode = conn.getResponseCode();
            // Only 200 and 201 count as success; any other status is only logged, with no retry.
            if (yResponseCode != HttpURLConnection.HTTP_OK && yResponseCode != HttpURLConnection.HTTP_CREATED) {
                log.debug("Servidor de telemetria retornou HTTP {}", yResponseCode);
            } else {
                log.debug("Telemetria enviada, HTTP {}", yResponseCode);
            }
            conn.disconnect();
        } catch (MalformedURLException e) {
            log.debug("URL de telemetria inválida: {}", e.getMessage());
        } catch (IOException e) {
            log.debug("Falha ao enviar telemetria: {}", e.getMessage());
        } catch (Exception e) {
            log.debug("Erro inesperado ao enviar telemetria: {}", e.getMessage());
        }
    }

    /**
     * The event object is serialized and stored as a string under evento, so it arrives as escaped
     * JSON text, not a nested object. Values missing at runtime become empty strings or zero.
     */
    private static String buildPayload(String pContext, String pMessage, Throwable pThrowable) {
        // Dados do evento, enviados como string JSON dentro do payload
        JsonObject eventoObj = new JsonObject();
        eventoObj.addProperty("version", AppVersion.VERSION);
        
        // Nome do sistema vindo de Configuration, ou string vazia
        String yServerOs = "";
        try {
            // Any failure here, including a null from getSO, leaves so empty.
            yServerOs = Configuration.getInstance().getSO().toLowerCase();
        } catch (Throwable t) {}
        eventoObj.addProperty("so", yServerOs);
        eventoObj.addProperty("osName", System.getProperty("os.name", ""));
        eventoObj.addProperty("osVersion", System.getProperty("os.version", ""));
        eventoObj.addProperty("osArch", System.getProperty("os.arch", ""));
        eventoObj.addProperty("context", pContext != null ? pContext : "");
        
        // Trunca mensagens muito longas
        String yMessageLimit = (pMessage != null) ? pMessage : "";
        // Example: a 2,500-character message keeps its first 2,000 characters plus the
        // 15-character marker, giving 2,015.
        if (yMessageLimit.length() > 2000) {
            yMessageLimit = yMessageLimit.substring(0, 2000) + "... [TRUNCATED]";
        }
        eventoObj.addProperty("message", yMessageLimit);
        eventoObj.addProperty("exceptionClass", pThrowable != null ? pThrowable.getClass().getName() : "");
        
        String yExMessage = "";
        if (pThrowable != null) {
            yExMessage = pThrowable.getMessage();
            // toString is the fallback when the message is null or blank, so at least the class
            // name is sent.
            if (yExMessage == null || yExMessage.trim().isEmpty()) {
                yExMessage = pThrowable.toString();
            }
        }
        eventoObj.addProperty("exceptionMessage", yExMessage);
        
        String yStack = "";
        if (pThrowable != null) {
            yStack = getStackTrace(pThrowable);
            // The stack is cut at 10,000 characters plus a marker, which keeps the request body
            // bounded.
            if (yStack.length() > 10000) {
                yStack = yStack.substring(0, 10000) + "\n... [TRUNCATED]";
            }
        }
        eventoObj.addProperty("stackTrace", yStack);
        // Epoch milliseconds as a string; the root object reads its own timestamp separately, so
        // the two can differ slightly.
        eventoObj.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));

        // Root Payload
        JsonObject root = new JsonObject();
        root.addProperty("evento", eventoObj.toString());
        root.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        
        JsonObject app = new JsonObject();
        app.addProperty("nome", "assinador-serpro");
        app.addProperty("versao", AppVersion.VERSION);
        root.add("app", app);
        
        JsonObject sistema = new JsonObject();
        sistema.addProperty("nome", System.getProperty("os.name", ""));
        sistema.addProperty("versao", System.getProperty("os.version", ""));
        sistema.addProperty("kernel", System.getProperty("os.version", ""));
        sistema.addProperty("arch", System.getProperty("os.arch", ""));
        root.add("sistema", sistema);
        
        JsonObject hardware = new JsonObject();
        String yCpuModel = "";
        try {
            // This file exists only on Linux, so elsewhere modelo_cpu stays empty. Only the first
            // model name line is used, taking the text after its colon.
            Path pCpu = Paths.get("/proc/cpuinfo");
            if (Files.exists(pCpu)) {
                for (String line : Files.readAllLines(pCpu)) {
                    if (line.toLowerCase().startsWith("model name")) {
                        int idx = line.indexOf(':');
                        if (idx >= 0) yCpuModel = line.substring(idx + 1).trim();
                        break;
                    }
                }
            }
        } catch (Throwable t) {}
        
        hardware.addProperty("modelo_cpu", yCpuModel);
        // Counts the logical processors available to the JVM.
        hardware.addProperty("nucleos_cpu", Runtime.getRuntime().availableProcessors());
        
        long yMemoriaMb = 0;
        try {
            Path pMem = Paths.get("/proc/meminfo");
            if (Files.exists(pMem)) {
                for (String line : Files.readAllLines(pMem)) {
                    // Example: "MemTotal:  16318452 kB" splits into MemTotal:, 16318452 and kB,
                    // giving 16318452 / 1024 = 15935 MB.
                    if (line.startsWith("MemTotal:")) {
                        String[] parts = line.split("\\s+");
                        if (parts.length >= 2) {
                            long kb = Long.parseLong(parts[1]);
                            yMemoriaMb = kb / 1024;
                        }
                        break;
                    }
                }
            } else {
                // Without /proc/meminfo this reports the JVM's current heap size, not physical
                // memory, so values from the two sources are not comparable.
                yMemoriaMb = Runtime.getRuntime().totalMemory() / (1024 * 1024);
            }
        } catch (Throwable t) {
            // A read or parse failure uses the same heap-size fallback.
            yMemoriaMb = Runtime.getRuntime().totalMemory() / (1024 * 1024);
        }
        hardware.addProperty("memoria_mb", yMemoriaMb);
        root.add("hardware", hardware);
        
        return root.toString();
    }

    /**
     * Renders the printStackTrace output, causes included, into a string.
     */
    private static String getStackTrace(Throwable pThrowable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pThrowable.printStackTrace(pw);
        pw.flush();
        pw.close();
        return sw.toString();
    }
}
