// Small working replacement for the campaign server behind service.example, which can't be had
// here. GET /mob/?i=<app id> answers with the campaign file in FOLDER named after the id; any
// other path is served as a file from FOLDER; 404 when there is none. The app reaches it through
// the JVM's http.proxyHost and http.proxyPort settings.
// Run: java stubs/server/service/example/MobServer.java PORT FOLDER
package service.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MobServer {

    /** Starts the server on the loopback port (0 for any free one); getAddress() tells which. */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        return server;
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

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " on " + server.getAddress());
    }
}
