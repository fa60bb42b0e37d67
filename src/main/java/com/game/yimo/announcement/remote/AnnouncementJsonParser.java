/*
 * Turns announcement service JSON into model objects. Both public parsers first call parseData,
 * which requires a JSON object with code 0 and an object under data. They then read fields
 * leniently through getString, where a missing or null field reads as empty. Structural problems
 * raise IllegalArgumentException. parseList keeps at most ten summaries; parseDetail builds an
 * ordered content list plus media links.
 */
package com.game.yimo.announcement.remote;

import com.game.yimo.announcement.model.AnnouncementContentItem;
import com.game.yimo.announcement.model.AnnouncementDetail;
import com.game.yimo.announcement.model.AnnouncementMediaLink;
import com.game.yimo.announcement.model.AnnouncementSummary;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class AnnouncementJsonParser {
    public List<AnnouncementSummary> parseList(String json) {
        JsonObject data = parseData(json);
        // A missing or non-array list is an error, while an empty array yields an empty result.
        JsonElement listElement = data.get("list");
        if (listElement == null || !listElement.isJsonArray()) {
            throw new IllegalArgumentException("announcement list is missing");
        }
        List<AnnouncementSummary> result = new ArrayList<>();
        for (JsonElement element : listElement.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                throw new IllegalArgumentException("announcement list item is invalid");
            }
            JsonObject item = element.getAsJsonObject();
            // Every row needs a non-empty id, and one bad row fails the whole list instead of
            // being skipped.
            String id = getString(item, "announcement_id");
            if (id.isEmpty()) {
                throw new IllegalArgumentException("announcement id is missing");
            }
            result.add(new AnnouncementSummary(
                    id,
                    getString(item, "title"),
                    getString(item, "channel_key"),
                    getString(item, "game_project"),
                    getString(item, "lang"),
                    getString(item, "tag")
            ));
            // Stops after ten rows, matching the page size the request factory asks for; rows
            // after the tenth are never checked, so a bad eleventh row does not fail the parse.
            if (result.size() == 10) {
                break;
            }
        }
        return result;
    }

    public AnnouncementDetail parseDetail(String json, String fallbackAnnouncementId) {
        JsonObject data = parseData(json);
        String subtitle = getString(data, "sub_title");
        List<AnnouncementContentItem> content = new ArrayList<>();
        // The subtitle becomes a SUBTITLE block at order 0, so it sorts ahead of the body blocks,
        // which start at 1.
        if (!subtitle.isEmpty()) {
            content.add(new AnnouncementContentItem(AnnouncementContentItem.Type.SUBTITLE, subtitle, 0));
        }

        JsonElement rawContent = data.get("content");
        if (rawContent != null && !rawContent.isJsonNull()) {
            JsonArray items;
            // Content may arrive as a JSON array or as a string holding a JSON array; a malformed
            // string throws Gson's own exception here, since only parseData wraps Gson errors.
            if (rawContent.isJsonArray()) {
                items = rawContent.getAsJsonArray();
            } else if (rawContent.isJsonPrimitive() && rawContent.getAsJsonPrimitive().isString()) {
                JsonElement parsed = new JsonParser().parse(rawContent.getAsString());
                if (!parsed.isJsonArray()) {
                    throw new IllegalArgumentException("announcement content is invalid");
                }
                items = parsed.getAsJsonArray();
            } else {
                throw new IllegalArgumentException("announcement content is invalid");
            }

            int order = 1;
            for (JsonElement element : items) {
                if (!element.isJsonObject()) {
                    throw new IllegalArgumentException("announcement content item is invalid");
                }
                JsonObject item = element.getAsJsonObject();
                // Text wins when an item has both text and img. An item with neither, or with both
                // null, adds nothing but still uses an order number: text, an empty object, then
                // img give TEXT at 1 and an image at 3.
                if (item.has("text") && !item.get("text").isJsonNull()) {
                    content.add(new AnnouncementContentItem(AnnouncementContentItem.Type.TEXT,
                            getString(item, "text"), order));
                } else if (item.has("img") && !item.get("img").isJsonNull()) {
                    // Any non-empty img_extend value marks the image as large.
                    boolean largeImage = !getString(item, "img_extend").isEmpty();
                    content.add(new AnnouncementContentItem(
                            largeImage ? AnnouncementContentItem.Type.LARGE_IMAGE : AnnouncementContentItem.Type.IMAGE,
                            getString(item, "img"),
                            order
                    ));
                }
                order++;
            }
        }
        // Orders already rise in insertion order, and List.sort is stable, so the sequence is
        // unchanged.
        content.sort(Comparator.comparingInt(AnnouncementContentItem::getOrder));

        List<AnnouncementMediaLink> mediaLinks = new ArrayList<>();
        JsonElement mediaList = data.get("media_list");
        if (mediaList != null && !mediaList.isJsonNull()) {
            if (!mediaList.isJsonArray()) {
                throw new IllegalArgumentException("announcement media list is invalid");
            }
            for (JsonElement element : mediaList.getAsJsonArray()) {
                if (!element.isJsonObject()) {
                    throw new IllegalArgumentException("announcement media item is invalid");
                }
                JsonObject item = element.getAsJsonObject();
                // Each media item needs a media_id given as a JSON number or a numeric string; a
                // missing one makes getInt throw "invalid media_id".
                mediaLinks.add(new AnnouncementMediaLink(
                        getInt(item, "media_id"),
                        getString(item, "media_url")
                ));
            }
        }

        return new AnnouncementDetail(
                fallbackAnnouncementId,
                getString(data, "title"),
                subtitle,
                getString(data, "lang"),
                getLong(data, "end_time"),
                content,
                mediaLinks
        );
    }

    private JsonObject parseData(String json) {
        try {
            JsonElement root = new JsonParser().parse(json);
            if (!root.isJsonObject()) {
                throw new IllegalArgumentException("announcement response is invalid");
            }
            JsonObject object = root.getAsJsonObject();
            // A missing code, or any value other than 0, is a business error; a text code that is
            // not a number fails inside getAsInt.
            if (!object.has("code") || object.get("code").getAsInt() != 0) {
                throw new IllegalArgumentException("announcement business error");
            }
            JsonElement data = object.get("data");
            if (data == null || !data.isJsonObject()) {
                throw new IllegalArgumentException("announcement data is missing");
            }
            return data.getAsJsonObject();
        } catch (RuntimeException error) {
            // IllegalArgumentException and its subclasses, NumberFormatException among them, pass
            // through unchanged; any other runtime error, such as a Gson syntax error, is wrapped
            // with the original as its cause.
            if (error instanceof IllegalArgumentException) {
                throw error;
            }
            throw new IllegalArgumentException("announcement response is invalid", error);
        }
    }

    private static String getString(JsonObject object, String field) {
        JsonElement element = object.get(field);
        // getAsString also returns numbers and booleans as text, so a field sent as 5 reads as
        // "5".
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static int getInt(JsonObject object, String field) {
        String value = getString(object, field);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException error) {
            throw new IllegalArgumentException("invalid " + field, error);
        }
    }

    private static long getLong(JsonObject object, String field) {
        String value = getString(object, field);
        // An absent, null or empty end_time means 0, unlike getInt, which rejects empty values;
        // "1700" becomes 1700.
        if (value.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException error) {
            throw new IllegalArgumentException("invalid " + field, error);
        }
    }
}
