package com.milavia.sdk.base.utils;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Null-safe JSON helpers: reads give the default for a null object, a missing key or a JSON
 * null, writes swallow JSONException.
 */
public final class FunJson {

    private FunJson() {
    }

    /**
     * A null value is stored as JSONObject.NULL so the key is still sent; maps, collections and
     * arrays become JSON objects and arrays. A null object or key does nothing.
     */
    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            if (value == null) {
                value = JSONObject.NULL;
            } else if (value instanceof Map || value instanceof Collection || value.getClass().isArray()) {
                value = JSONObject.wrap(value);
            }
            json.put(key, value);
        } catch (JSONException e) {
            FunLog.w("[FunJson|put] key: " + key, e);
        }
    }

    public static void remove(JSONObject json, String key) {
        if (json != null && key != null) {
            json.remove(key);
        }
    }

    private static Object opt(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        Object value = json.opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    public static String optString(JSONObject json, String key) {
        return optString(json, key, "");
    }

    public static String optString(JSONObject json, String key, String defValue) {
        Object value = opt(json, key);
        return value == null ? defValue : value.toString();
    }

    public static int optInt(JSONObject json, String key) {
        return optInt(json, key, 0);
    }

    public static int optInt(JSONObject json, String key, int defValue) {
        Object value = opt(json, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
                // falls through to the default
            }
        }
        return defValue;
    }

    public static long optLong(JSONObject json, String key) {
        return optLong(json, key, 0L);
    }

    public static long optLong(JSONObject json, String key, long defValue) {
        Object value = opt(json, key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble((String) value);
                } catch (NumberFormatException ignored) {
                    // falls through to the default
                }
            }
        }
        return defValue;
    }

    public static boolean optBool(JSONObject json, String key) {
        return optBool(json, key, false);
    }

    /**
     * A Boolean, "true"/"false" in any case, or a number (non-zero is true).
     */
    public static boolean optBool(JSONObject json, String key, boolean defValue) {
        Object value = opt(json, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) {
                return true;
            } else if ("false".equalsIgnoreCase((String) value)) {
                return false;
            }
        }
        return defValue;
    }

    /**
     * Never null: a missing key gives a new empty object (callers pass null as the default when
     * they want null).
     */
    public static JSONObject optJObject(JSONObject json, String key) {
        return optJObject(json, key, new JSONObject());
    }

    /**
     * A nested object, or one held as a JSON string.
     */
    public static JSONObject optJObject(JSONObject json, String key, JSONObject defValue) {
        Object value = opt(json, key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            JSONObject parsed = toJObject(value);
            if (parsed != null) {
                return parsed;
            }
        }
        return defValue;
    }

    /**
     * Never null: a missing key gives a new empty array.
     */
    public static JSONArray optJArray(JSONObject json, String key) {
        return optJArray(json, key, new JSONArray());
    }

    public static JSONArray optJArray(JSONObject json, String key, JSONArray defValue) {
        Object value = opt(json, key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            JSONArray parsed = toJArray(value);
            if (parsed != null) {
                return parsed;
            }
        }
        return defValue;
    }

    /**
     * From a JSON string, a Map or a JSONObject (returned as is). Null on null input or failure.
     */
    public static JSONObject toJObject(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        try {
            if (obj instanceof Map) {
                return new JSONObject((Map<?, ?>) obj);
            }
            String str = obj.toString();
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            Object value = new JSONTokener(str).nextValue();
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (Exception e) {
            FunLog.w("[FunJson|toJObject] parse failed: " + obj, e);
            return null;
        }
    }

    /**
     * From a JSON string, a Collection or a JSONArray (returned as is). Null on null input or
     * failure.
     */
    public static JSONArray toJArray(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof JSONArray) {
            return (JSONArray) obj;
        }
        try {
            if (obj instanceof Collection) {
                return new JSONArray((Collection<?>) obj);
            }
            String str = obj.toString();
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            Object value = new JSONTokener(str).nextValue();
            return value instanceof JSONArray ? (JSONArray) value : null;
        } catch (Exception e) {
            FunLog.w("[FunJson|toJArray] parse failed: " + obj, e);
            return null;
        }
    }

    /**
     * Deep copy: nested objects and arrays are copied too, so the result can be changed freely.
     * A null source gives an empty object.
     */
    public static JSONObject clone(JSONObject json) {
        JSONObject copy = new JSONObject();
        if (json == null) {
            return copy;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(copy, key, deepCopy(json.opt(key)));
        }
        return copy;
    }

    private static Object deepCopy(Object value) {
        if (value instanceof JSONObject) {
            return clone((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray src = (JSONArray) value;
            JSONArray copy = new JSONArray();
            for (int i = 0; i < src.length(); i++) {
                copy.put(deepCopy(src.opt(i)));
            }
            return copy;
        }
        return value;
    }

    /**
     * A new object with the keys of first, then those of second, which win on clashes. Neither
     * argument is changed.
     */
    public static JSONObject mergeNewJObject(JSONObject first, JSONObject second) {
        JSONObject merged = clone(first);
        if (second != null) {
            Iterator<String> keys = second.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                put(merged, key, deepCopy(second.opt(key)));
            }
        }
        return merged;
    }

    /**
     * A JSON array string of each item's toJson().
     */
    public static String toString(List<? extends JsonSerialization<?>> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (JsonSerialization<?> item : list) {
                if (item != null) {
                    array.put(item.toJson());
                }
            }
        }
        return array.toString();
    }

    public interface JsonSerialization<T> {
        JSONObject toJson();

        T fromJson(JSONObject json);

        boolean isLegal();
    }
}
