package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the announcement server: /api/announce/list and /api/announce/detail answered from
 * server-data/announcements.json (rich text, an image this server serves under /files/, media
 * links). The list holds the items of the requested game_project, less those test code withdrew;
 * detail looks one up by id.
 */
public final class AnnouncementHandler implements HttpHandler {
    private final ServerData data;
    private final Set<String> withdrawn = ConcurrentHashMap.newKeySet();

    AnnouncementHandler(ServerData data) {
        this.data = data;
    }

    /** The list leaves out this announcement from now on (the maintenance notice, say). */
    public void withdraw(String announcementId) {
        withdrawn.add(announcementId);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!Exchanges.requirePost(exchange)) {
            return;
        }
        JsonObject request = Exchanges.readJson(exchange);
        String path = Exchanges.subPath(exchange);
        JsonArray items = data.object("announcements.json").getAsJsonArray("announcements");
        if (request == null) {
            Exchanges.sendJson(exchange, 400, Exchanges.envelope("code", ServerConstants.ANNOUNCE_NOT_FOUND, "bad request"));
        } else if ("/api/announce/list".equals(path)) {
            String project = Exchanges.optString(request, "game_project");
            JsonArray list = new JsonArray();
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                if (!project.equals(Exchanges.optString(item, "game_project"))
                        || withdrawn.contains(Exchanges.optString(item, "announcement_id"))) {
                    continue;
                }
                JsonObject summary = new JsonObject();
                for (String key : new String[]{"announcement_id", "title", "channel_key", "game_project", "lang", "tag"}) {
                    summary.addProperty(key, Exchanges.optString(item, key));
                }
                list.add(summary);
            }
            JsonObject payload = new JsonObject();
            payload.add("list", list);
            JsonObject body = Exchanges.envelope("code", ServerConstants.ANNOUNCE_OK, "ok");
            body.add("data", payload);
            Exchanges.sendJson(exchange, 200, body);
        } else if ("/api/announce/detail".equals(path)) {
            String id = Exchanges.optString(request, "announcement_id");
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                if (id.equals(Exchanges.optString(item, "announcement_id"))) {
                    JsonObject detail = new JsonObject();
                    for (String key : new String[]{"title", "sub_title", "lang", "end_time", "content", "media_list"}) {
                        if (item.has(key)) {
                            detail.add(key, item.get(key));
                        }
                    }
                    JsonObject body = Exchanges.envelope("code", ServerConstants.ANNOUNCE_OK, "ok");
                    body.add("data", detail);
                    Exchanges.sendJson(exchange, 200, body);
                    return;
                }
            }
            Exchanges.sendJson(exchange, 200, Exchanges.envelope("code", ServerConstants.ANNOUNCE_NOT_FOUND, "no such announcement"));
        } else {
            Exchanges.send(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
