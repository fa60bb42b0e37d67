package com.obrevo.utils;

import com.google.gson.Gson;

import java.util.List;

import codec.probe.ArrayListType;

/**
 * JSON conversion of the SDK, over one shared Gson instance.
 */
public class WLCGGsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Returns null for null or empty text; malformed JSON throws Gson's JsonSyntaxException.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }

    /**
     * Parses a JSON array into an ArrayList of clazz. Returns null for null or empty text.
     */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, new ArrayListType(clazz));
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }
}
