/*
 * Reads account info JSON from the platform through XFPXProxy.CallString and extracts one
 * social-bind id. readMaskedSocialId makes the call and turns any runtime failure into null.
 * parseMaskedSocialId then walks the "social_bind" array. It prefers the first entry whose
 * "social_type" is "mobile" (case-insensitive) and otherwise takes the first entry with a usable
 * id. The helpers socialId and stringValue treat missing, non-object, non-string, blank or literal
 * "null" values as absent, so every failure path ends in null rather than an exception.
 */
package com.game.yimo.xsdk;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class FPXAccountInfo {

    private static final String TAG = "FPXAccountInfo";

    private FPXAccountInfo() {
    }

    public static String readMaskedSocialId() {
        try {
            // Parse errors are already caught inside parseMaskedSocialId, so this catch only
            // covers failures thrown by the proxy call itself.
            return parseMaskedSocialId(XFPXProxy.CallString("platform", "getAccountInfo", null));
        } catch (RuntimeException exception) {
            Log.w(TAG, "Unable to read FPX account info");
            return null;
        }
    }

    /**
     * Example:
     * [{"social_type":"email","social_info":{"id":"a"}},{"social_type":"MOBILE","social_info":{"id":"b"}}]
     * returns "b"; without the second entry it returns "a"; an empty array returns null.
     */
    static String parseMaskedSocialId(String accountInfoJson) {
        if (accountInfoJson == null || accountInfoJson.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement root = new JsonParser().parse(accountInfoJson);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonElement structuredSocialBind = root.getAsJsonObject().get("social_bind");
            if (structuredSocialBind == null || !structuredSocialBind.isJsonArray()) {
                return null;
            }
            String fallback = null;
            JsonArray socialBindList = structuredSocialBind.getAsJsonArray();
            // Entries without a usable id are skipped before the type check, so a mobile entry
            // with no id never wins over a later entry that has one.
            for (JsonElement item : socialBindList) {
                if (item == null || !item.isJsonObject()) {
                    continue;
                }
                JsonObject entry = item.getAsJsonObject();
                String socialId = socialId(entry);
                if (socialId == null) {
                    continue;
                }
                if ("mobile".equalsIgnoreCase(stringValue(entry.get("social_type")))) {
                    return socialId;
                }
                if (fallback == null) {
                    fallback = socialId;
                }
            }
            return fallback;
        } catch (RuntimeException jsonException) {
            return null;
        }
    }

    private static String socialId(JsonObject bind) {
        JsonElement structuredSocialInfo = bind.get("social_info");
        if (structuredSocialInfo == null || !structuredSocialInfo.isJsonObject()) {
            return null;
        }
        return stringValue(structuredSocialInfo.getAsJsonObject().get("id"));
    }

    /**
     * Only JSON string primitives are accepted; numbers and booleans return null even though
     * getAsString could render them. Values are trimmed, so "  " and " NULL " both become null.
     */
    private static String stringValue(JsonElement element) {
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()
                || !element.getAsJsonPrimitive().isString()) {
            return null;
        }
        String value = element.getAsString().trim();
        return value.isEmpty() || "null".equalsIgnoreCase(value) ? null : value;
    }
}
