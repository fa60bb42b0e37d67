package com.obrevo.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WLCGCommonUtils {

    /**
     * Turns a flat JSON object into a map of its values as strings (e.g. {"l":"https://h","n":7}
     * gives l -> "https://h", n -> "7"). Null text gives an empty map; text that is not a JSON
     * object throws.
     */
    public static Map<String, String> getDataToMap(String data) throws JSONException {
        Map<String, String> map = new HashMap<>();
        if (data == null) {
            return map;
        }
        JSONObject json = new JSONObject(data);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.isNull(key) ? null : json.optString(key));
        }
        return map;
    }

    /**
     * The full stack trace of e, as printStackTrace writes it.
     */
    public static String getStackFromException(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
