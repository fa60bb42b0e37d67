/*
 * Reads a map value as a requested type and falls back to a caller default when the map is null,
 * the key is missing or the value can't be used, plus a put that returns the map for chaining.
 * Each getter looks the key up once, then tries its conversions in a fixed order; nothing here
 * keeps state.
 */
package com.milavia.sdk.base.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Typed reads from loosely typed maps; a null map, a missing key or a value of another type
 * gives the default (for getData, of another type than a non-null default).
 */
public final class FunMapUtil {

    private FunMapUtil() {
    }

    public static String getString(Map<String, ?> map, String key) {
        return getString(map, key, "");
    }

    /**
     * Any non-null value goes through toString, so an Integer 5 gives "5"; only a missing key or a
     * null value gives the default.
     */
    public static String getString(Map<String, ?> map, String key, String defValue) {
        Object value = map == null ? null : map.get(key);
        return value == null ? defValue : value.toString();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getData(Map<String, ?> map, String key, T defValue) {
        Object value = map == null ? null : map.get(key);
        // With a non-null default, its runtime class is the type check: a default Integer 0 with a
        // stored Long 5L gives back 0. A null default skips the check, and the value is cast
        // unchecked.
        if (value == null || (defValue != null && !defValue.getClass().isInstance(value))) {
            return defValue;
        }
        try {
            return (T) value;
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static JSONObject getJSONObject(Map<String, ?> map, String key, JSONObject defValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        // Maps and strings are handed to FunJson.toJObject; a null result from it falls through to
        // the default.
        if (value instanceof Map || value instanceof String) {
            JSONObject json = FunJson.toJObject(value);
            if (json != null) {
                return json;
            }
        }
        return defValue;
    }

    public static boolean getBoolean(Map<String, ?> map, String key, boolean defValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Strings match either word in any case, so "TRUE" gives true, while "yes" or "1" gives
        // the default.
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) {
                return true;
            } else if ("false".equalsIgnoreCase((String) value)) {
                return false;
            }
        }
        return defValue;
    }

    public static long getLong(Map<String, ?> map, String key, long defValue) {
        Object value = map == null ? null : map.get(key);
        // Any Number is narrowed with longValue, so 3.9 gives 3; other values are parsed from
        // toString, where "42" gives 42 but " 42" fails to parse and gives the default.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                return Long.parseLong(value.toString());
            } catch (NumberFormatException ignored) {
                // falls through to the default
            }
        }
        return defValue;
    }

    /**
     * Puts and returns the same map, for chaining.
     */
    @SuppressWarnings("unchecked")
    public static <M extends Map<String, ?>> M put(M map, String key, Object value) {
        if (map != null) {
            ((Map<String, Object>) map).put(key, value);
        }
        return map;
    }
}
