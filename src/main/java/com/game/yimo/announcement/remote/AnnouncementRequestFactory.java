/*
 * Builds the JSON request bodies for the announcement list and detail calls and maps a Locale to
 * the service's language code. List requests combine runtime configuration with fixed paging and
 * flags. Both requests use mapLanguage, so the same locale always sends the same lang.
 */
package com.game.yimo.announcement.remote;

import com.game.yimo.config.RuntimeConfiguration;
import com.google.gson.JsonObject;

import java.util.Locale;

public final class AnnouncementRequestFactory {
    private AnnouncementRequestFactory() {
    }

    public static String createListRequest(String version, Locale locale,
                                           RuntimeConfiguration.Announcement config) {
        // The short form sends an empty channel and package id, so the configured channel is used.
        return createListRequest(version, locale, config, "", "");
    }

    public static String createListRequest(String version, Locale locale,
                                           RuntimeConfiguration.Announcement config,
                                           String channel, String packageId) {
        JsonObject json = new JsonObject();
        json.addProperty("game_project", config.getGameProject());
        json.addProperty("os", "android");
        String requestChannel = valueOrEmpty(channel);
        // A caller channel, once trimmed, overrides the configured one; a blank or null channel
        // falls back to config.
        json.addProperty("channel", requestChannel.isEmpty() ? config.getChannel() : requestChannel);
        json.addProperty("package_id", valueOrEmpty(packageId));
        json.addProperty("country", config.getCountry());
        json.addProperty("lang", mapLanguage(locale));
        json.addProperty("version", version == null ? "" : version);
        // Page 1 of size 10 matches the ten-row cap in AnnouncementJsonParser.parseList, so one
        // request fills the list.
        json.addProperty("type", 2);
        json.addProperty("page_index", 1);
        json.addProperty("page_size", 10);
        json.addProperty("server_id", config.getServerId());
        json.addProperty("sub_channel", "");
        json.addProperty("player_level", "");
        json.addProperty("role_id", "");
        json.addProperty("iswebpreview", true);
        json.addProperty("ssl", true);
        return json.toString();
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    public static String createDetailRequest(String announcementId, Locale locale) {
        JsonObject json = new JsonObject();
        json.addProperty("announcement_id", announcementId);
        json.addProperty("lang", mapLanguage(locale));
        return json.toString();
    }

    public static String mapLanguage(Locale locale) {
        if (locale == null) {
            return "zh-cn";
        }
        // Case is normalised with a fixed locale so the device locale's case rules cannot change
        // the comparisons below.
        String language = locale.getLanguage().toLowerCase(Locale.US);
        String country = locale.getCountry().toUpperCase(Locale.US);
        if ("zh".equals(language)) {
            // Chinese splits by region: TW, HK and MO map to zh-tw, and every other zh locale maps
            // to zh-cn.
            return "TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                    ? "zh-tw" : "zh-cn";
        }
        // Java's Locale can report Indonesian with the legacy code in, so it is mapped to id.
        if ("in".equals(language)) {
            return "id";
        }
        switch (language) {
            case "de":
            case "es":
            case "fr":
            case "id":
            case "ja":
            case "ko":
            case "pt":
            case "ru":
            case "th":
            case "vi":
                return language;
            default:
                // Unsupported languages fall back to English: it_IT sends en, while pt_BR sends
                // pt.
                return "en";
        }
    }
}
