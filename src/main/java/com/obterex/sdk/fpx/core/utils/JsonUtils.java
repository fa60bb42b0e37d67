package com.obterex.sdk.fpx.core.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe JSON helpers for the wrappers' configs and results.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Returns the parsed object, or null for null, empty or malformed text.
     */
    public static JSONObject parseObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Puts the value, ignoring a null object or key; a null value is stored as JSONObject.NULL.
     */
    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException ignored) {
        }
    }
}
