/*
 * Stand-in for the telemetry receiver that TelemetryUtil posts to and for the web server that
 * publishes the test CA's CRL: a small HTTP server on 127.0.0.1 only. For 004_desktop's runs and
 * tests only.
 */
package stubs.signer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Command line: {@code LoopbackServer [PORT [PKI_DIR]]} (port 8089 by default).
 * <p>
 * A POST to any path (TelemetryUtil uses {@code /telemetria/v1/eventos}) is logged to standard
 * output, kept in {@link #posts()} and answered 200. A GET of {@code /NAME.crl} serves that
 * file from PKI_DIR (see {@link TestPki}); anything else is 404.
 */
public final class LoopbackServer {

    private static final List<String> POSTS = Collections.synchronizedList(new ArrayList<>());

    private LoopbackServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = start(port, args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("Ouvindo em http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on 127.0.0.1 ({@code port} 0 picks a free one); stop it with {@code stop(0)}. */
    public static HttpServer start(int port, Path pkiDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                handle(exchange, pkiDir);
            }
        });
        server.start();
        return server;
    }

    /** The bodies posted so far, oldest first. */
    public static List<String> posts() {
        return POSTS;
    }

    private static void handle(HttpExchange exchange, Path pkiDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("[telemetria] POST " + path + " " + body);
            POSTS.add(body);
            send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        Path file = pkiDir == null ? null : pkiDir.resolve(name);
        if ("GET".equals(exchange.getRequestMethod()) && name.endsWith(".crl") && Files.isRegularFile(file)) {
            System.out.println("[lcr] GET " + path);
            send(exchange, 200, "application/pkix-crl", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
