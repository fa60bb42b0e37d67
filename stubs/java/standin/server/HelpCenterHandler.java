package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the help-center server (com.obterex.fptickets): POST /api/fpx/notice answers the
 * unread notice of server-data/help.json when the body's "auth" is the HMAC-SHA256 (Base64) of
 * its other fields as "key=value&..." in their order, with fpx_config.json's help_center
 * api_secret_key, with code 1 (KGHelpCenter hands the code on to the FPX callback, where 1 is
 * success) and the data untouched by the client; GET /tickets, /smart and /history serve a plain
 * page for the help-center web view.
 */
final class HelpCenterHandler implements HttpHandler {
    private final String secretKey;
    private final ServerData data;

    HelpCenterHandler(String secretKey, ServerData data) {
        this.secretKey = secretKey;
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = Exchanges.subPath(exchange);
        if ("/api/fpx/notice".equals(path)) {
            if (!Exchanges.requirePost(exchange)) {
                return;
            }
            JsonObject request = Exchanges.readJson(exchange);
            if (request == null || !Exchanges.optString(request, "auth").equals(signature(request))) {
                Exchanges.sendJson(exchange, 200, AesApiHandler.fail(ServerConstants.FP_SIGNATURE_BAD,
                        "auth signature does not match"));
                return;
            }
            Exchanges.sendJson(exchange, 200, AesApiHandler.okFpx(data.object("help.json").getAsJsonObject("notice")));
            return;
        }
        JsonObject pages = data.object("help.json").getAsJsonObject("pages");
        String page = path.substring(1);
        if (!"GET".equalsIgnoreCase(exchange.getRequestMethod()) || !pages.has(page)) {
            Exchanges.send(exchange, pages.has(page) ? 405 : 404, "text/plain", new byte[0]);
            return;
        }
        String title = pages.get(page).getAsString();
        Exchanges.sendText(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1></body></html>");
    }

    private String signature(JsonObject request) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : request.entrySet()) {
            if ("auth".equals(entry.getKey())) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue().isJsonPrimitive()
                    ? entry.getValue().getAsString() : entry.getValue().toString());
        }
        return WireCrypto.hmacSha256(secretKey, text.toString());
    }
}
