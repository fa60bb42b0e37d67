/*
 * Pulls optional error-code and message text out of a callback JSONObject. read prefers
 * "errorCode" and falls back to "error_code"; readMessage reads "msg". Both run the raw value
 * through normalizeOptionalText, so null, JSONObject.NULL, blank text and literal "null" all
 * become null.
 */
package com.game.yimo.xsdk;

import org.json.JSONObject;

final class FPXCallbackErrorCode {

    private FPXCallbackErrorCode() {
    }

    static String read(JSONObject result) {
        // Returns null for a null object, and also when neither key holds usable text.
        if (result == null) {
            return null;
        }
        String errorCode = optionalText(result, "errorCode");
        if (errorCode != null) {
            return errorCode;
        }
        return optionalText(result, "error_code");
    }

    static String readMessage(JSONObject result) {
        if (result == null) {
            return null;
        }
        return optionalText(result, "msg");
    }

    private static String optionalText(JSONObject result, String key) {
        return normalizeOptionalText(result.opt(key));
    }

    static String normalizeOptionalText(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // Non-string values are rendered with String.valueOf, so a numeric code 10108 comes back
        // as "10108".
        String text = String.valueOf(value).trim();
        if (text.isEmpty() || "null".equalsIgnoreCase(text)) {
            return null;
        }
        return text;
    }
}
