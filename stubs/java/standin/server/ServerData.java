package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in server data: the files in stubs/server-data that hold what the real servers would
 * (configuration document, announcements, products, account settings). "${BASE}" in a file stands
 * for this server's HTTPS base URL, so the data points back at this server on whatever port it
 * listens.
 */
final class ServerData {
    private final Path dir;
    private final String baseUrl;

    ServerData(Path dir, String baseUrl) {
        this.dir = dir;
        this.baseUrl = baseUrl;
    }

    static Path resolveDir() {
        return Paths.get(System.getProperty(ServerConstants.PROP_DATA_DIR, ServerConstants.DEFAULT_DATA_DIR))
                .toAbsolutePath().normalize();
    }

    String text(String name) {
        try {
            return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8)
                    .replace("${BASE}", baseUrl);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    JsonObject object(String name) {
        return JsonParser.parseString(text(name)).getAsJsonObject();
    }

    JsonElement element(String name) {
        return JsonParser.parseString(text(name));
    }

    /** A file under files/, or null when the name leaves that folder or does not exist. */
    Path file(String name) {
        Path files = dir.resolve("files").normalize();
        Path file = files.resolve(name).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            return null;
        }
        return file;
    }
}
