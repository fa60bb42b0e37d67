package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the picture upload server (fpx_config.json's pic_upload_review domain, and the
 * help center's fileUploadUrl): a multipart/form-data POST to /file (FunUploadApi, from the help
 * center's KGFAQView), /api/upload/image or /api/upload/avatar (Uploader, from FPXToolsImage) with
 * app_id, timestamp, signature md5(app_id:key:timestamp) and a "file" part is stored and answered
 * {"code":0,"msg":"ok","data":{"url":...}}; the key is fpx_config.json's app_secret for its app_id
 * and the one KGFAQView fixes in code for its own. Stored files are served by GET under /files/.
 * A request without a file part or with a wrong signature is refused with code and message (HTTP
 * 200, as the clients read the message only from an answer they take).
 */
public final class UploadHandler implements HttpHandler {
    private final String baseUrl;
    private final Map<String, String> keys = new LinkedHashMap<>();
    private final Map<String, byte[]> stored = new LinkedHashMap<>();

    UploadHandler(String baseUrl, SharedSettings settings) {
        this.baseUrl = baseUrl + ServerConstants.PATH_UPLOAD + ServerConstants.UPLOAD_FILES;
        keys.put(settings.appId, settings.appSecret);
        keys.put(ServerConstants.HELP_UPLOAD_APP_ID, ServerConstants.HELP_UPLOAD_API_KEY);
    }

    /** The names of the files stored so far, in order. */
    public synchronized List<String> names() {
        return new ArrayList<>(stored.keySet());
    }

    /** A stored file's bytes, or null. */
    public synchronized byte[] file(String name) {
        return stored.get(name);
    }

    /** A stored file's URL. */
    public String url(String name) {
        return baseUrl + URLEncoder.encode(name, StandardCharsets.UTF_8);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = Exchanges.subPath(exchange);
        if (path.startsWith(ServerConstants.UPLOAD_FILES) && "GET".equalsIgnoreCase(exchange.getRequestMethod())) {
            byte[] file = file(path.substring(ServerConstants.UPLOAD_FILES.length()));
            Exchanges.send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            return;
        }
        if (!ServerConstants.UPLOAD_FILE.equals(path) && !ServerConstants.UPLOAD_IMAGE.equals(path)
                && !ServerConstants.UPLOAD_AVATAR.equals(path)) {
            Exchanges.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        if (!Exchanges.requirePost(exchange)) {
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        parse(exchange.getRequestHeaders().getFirst("Content-Type"), Exchanges.readBytes(exchange), fields, files);
        String appId = fields.getOrDefault("app_id", "");
        String expected = WireCrypto.md5Hex(appId + ":" + keys.get(appId) + ":" + fields.getOrDefault("timestamp", ""));
        if (!keys.containsKey(appId) || !expected.equalsIgnoreCase(fields.getOrDefault("signature", ""))) {
            Exchanges.sendJson(exchange, 200, Exchanges.envelope("code", ServerConstants.UPLOAD_SIGNATURE_BAD,
                    "signature does not match"));
            return;
        }
        if (files.isEmpty()) {
            Exchanges.sendJson(exchange, 200, Exchanges.envelope("code", ServerConstants.UPLOAD_NO_FILE, "no file part"));
            return;
        }
        Map.Entry<String, byte[]> file = files.entrySet().iterator().next();
        String name;
        synchronized (this) {
            name = (stored.size() + 1) + "-" + file.getKey();
            stored.put(name, file.getValue());
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", url(name));
        JsonObject body = Exchanges.envelope("code", ServerConstants.UPLOAD_OK, "ok");
        body.add("data", data);
        Exchanges.sendJson(exchange, 200, body);
    }

    /** multipart/form-data: the fields by name, and each part named "file" by its file name. */
    private static void parse(String contentType, byte[] body, Map<String, String> fields, Map<String, byte[]> files) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String delimiter = "--" + contentType.substring(at + "boundary=".length()).trim();
        // ISO-8859-1 maps each byte to one char, so the file's bytes survive the split.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null && "file".equals(name)) {
                files.put(fileName, value.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name != null) {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 4;
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
    }
}
