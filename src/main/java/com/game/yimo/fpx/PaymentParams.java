package com.game.yimo.fpx;

import android.util.Log;

import com.game.yimo.MyApplication;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Adapts FPX payment params for this backend.
 *
 * <p>A callbackUrl of "local-test" is replaced by a URL built from the configured backend
 * scheme and host with a fixed port and path. The payExtra field may be a map or a JSON
 * object encoded as a string.
 */
final class PaymentParams {
    private static final String TAG = "RechargeTrace";
    private static final String KEY_CALLBACK_URL = "callbackUrl";
    private static final String KEY_PAY_EXTRA = "payExtra";
    private static final String KEY_SERVER_ID = "serverId";
    /** Server ID written into payExtra. */
    static final int SERVER_ID = 1;
    /** callbackUrl value that is replaced with the backend callback URL. */
    static final String LOCAL_TEST = "local-test";
    /** Port of the backend payment callback. */
    static final int CALLBACK_PORT = 19011;
    /** Path of the backend payment callback. */
    static final String CALLBACK_PATH = "/pcpay";
    private static final Gson GSON = new Gson();

    private PaymentParams() {
    }

    /**
     * Returns a copy of the pay arguments with this backend's values applied: a "local-test"
     * callbackUrl is replaced by the backend callback URL, otherwise the payExtra server ID is
     * set to {@link #SERVER_ID}. If "local-test" cannot be resolved, a warning is logged and
     * the params are returned unchanged. The original map is never mutated.
     */
    static Map<String, ? extends Object> prepare(Map<String, ? extends Object> params) {
        return prepare(params, backendBaseUrl());
    }

    static Map<String, ? extends Object> prepare(Map<String, ? extends Object> params,
                                                 String backendBaseUrl) {
        // Null or empty input is returned as the same instance, not a copy.
        if (params == null || params.isEmpty()) return params;
        // Exact, case-sensitive match; no trimming.
        boolean localTest = LOCAL_TEST.equals(params.get(KEY_CALLBACK_URL));
        String callbackUrl = localTest ? callbackUrlFrom(backendBaseUrl) : null;
        // Unresolvable local-test returns the original map, so neither the callback URL nor the
        // server ID is applied.
        if (localTest && callbackUrl == null) {
            Log.w(TAG, "payment callbackUrl local-test unresolved: backend base url unusable, params left untouched");
            return params;
        }
        // extra is always a newly built tree, so adding properties to it leaves the caller's
        // payExtra untouched.
        JsonObject extra = asJsonObject(params.get(KEY_PAY_EXTRA));
        Map<String, Object> out = new LinkedHashMap<>(params);
        if (localTest) {
            out.put(KEY_CALLBACK_URL, callbackUrl);
            // A callbackUrl inside payExtra is replaced as well.
            if (extra != null && extra.has(KEY_CALLBACK_URL)) {
                extra.addProperty(KEY_CALLBACK_URL, callbackUrl);
            }
        } else if (extra != null) {
            // serverId is written only outside local-test; an existing serverId is overwritten
            // with 1.
            extra.addProperty(KEY_SERVER_ID, SERVER_ID);
        }
        if (extra != null) {
            // payExtra is always written back as a JSON string, even when it came in as a map; for
            // example a map holding serverId gives the string {"serverId":1}. An unreadable
            // payExtra is copied as it was.
            out.put(KEY_PAY_EXTRA, extra.toString());
        }
        Log.i(TAG, "payment params prepared: localTest=" + localTest
                + ", serverIdApplied=" + (!localTest && extra != null));
        return out;
    }

    /** Builds the callback URL from the backend's scheme and host with the fixed port and path. */
    private static String callbackUrlFrom(String backendBaseUrl) {
        // Only the scheme and host are kept. Port, path, query, fragment and user info are
        // replaced or dropped, and a scheme such as "HTTPS" becomes "https".
        String trimmedUrl = backendBaseUrl == null ? "" : backendBaseUrl.trim();
        if (trimmedUrl.isEmpty()) return null;
        try {
            URI parsed = new URI(trimmedUrl);
            String scheme = parsed.getScheme();
            String host = parsed.getHost();
            // A base URL with no scheme, such as a bare host name, parses with a null scheme and
            // gives null.
            if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && host != null && !host.isEmpty()) {
                return new URI(scheme.toLowerCase(Locale.ROOT), null, host, CALLBACK_PORT,
                        CALLBACK_PATH, null, null).toString();
            }
        } catch (URISyntaxException ignored) {
            // unusable base url; falls through to null
        }
        return null;
    }

    /** Reads payExtra given as a map or a JSON string; null on any other shape. */
    private static JsonObject asJsonObject(Object value) {
        try {
            if (value instanceof Map) {
                // Gson builds a new tree from the map; a tree that is not an object gives null.
                JsonElement tree = GSON.toJsonTree(value);
                return tree.isJsonObject() ? tree.getAsJsonObject() : null;
            }
            if (value instanceof String) {
                String trimmed = ((String) value).trim();
                if (trimmed.isEmpty()) return null;
                // Arrays and primitives give null. Parse errors are RuntimeExceptions and are
                // caught below.
                JsonElement tree = new JsonParser().parse(trimmed);
                return tree.isJsonObject() ? tree.getAsJsonObject() : null;
            }
        } catch (RuntimeException e) {
            // Logs only the value's type, never its content.
            Log.w(TAG, "payment payExtra unreadable: type="
                    + (value == null ? "null" : value.getClass().getName()));
        }
        return null;
    }

    private static String backendBaseUrl() {
        // Null when no runtime configuration exists, which makes a local-test payment return its
        // params unchanged.
        return MyApplication.hasRuntimeConfiguration()
                ? MyApplication.requireRuntimeConfiguration().getBackendApiBaseUrl()
                : null;
    }
}
