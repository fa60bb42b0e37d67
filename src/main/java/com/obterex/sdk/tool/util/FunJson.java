package com.obterex.sdk.tool.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers of the tool module.
 */
public class FunJson {

    /**
     * Puts the value into json, creating the object when json is null, and returns it.
     */
    public static JSONObject put(JSONObject json, String key, Object value) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put(key, value);
        } catch (JSONException ignore) {
        }
        return json;
    }
}
