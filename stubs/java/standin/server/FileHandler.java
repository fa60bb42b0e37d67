package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/**
 * Stand-in for the CDNs behind the servers' links: serves server-data/files (announcement images,
 * agreement pages, the phone country-code list) by GET.
 */
final class FileHandler implements HttpHandler {
    private final ServerData data;

    FileHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Path file = data.file(Exchanges.subPath(exchange).substring(1));
        if (!"GET".equalsIgnoreCase(exchange.getRequestMethod()) || file == null) {
            Exchanges.send(exchange, file == null ? 404 : 405, "text/plain", new byte[0]);
            return;
        }
        Exchanges.send(exchange, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }
}
