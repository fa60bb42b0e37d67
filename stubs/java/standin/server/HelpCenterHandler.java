package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the help-center server (com.obterex.fptickets): POST /api/fpx/notice answers the
 * unread notice of server-data/help.json when the body's "auth" is the HMAC-SHA256 (Base64) of
 * its other fields as "key=value&..." in their order, with fpx_config.json's help_center
 * api_secret_key, with code 1 (KGHelpCenter hands the code on to the FPX callback, where 1 is
 * success) and the data untouched by the client; GET /tickets, /smart and /history serve a plain
 * page for the help-center web view. A page named under help.json's "attachments" (the tickets
 * page) links to /openFile with that entry's query (count, actionId, albumType, fileUploadUrl,
 * storage), which KGFAQView answers with the picture picker and an upload, and shows what the SDK
 * hands back through its page calls chooseFinish (picked) and backImgUrl (the uploaded files' URLs).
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
        JsonObject attachments = data.object("help.json").getAsJsonObject("attachments");
        Exchanges.sendText(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>"
                + (attachments.has(page) ? attachment(attachments.getAsJsonObject(page)) : "") + "</body></html>");
    }

    private static String attachment(JsonObject attachment) {
        StringBuilder href = new StringBuilder("/openFile");
        for (Map.Entry<String, JsonElement> entry : attachment.getAsJsonObject("query").entrySet()) {
            href.append(href.length() == "/openFile".length() ? '?' : '&').append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue().getAsString(), StandardCharsets.UTF_8));
        }
        return "<p><a href=\"" + href.toString().replace("&", "&amp;") + "\">" + Exchanges.optString(attachment, "text")
                + "</a></p><p id=\"status\"></p><ul id=\"files\"></ul><script>\n"
                + "function show(text) { document.getElementById('status').textContent = text; }\n"
                + "function chooseFinish(json) { var d = JSON.parse(json);"
                + " show(d.code == 0 ? '上传中：' + d.count + ' 张' : '无法选择（' + d.code + '）'); }\n"
                + "function backImgUrl(json) { var d = JSON.parse(json), list = document.getElementById('files');"
                + " d.data.forEach(function (f) { var a = document.createElement('a'); a.href = f.url;"
                + " a.textContent = f.file_name; var li = document.createElement('li'); li.appendChild(a);"
                + " list.appendChild(li); }); show(d.data.length ? '已上传' : '上传失败'); }\n</script>";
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
