/*
 * Sends copies of analytics and ad events to a separate test tool through a content provider, but
 * only when that provider is present on the device. init stores the application context and probes
 * for the provider. Every public report overload rechecks the cached probe result and funnels into
 * the full eight-argument form. That form fills in defaults, builds a JSON payload and inserts it
 * along with package, event, version and device id columns. The device id and version name are
 * looked up lazily and cached.
 */
package com.obterex.sdk.bi.test;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class BiTest {
    /**
     * Singleton created under getInstance's class lock; the field is not volatile, so it must be
     * read only through that synchronized method.
     */
    private static BiTest test;
    private Context context;
    /**
     * Null means not yet probed; after the first probe, the true or false result is kept for the
     * life of the process.
     */
    private Boolean hasTestApp;
    private String androidId;
    private String versionName;
    public static final String TYPE_BI = "bi";
    public static final String TYPE_AD = "ad";
    public static final String PLATFORM_PZ = "pz_logagent";
    public static final String PLATFORM_DW = "dw_logagent";
    public static final String PLATFORM_FPX = "fpx_logagent";
    public static final String PLATFORM_KG = "kg_logagent";
    public static final String PLATFORM_FIREBASE = "firebase";
    public static final String PLATFORM_FACEBOOK = "facebook";
    public static final String PLATFORM_AF = "appsflyer";
    private static final Uri URI = Uri.parse("content://funsdk.bi.test");

    private BiTest() {
    }

    static {
        // Runs once at class load, logging a module identification line under the F+Version tag.
        Log.d("F+Version", new StringBuilder(128)
                .append("module: ").append("fp.bi-test").append(" * fpxVer: ").append("26.7.1")
                .append(" * sdkVer: ").append("26.7.0").append("#").append("210e8b47c59dc8dcf8b8b834df1b446918c5aaa4")
                .toString());
    }

    public static synchronized BiTest getInstance() {
        if (test == null) {
            test = new BiTest();
        }
        return test;
    }

    /**
     * Call this before any report: the probe needs a context, and if it runs without one, the
     * resulting exception caches false permanently.
     */
    public void init(Context context) {
        if (context != null && this.context == null) {
            this.context = context.getApplicationContext();
        }
        checkHasTestApp();
    }

    public void testToolType(String type, String platform, String event, Object data) {
        if (!checkHasTestApp()) {
            return;
        }
        testToolType(type, platform, event, data, null);
    }

    public void testToolType(String type, String platform, String event, Object data, String customInfo) {
        if (!checkHasTestApp()) {
            return;
        }
        // A timestamp of 0 and a null device id make the full overload substitute the current time
        // and the Android ID.
        testToolType(type, platform, event, 0L, data, null, customInfo, null);
    }

    public void testToolType(String type, String platform, String event, long ts, Object data, String customInfo) {
        if (!checkHasTestApp()) {
            return;
        }
        testToolType(type, platform, event, ts, data, null, customInfo, null);
    }

    /**
     * 通过测试工具的ContentProvider上报事件
     */
    public void testToolType(String type, String platform, String event, long ts, Object data, String device_id,
                             String customInfo, String data_version) {
        if (!checkHasTestApp()) {
            return;
        }
        try {
            // A non-positive timestamp means now, an empty device id falls back to the Android ID,
            // and the data version defaults to 1.0.
            if (ts <= 0) {//事件时间
                ts = System.currentTimeMillis();
            }
            if (TextUtils.isEmpty(device_id)) {//device_id
                device_id = getAndroidId();
            }
            if (TextUtils.isEmpty(data_version)) {//data_version
                data_version = "1.0";
            }
            ContentValues values = new ContentValues();
            String packageName = context.getPackageName();
            JSONObject json = null;
            json = putJson(json, "bundle_id", packageName);
            json = putJson(json, "platform", platform);
            json = putJson(json, "type", type);
            json = putJson(json, "os", "android");
            json = putJson(json, "device_id", device_id);
            json = putJson(json, "event", event);
            json = putJson(json, "event_ts", ts);
            // putOpt skips a key whose value is null, so a missing body or custom info is omitted
            // from the JSON rather than written as null.
            json = putJson(json, "body", data);
            json = putJson(json, "data_version", data_version);
            json = putJson(json, "custom_info", customInfo);
            values.put("data", json.toString());
            values.put("packageName", packageName);
            values.put("eventName", event);
            values.put("appVersion", getVersionName());
            values.put("androidId", getAndroidId());
            Uri result = context.getContentResolver().insert(URI, values);
            logger("get", result.toString());
        } catch (Exception e) {
            logger("get", ":测试上报失败");
        }
    }

    /**
     * Creates the object on first use and ignores put failures, so the chain above always gets a
     * JSONObject back, even for a rejected value such as a NaN double.
     */
    private JSONObject putJson(JSONObject json, String key, Object value) {
        try {
            if (json == null) {
                json = new JSONObject();
            }
            json.putOpt(key, value);
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * Probes by inserting empty values into the test URI; an insert that throws, as happens when
     * no provider has that authority, counts as absent.
     */
    public boolean checkHasTestApp() {
        if (hasTestApp != null) {
            return hasTestApp;
        }
        try {
            ContentValues values = new ContentValues();
            context.getContentResolver().insert(URI, values);
            hasTestApp = true;
        } catch (Exception e) {
            hasTestApp = false;
        }
        return hasTestApp;
    }

    private String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            if (context != null) {
                try {
                    androidId = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                }
            }
        }
        // An empty or failed lookup is retried on the next call and is reported as unknown
        // meanwhile.
        return TextUtils.isEmpty(androidId) ? "unknown" : androidId;
    }

    private String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            if (context != null) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    versionName = packInfo.versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return TextUtils.isEmpty(versionName) ? "unknown" : versionName;
    }

    private void logger(String tag, String msg) {
        Log.v("[BiTest." + tag + "]", msg);
    }

    private void loggerE(String tag, String msg, Exception e) {
        Log.e("[BiTest." + tag + "]", msg, e);
    }
}
