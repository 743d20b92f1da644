// Small working replacement for the campaign server behind service.example, which can't be had
// here. GET /mob/?i=<app id> answers with the campaign file in FOLDER named after the id; any
// other path is served as a file from FOLDER; 404 when there is none. It answers over HTTPS with a
// self-signed certificate for service.example, which keytool makes in target/mobserver.p12 when it
// is missing, behind a loopback proxy that tunnels CONNECT requests to it. The app reaches it
// through the JVM's https.proxyHost and https.proxyPort settings, trusting that certificate.
// Run: java stubs/server/service/example/MobServer.java PORT FOLDER
package service.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MobServer {
    static final File KEYSTORE = new File("target/mobserver.p12");
    static final String PASSWORD = "mobserver";

    private final HttpsServer server;
    private final ServerSocket proxy;

    /** Starts the server and its proxy on loopback, the proxy on port (0 for any free one). */
    public MobServer(int port, final File folder) throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) tunnel(proxy.accept());
        });
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    /** The store with the key and certificate for service.example, made by keytool when missing. */
    public static KeyStore keyStore() throws Exception {
        if (!KEYSTORE.isFile()) {
            KEYSTORE.getAbsoluteFile().getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", KEYSTORE.getPath(), "-storepass", PASSWORD, "-alias", "service.example",
                    "-keyalg", "EC", "-dname", "CN=service.example", "-ext", "SAN=dns:service.example",
                    "-validity", "3650").inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool could not make " + KEYSTORE);
        }
        return KeyStore.getInstance(KEYSTORE, PASSWORD.toCharArray());
    }

    /** Answers a CONNECT request, then copies bytes both ways between the client and the server. */
    private void tunnel(Socket client) {
        daemon(() -> {
            try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
                StringBuilder head = new StringBuilder();
                while (head.indexOf("\r\n\r\n") < 0) {
                    int b = client.getInputStream().read();
                    if (b < 0) return;
                    head.append((char) b);
                }
                if (!head.toString().startsWith("CONNECT ")) return;
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                daemon(() -> client.getInputStream().transferTo(target.getOutputStream()));
                target.getInputStream().transferTo(client.getOutputStream());
            }
        });
    }

    interface Work {
        void run() throws Exception;
    }

    /** Runs work on a daemon thread until it ends or its socket closes. */
    private static void daemon(Work work) {
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (Exception closed) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    static void answer(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = path.equals("/mob/") ? campaign(exchange.getRequestURI().getRawQuery(), folder)
                : new File(folder, path);
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The campaign file named after the query's i parameter, or null when there is no i. */
    static File campaign(String query, File folder) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            if (pair.startsWith("i=")) {
                return new File(folder, URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        MobServer server = new MobServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " over HTTPS behind the proxy on 127.0.0.1:" + server.port());
    }
}
