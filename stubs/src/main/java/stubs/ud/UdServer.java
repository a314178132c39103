/*
 * STAND-IN, not the real thing: a small HTTP server in place of the remote configuration-management server that
 * 001_ud (com.norberen.ud.LocalClientsManager) logs in to. It serves only the pages that the client requests.
 * Plain sockets, as the JDK's HttpServer can't send the header name "WWW-Authenticate" in that spelling.
 *
 * java -cp stubs/target/classes stubs.ud.UdServer PORT USER PASSWORD [--basic] [--splash] [--modes browser,saml,mfa]
 *      [--notice TEXT] [--licence TEXT] [--customers "id=name;..."] [--ldap "id=name;..."]
 *
 * --basic     every page asks for Basic authentication with USER/PASSWORD
 * --splash    the login page first redirects to a splash screen until the splash cookie is sent
 * --modes     the browser login modes it offers (without it the client takes the classic path)
 * --notice    text shown on the login page (e.g. "Your license will expire in 5 days")
 * --licence   line shown on / (e.g. the new-licence notice)
 * --customers customer ids of the login page (default "1=Default Client (Actual)"); --ldap its LDAP server ids
 */
package stubs.ud;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UdServer {
    private final ServerSocket serverSocket;
    private final String user;
    private final String password;
    private final Map<String, String> options = new HashMap<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    private UdServer(String[] args) throws IOException {
        serverSocket = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        user = args[1];
        password = args[2];
        for (int i = 3; i < args.length; i++) {
            String name = args[i].substring(2);
            boolean flag = name.equals("basic") || name.equals("splash");
            options.put(name, flag ? "" : args[++i]);
        }
    }

    public static void main(String[] args) throws IOException {
        UdServer server = start(args);
        System.out.println("UCMDB stand-in listening on http://localhost:" + server.getPort());
    }

    /** Starts the server on 127.0.0.1 with the command line's arguments (port 0: any free port). */
    public static UdServer start(String... args) throws IOException {
        final UdServer server = new UdServer(args);
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        final Socket socket = server.serverSocket.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                server.serve(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "UdServer " + server.getPort());
        acceptor.start();
        return server;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** One request a connection. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null) {
                return;
            }
            Exchange ex = new Exchange();
            ex.path = requestLine.split(" ")[1].split("\\?")[0];
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                String[] kv = line.split(":", 2);
                ex.requestHeaders.merge(kv[0].trim().toLowerCase(), kv[1].trim(), (a, b) -> a + "; " + b);
            }
            // Only a Content-Length body is read; a chunked request body, which an HTTP/1.1 server
            // must accept, is taken as empty here.
            char[] body = new char[Integer.parseInt(ex.requestHeaders.getOrDefault("content-length", "0"))];
            for (int n = 0; n < body.length; ) {
                n += Math.max(0, in.read(body, n, body.length - n));
            }
            ex.requestBody = new String(body).getBytes(StandardCharsets.ISO_8859_1);
            handle(ex);
            byte[] bytes = ex.body.getBytes(StandardCharsets.UTF_8);
            // Every 2xx status is sent with the reason phrase OK, every 3xx with Found and all
            // others with Error, not the standard phrases such as Unauthorized or Not Found.
            StringBuilder head = new StringBuilder("HTTP/1.1 " + ex.code + " " + (ex.code < 300 ? "OK" : ex.code < 400 ? "Found" : "Error") + "\r\n");
            ex.responseHeaders.put("Content-Type", ex.body.startsWith("<html>") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");
            ex.responseHeaders.put("Content-Length", String.valueOf(bytes.length));
            // Each connection carries exactly one request and is then closed, rather than kept
            // open as HTTP/1.1 connections are by default.
            ex.responseHeaders.put("Connection", "close");
            for (Map.Entry<String, String> header : ex.responseHeaders.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            OutputStream out = s.getOutputStream();
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            System.err.println("UdServer: " + e);
        }
    }

    private static class Exchange {
        String path;
        final Map<String, String> requestHeaders = new HashMap<>();
        byte[] requestBody;
        int code;
        final Map<String, String> responseHeaders = new LinkedHashMap<>();
        String body;
    }

    private void handle(Exchange ex) {
        String path = ex.path;
        if (options.containsKey("basic") && !basicAuthorized(ex)) {
            ex.responseHeaders.put("WWW-Authenticate", "Basic realm=\"UCMDB\"");
            send(ex, 401, "Authentication required");
            return;
        }
        switch (path) {
            case "/":
                send(ex, 200, page(options.getOrDefault("licence", "UCMDB server")));
                break;
            case "/ucmdb-ui/login_page.jsp":
                if (options.containsKey("splash") && !cookies(ex).contains("customSplashScreenDisplayed=true")) {
                    redirect(ex, "/ucmdb-ui/splashScreen.jsp");
                } else {
                    newSession(ex);
                    send(ex, 200, page(select("customerId", options.getOrDefault("customers", "1=Default Client (Actual)"))
                            + select("ldapServerId", options.get("ldap")) + "<p>" + options.getOrDefault("notice", "") + "</p>"));
                }
                break;
            case "/ucmdb-ui/splashScreen.jsp":
                send(ex, 200, page("Welcome to UCMDB"));
                break;
            case "/ucmdb-ui/":
                send(ex, 200, page("UCMDB UI"));
                break;
            case "/topaz/login.jsp":
                newSession(ex);
                send(ex, 200, page(select("ldapDomain", options.get("ldap"))));
                break;
            case "/ucmdb-api/serverInfo":
                send(ex, 200, "UCMDB Server 26.3, javaVersion " + System.getProperty("java.specification.version"));
                break;
            case "/ucmdb-ui/loginModes":
                send(ex, options.containsKey("modes") ? 200 : 404, options.getOrDefault("modes", "").replace(',', '\n'));
                break;
            case "/ucmdb-ui/browser_login.jsp":
                newSession(ex);
                send(ex, 200, page("<form method=\"post\" action=\"login.do\">User <input name=\"username\">"
                        + " Password <input type=\"password\" name=\"password\"> <input type=\"submit\" value=\"Login\"></form>"));
                break;
            case "/ucmdb-ui/login.do":
            case "/topaz/login.do":
                login(ex);
                break;
            default:
                if (path.endsWith("/ucmdb-ui/login_page.jsp")) {
                    redirect(ex, "/ucmdb-ui/"); // unknown context
                } else {
                    send(ex, 404, "Not found: " + path);
                }
        }
    }

    private void login(Exchange ex) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.requestBody, StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        boolean session = false;
        for (String cookie : cookies(ex).split(";")) {
            session |= cookie.trim().startsWith("JSESSIONID=") && sessions.contains(cookie.trim().substring(11));
        }
        if (!session) {
            send(ex, 403, "No valid session. Open the login page first.");
        } else if (!user.equals(form.get("username")) || !password.equals(form.get("password"))) {
            send(ex, 401, "Invalid user name or password.");
        } else {
            send(ex, 200, page("<h1>UCMDB</h1><p>Logged in as " + user + ", customer " + form.getOrDefault("customerId", "1")
                    + (form.containsKey("ldapServerId") ? ", LDAP server " + form.get("ldapServerId") : "") + ".</p>"));
        }
    }

    private boolean basicAuthorized(Exchange ex) {
        String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        return expected.equals(ex.requestHeaders.get("authorization"));
    }

    private void newSession(Exchange ex) {
        String id = UUID.randomUUID().toString();
        sessions.add(id);
        ex.responseHeaders.put("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
    }

    private static String cookies(Exchange ex) {
        return ex.requestHeaders.getOrDefault("cookie", "");
    }

    private static String select(String name, String choices) {
        if (choices == null) {
            return "";
        }
        StringBuilder html = new StringBuilder("<select name=\"" + name + "\">\n");
        for (String choice : choices.split(";")) {
            String[] kv = choice.split("=", 2);
            html.append("<option value=\"").append(kv[0]).append("\">").append(kv[1]).append("</option>\n");
        }
        return html.append("</select>\n").toString();
    }

    private static String page(String body) {
        return "<html><head><title>UCMDB</title></head><body>\n" + body + "\n</body></html>\n";
    }

    private static void redirect(Exchange ex, String location) {
        ex.responseHeaders.put("Location", location);
        send(ex, 302, "");
    }

    private static void send(Exchange ex, int code, String body) {
        ex.code = code;
        ex.body = body;
    }
}
