/*
 * Builds one-line key=value summaries of announcement traffic for the API client: the outgoing
 * request, the HTTP response with its duration, and a failure. Summaries pick out a few fields
 * instead of echoing bodies, and they mask the announcement id. The two methods that parse JSON
 * catch runtime errors and report only the exception's simple class name.
 */
package com.game.yimo.announcement.remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class AnnouncementLogFormatter {
    private AnnouncementLogFormatter() {
    }

    public static String formatRequest(String operation, String requestJson, long requestTime) {
        String prefix = "request=" + operation + " requestTs=" + requestTime;
        try {
            JsonObject request = parseObject(requestJson);
            // Only the list operation reports its query fields; any other operation is treated as
            // a detail request and reports just the masked id.
            if ("list".equals(operation)) {
                return prefix
                        + " gameProject=" + value(request, "game_project")
                        + " os=" + value(request, "os")
                        + " channel=" + value(request, "channel")
                        + " country=" + value(request, "country")
                        + " lang=" + value(request, "lang")
                        + " version=" + value(request, "version")
                        + " type=" + value(request, "type")
                        + " pageIndex=" + value(request, "page_index")
                        + " pageSize=" + value(request, "page_size")
                        + " serverId=" + value(request, "server_id");
            }
            return prefix
                    + " announcementId=" + maskAnnouncementId(value(request, "announcement_id"));
        } catch (RuntimeException error) {
            return prefix + " invalidBody=" + error.getClass().getSimpleName();
        }
    }

    public static String formatResponse(String operation, int httpCode, String responseJson, long durationMs) {
        String prefix = "response=" + operation + " http=" + httpCode + " durationMs=" + durationMs;
        try {
            JsonObject response = parseObject(responseJson);
            String code = value(response, "code");
            // data may be absent; the helpers below accept a null parent and fall back to
            // defaults, so a bare error response still yields a summary.
            JsonObject data = object(response, "data");
            if ("list".equals(operation)) {
                return prefix
                        + " code=" + code
                        + " total=" + valueOr(data, "total", "-1")
                        + " listSize=" + arraySize(data, "list");
            }
            // maintenance mirrors AnnouncementDetail.isMaintenance: it is true whenever media_list
            // has at least one element.
            ContentCounts contentCounts = countContent(data == null ? null : data.get("content"));
            int mediaCount = arraySize(data, "media_list");
            return prefix
                    + " code=" + code
                    + " contentCount=" + contentCounts.contentCount
                    + " imageCount=" + contentCounts.imageCount
                    + " mediaCount=" + mediaCount
                    + " maintenance=" + (mediaCount > 0);
        } catch (RuntimeException error) {
            return prefix + " invalidJson=" + error.getClass().getSimpleName();
        }
    }

    /**
     * Does no parsing, so body content cannot make it fail; a null error prints as unknown.
     */
    public static String formatFailure(String operation, boolean canceled, Throwable error, long durationMs) {
        return "request=" + operation
                + " failed=true"
                + " canceled=" + canceled
                + " error=" + (error == null ? "unknown" : error.getClass().getSimpleName())
                + " durationMs=" + durationMs;
    }

    /**
     * Accepts the same two content shapes as the parser. contentCount counts every element,
     * objects or not, and imageCount counts objects that have an img key even when its value is
     * null.
     */
    private static ContentCounts countContent(JsonElement content) {
        if (content == null || content.isJsonNull()) {
            return new ContentCounts(0, 0);
        }
        JsonArray items;
        if (content.isJsonArray()) {
            items = content.getAsJsonArray();
        } else if (content.isJsonPrimitive() && content.getAsJsonPrimitive().isString()) {
            JsonElement parsed = new JsonParser().parse(content.getAsString());
            if (!parsed.isJsonArray()) {
                throw new IllegalArgumentException("content is not an array");
            }
            items = parsed.getAsJsonArray();
        } else {
            throw new IllegalArgumentException("content is invalid");
        }
        int imageCount = 0;
        for (JsonElement item : items) {
            if (item.isJsonObject() && item.getAsJsonObject().has("img")) {
                imageCount++;
            }
        }
        return new ContentCounts(items.size(), imageCount);
    }

    private static JsonObject parseObject(String json) {
        // A null body is parsed as an empty string, and anything that is not a JSON object is
        // rejected.
        JsonElement element = new JsonParser().parse(json == null ? "" : json);
        if (!element.isJsonObject()) {
            throw new IllegalArgumentException("json is not an object");
        }
        return element.getAsJsonObject();
    }

    private static JsonObject object(JsonObject parent, String field) {
        JsonElement child = parent == null ? null : parent.get(field);
        return child == null || !child.isJsonObject() ? null : child.getAsJsonObject();
    }

    private static int arraySize(JsonObject parent, String field) {
        JsonElement child = parent == null ? null : parent.get(field);
        return child == null || !child.isJsonArray() ? 0 : child.getAsJsonArray().size();
    }

    private static String value(JsonObject object, String field) {
        return valueOr(object, field, "");
    }

    private static String valueOr(JsonObject object, String field, String fallback) {
        JsonElement child = object == null ? null : object.get(field);
        // JSON null and a missing field both give the fallback; an object value makes getAsString
        // throw, and the public methods catch that.
        return child == null || child.isJsonNull() ? fallback : child.getAsString();
    }

    private static String maskAnnouncementId(String announcementId) {
        if (announcementId == null || announcementId.isEmpty()) {
            return "empty";
        }
        // Keeps at most the last four characters: an id of 123456 appears as ***3456, and ab as
        // ***ab.
        int visible = Math.min(4, announcementId.length());
        return "***" + announcementId.substring(announcementId.length() - visible);
    }

    private static final class ContentCounts {
        private final int contentCount;
        private final int imageCount;

        private ContentCounts(int contentCount, int imageCount) {
            this.contentCount = contentCount;
            this.imageCount = imageCount;
        }
    }
}
