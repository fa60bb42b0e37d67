/*
 * Gathers tracking values for the process and appends them to event params. These are an
 * attribution string read from the APK through ChannelReader, the device manufacturer and brand,
 * and an open-game URL taken from the launching Intent only if it passes validation. initialize
 * must run before updateOpenGameUrl(Intent): the URL check compares against packageName, which
 * stays empty until then and makes every URL fail. isTargetEvent tells callers which events should
 * receive the fields; appendTrackingProperties itself does not check it.
 */
package com.obterex.sdk.bi.component;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.milavia.sdk.base.gbsdk.mode4.reader.ChannelReader;
import com.milavia.sdk.base.utils.FunJson;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Supplies attribution and open-game tracking fields for selected events.
 */
final class TrackingPropertiesProvider {

    static final String FIELD_ATTRIBUTION_EX = "attribution_ex";
    static final String FIELD_OPEN_GAME_URL = "open_game_url";
    static final String FIELD_DEVICE_MANUFACTURER = "device_manufacturer";
    static final String FIELD_PRODUCT_NAME = "product_name";

    private static final String EVENT_PAYMENT_SUCCESS = "payment_success";
    private static final String DOUYIN_SCHEME_PREFIX = "dygame";
    private static final String DOUYIN_OPEN_GAME_PATH = "/jump_to_game";
    /**
     * Names match exactly and case-sensitively; isTargetEvent returns false for null.
     */
    private static final Set<String> TARGET_EVENTS = new HashSet<String>(Arrays.asList(new String[]{
            "launch_start",
            "session_start",
            "new_user",
            "loading",
            "heart_beat",
            "sm_fp_start",
            EVENT_PAYMENT_SUCCESS
    }));

    /**
     * Volatile empty-string defaults, so values written by initialize are visible to other threads
     * and appended values are never null.
     */
    private volatile String packageName = "";
    private volatile String attributionEx = "";
    private volatile String openGameUrl = "";
    private volatile String deviceManufacturer = "";
    private volatile String productName = "";

    void initialize(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        // Falls back to the given context when no application context is available.
        if (app == null) {
            app = context;
        }
        packageName = safeString(app.getPackageName());
        attributionEx = readAttributionEx(app);
        deviceManufacturer = safeString(Build.MANUFACTURER);
        // productName holds Build.BRAND.
        productName = safeString(Build.BRAND);
        updateOpenGameUrl(intent);
    }

    void updateOpenGameUrl(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // Any exception from reading the Intent is swallowed and the stored URL is kept.
            updateOpenGameUrl(intent.getDataString(), packageName);
        } catch (Throwable ignored) {
        }
    }

    void updateOpenGameUrl(String dataString, String packageName) {
        // A rejected URL does not clear the stored one, so the last valid URL stays.
        if (isValidOpenGameUrl(dataString, packageName)) {
            openGameUrl = dataString;
        }
    }

    static boolean isTargetEvent(String event) {
        return event != null && TARGET_EVENTS.contains(event);
    }

    static boolean isValidOpenGameUrl(String dataString, String packageName) {
        if (isEmpty(dataString) || isEmpty(packageName)) {
            return false;
        }
        try {
            URI uri = new URI(dataString);
            String scheme = uri.getScheme();
            if (scheme == null
                    || !scheme.startsWith(DOUYIN_SCHEME_PREFIX)
                    || scheme.length() <= DOUYIN_SCHEME_PREFIX.length()) {
                return false;
            }
            return packageName.equals(uri.getRawAuthority())
                    && DOUYIN_OPEN_GAME_PATH.equals(uri.getPath());
        } catch (Throwable ignored) {
            return false;
        }
    }

    void appendTrackingProperties(JSONObject params) {
        if (params == null) {
            return;
        }
        // All four fields are written even when empty; the package name is not appended.
        FunJson.put(params, FIELD_ATTRIBUTION_EX, attributionEx);
        FunJson.put(params, FIELD_OPEN_GAME_URL, openGameUrl);
        FunJson.put(params, FIELD_DEVICE_MANUFACTURER, deviceManufacturer);
        FunJson.put(params, FIELD_PRODUCT_NAME, productName);
    }

    String getOpenGameUrl() {
        return openGameUrl;
    }

    private String readAttributionEx(Context context) {
        try {
            return safeString(ChannelReader.getAttributionExFromApk(context));
        } catch (Throwable ignored) {
            return "";
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String safeString(String value) {
        return value == null ? "" : value;
    }
}
