package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for the tracking log endpoint (BIReport / attribution ApiManager): POST
 * /log?pid&app_id&timestamp&signature&num with the events one per line, compressed. The signature
 * must be md5("appId:appKey:timestamp") with the log-agent id and key the app's config holds, and num
 * the number of event lines. Each accepted batch is kept for reading: batches() in process, or GET
 * .../batches as JSON.
 */
public final class TrackingHandler implements HttpHandler {
    private final SharedSettings settings;
    private final List<List<String>> batches = new ArrayList<>();

    TrackingHandler(SharedSettings settings) {
        this.settings = settings;
    }

    /** The accepted batches, oldest first, each the event lines as sent. */
    public synchronized List<List<String>> batches() {
        List<List<String>> out = new ArrayList<>();
        for (List<String> batch : batches) {
            out.add(Collections.unmodifiableList(new ArrayList<>(batch)));
        }
        return out;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = Exchanges.subPath(exchange);
        if ("GET".equalsIgnoreCase(exchange.getRequestMethod()) && "/batches".equals(path)) {
            JsonArray all = new JsonArray();
            for (List<String> batch : batches()) {
                JsonArray lines = new JsonArray();
                batch.forEach(lines::add);
                all.add(lines);
            }
            JsonObject body = new JsonObject();
            body.add("batches", all);
            Exchanges.sendJson(exchange, 200, body);
            return;
        }
        if (!Exchanges.requirePost(exchange)) {
            return;
        }
        if (!"/log".equals(path)) {
            Exchanges.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> query = Exchanges.query(exchange);
        String appId = query.getOrDefault("app_id", "");
        String expected = WireCrypto.md5Hex(settings.logAgentAppId + ":" + settings.logAgentAppKey + ":"
                + query.getOrDefault("timestamp", ""));
        if (!settings.logAgentAppId.equals(appId) || !expected.equalsIgnoreCase(query.getOrDefault("signature", ""))) {
            Exchanges.sendJson(exchange, 403, Exchanges.envelope("code", ServerConstants.FP_SIGNATURE_BAD,
                    "signature does not match"));
            return;
        }
        String text = new String(decompress(Exchanges.readBytes(exchange)), StandardCharsets.UTF_8);
        List<String> lines = text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split("\n", -1)));
        if (!String.valueOf(lines.size()).equals(query.get("num"))) {
            Exchanges.sendJson(exchange, 400, Exchanges.envelope("code", ServerConstants.FP_UNSUPPORTED,
                    "num does not match the event lines"));
            return;
        }
        synchronized (this) {
            batches.add(lines);
        }
        Exchanges.sendJson(exchange, 200, AesApiHandler.ok(null));
    }

    /** gzip, zlib or raw deflate, whichever the bytes are; plain text as it is. */
    static byte[] decompress(byte[] body) {
        if (body.length >= 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            try {
                return readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            } catch (IOException ignored) {
                return body;
            }
        }
        for (boolean nowrap : new boolean[]{false, true}) {
            try {
                return readAll(new InflaterInputStream(new ByteArrayInputStream(body), new Inflater(nowrap)));
            } catch (IOException ignored) {
                // try the next form
            }
        }
        return body;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
