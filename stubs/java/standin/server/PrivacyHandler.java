package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Stand-in for the privacy server (obterex privacy ApiManager): /api/privacy/latest answers the
 * terms of server-data/privacy.json, /api/unregister/cancel accepts. Requests are plain JSON signed
 * in the AUTH header with the HMAC secret the client holds in code; a wrong signature answers 403.
 */
final class PrivacyHandler implements HttpHandler {
    private final ServerData data;

    PrivacyHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!Exchanges.requirePost(exchange)) {
            return;
        }
        String body = Exchanges.readText(exchange);
        String auth = exchange.getRequestHeaders().getFirst("AUTH");
        if (auth == null || !auth.trim().equals(WireCrypto.hmacSha256(ServerConstants.PRIVACY_HMAC_SECRET, body))) {
            Exchanges.sendJson(exchange, 403, Exchanges.envelope("code", ServerConstants.FP_SIGNATURE_BAD,
                    "AUTH signature does not match"));
            return;
        }
        String path = Exchanges.subPath(exchange);
        JsonObject answer;
        if ("/api/privacy/latest".equals(path)) {
            answer = AesApiHandler.ok(data.object("privacy.json"));
        } else if ("/api/unregister/cancel".equals(path)) {
            answer = AesApiHandler.ok(new JsonObject());
        } else {
            answer = AesApiHandler.fail(ServerConstants.FP_UNSUPPORTED, "not offered by the stand-in server: " + path);
        }
        Exchanges.sendJson(exchange, 200, answer);
    }
}
