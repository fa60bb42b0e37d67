/*
 * Holds device identifiers in volatile statics, so a write on one thread is seen by readers on
 * others. The setters turn null into "", so within this class no getter returns null.
 * obtainApiDeviceInfo mixes Build constants, locale and time zone with the stored OAID and fp
 * device id into a fresh JSON object.
 */
package com.milavia.sdk.base.utils;

import android.os.Build;

import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device identifiers that other modules (fingerprint, attribution) fill in, and the device_info
 * object sent with every account/fpx request. Unset values read as "".
 */
public final class FunDevice {

    private static volatile String sFpDeviceId = "";
    private static volatile String sFpDeviceToken = "";
    private static volatile String sOaid = "";
    private static volatile String sAdPackageLabel = "";
    private static volatile String sAppsflyerId = "";
    private static volatile String sAppInstanceId = "";
    private static volatile String sAnonId = "";

    private FunDevice() {
    }

    /**
     * Shared by every setter to normalize null to the empty string.
     */
    private static String fix(String value) {
        return value == null ? "" : value;
    }

    public static String getFpDeviceId() {
        return sFpDeviceId;
    }

    public static void setFpDeviceId(String fpDeviceId) {
        sFpDeviceId = fix(fpDeviceId);
    }

    public static String getFpDeviceToken() {
        return sFpDeviceToken;
    }

    public static void setFpDeviceToken(String fpDeviceToken) {
        sFpDeviceToken = fix(fpDeviceToken);
    }

    public static String getOaid() {
        return sOaid;
    }

    public static void setOaid(String oaid) {
        sOaid = fix(oaid);
    }

    public static String getAdPackageLabel() {
        return sAdPackageLabel;
    }

    public static void setAdPackageLabel(String adPackageLabel) {
        sAdPackageLabel = fix(adPackageLabel);
    }

    public static String getAppsflyerId() {
        return sAppsflyerId;
    }

    public static String getAppInstanceId() {
        return sAppInstanceId;
    }

    public static String getAnonId() {
        return sAnonId;
    }

    /**
     * Model, brand, OS version and the like, as a new object on each call.
     */
    public static JSONObject obtainApiDeviceInfo() {
        JSONObject json = new JSONObject();
        FunJson.put(json, "model", Build.MODEL);
        FunJson.put(json, "brand", Build.BRAND);
        FunJson.put(json, "manufacturer", Build.MANUFACTURER);
        FunJson.put(json, "os", "android");
        FunJson.put(json, "os_version", Build.VERSION.RELEASE);
        // sdk_int is stored as a number, unlike the string values around it.
        FunJson.put(json, "sdk_int", Build.VERSION.SDK_INT);
        FunJson.put(json, "lang", Locale.getDefault().getLanguage());
        FunJson.put(json, "time_zone", TimeZone.getDefault().getID());
        // DeviceUtils gives "unknown" here when the app context is missing.
        FunJson.put(json, "resolution", DeviceUtils.getResolution());
        // OAID and fp device id are read at call time, so an object built before their setters run
        // carries empty strings.
        FunJson.put(json, "oaid", sOaid);
        FunJson.put(json, "fp_device_id", sFpDeviceId);
        return json;
    }
}
