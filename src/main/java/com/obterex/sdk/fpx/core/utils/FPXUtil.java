/*
 * Logs the package SDK version and converts between org.json objects and Java maps.
 */
package com.obterex.sdk.fpx.core.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FPXUtil {
    public static void printFPXVersion(String pkgSdkVersion) {
        String version = "Package SDK Version: " + pkgSdkVersion;
        Log.d("F+Sdk", "F+Version " + version);
        Log.d("F+Sdk", "[FPX] " + version);
    }

    /**
     * Nested objects become nested HashMaps, recursively, but arrays are copied one level only.
     * For example, {"a":{"b":1},"c":[{"d":2}]} gives a={b=1} and c as a List that still holds the
     * original JSONObject. JSON null stays as JSONObject.NULL, and an existing entry with the same
     * key is overwritten.
     */
    public static void parseJson2Map(JSONObject obj, Map<String, Object> map) {
        Iterator<String> iter = obj.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = obj.opt(key);

            if (value instanceof JSONObject) {
                Map<String, Object> temp = new HashMap<>();
                parseJson2Map((JSONObject)value, temp);
                map.put(key, temp);
            } else if (value instanceof JSONArray) {
                List<Object> list = new ArrayList<>();
                JSONArray jsonArray = (JSONArray) value;
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.opt(i));
                }
                map.put(key, list);
            } else {
                map.put(key, value);
            }
        }
    }

    public static JSONObject mapToJson(Map<String, Object> params) {
        // Null in gives null out.
        if (params == null) {
            return null;
        }

        return new JSONObject(params);
    }
}
