/*
 * Collects device and app facts from Build, system services, /sys files, storage stats and
 * preferences. getDeviceInfo builds the FPDeviceInfo singleton once with double-checked locking on
 * a volatile field, and fill runs every probe under the class lock before the instance is
 * published. overrideDeviceInfo later writes its fields by reflection, getDeviceInfos reads them
 * back the same way into JSON, and getFPCurrentTimeMillis switches to server time once
 * timeCalibration is non-zero. Device and player UUIDs persist through FunSPref, while
 * context-based getters such as battery, resolution and memory fall back to "", "0" or "unknown"
 * when there is no context or a call fails.
 */
package com.milavia.sdk.base.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device and app facts for reports and requests. The FPDeviceInfo singleton is filled on first
 * use from the app context; other modules then correct fields (client IP, server time, grade).
 */
public final class DeviceUtils {

    /**
     * Preference key for the UUID used as device ID when the Android ID is empty.
     */
    private static final String SP_DEVICE_UUID = "fun_device_uuid";
    /**
     * Preference key for the player UUID; refreshPlayerUUID overwrites its value.
     */
    private static final String SP_PLAYER_UUID = "fun_player_uuid";

    /**
     * Volatile so the unlocked read in getDeviceInfo sees a fully filled object; it is assigned
     * only after fill has finished.
     */
    private static volatile FPDeviceInfo sDeviceInfo;
    /**
     * In-memory copy of the stored player UUID, touched only inside static synchronized methods,
     * so the class lock guards it.
     */
    private static String sPlayerUUID;

    private DeviceUtils() {
    }

    /**
     * Public mutable fields; modules read and write them directly.
     */
    public static class FPDeviceInfo {
        public String clientIP = "";
        public String outClientIP = "";
        public String networkInfo = "";
        public String gaid = "";
        public String imei = "";
        public String os = "android";
        public String deviceId = "";
        public String deviceType = "";
        public String cpuType = "";
        public String cpuRate = "";
        public String gpuType = "";
        public String graphicsAPI = "";
        /**
         * deviceLevel and deviceLevel_int are separate fields that overrideDeviceInfo sets by
         * their own keys; nothing keeps the two in step.
         */
        public String deviceLevel = "0";
        public int deviceLevel_int = 0;
        public String deviceGrade = "";
        public String romGB = "";
        /**
         * Highest cpuinfo_max_freq among the cores, 0 when no core's file can be read.
         */
        public long cpuMaxFreqKHz = 0L;
        /**
         * True when an su binary exists at one of three fixed paths.
         */
        public boolean isRoot = false;
        /**
         * Server time minus elapsedRealtime at the moment the server answered; 0 until then.
         */
        public long timeCalibration = 0L;
    }

    /**
     * Callers below treat a null result as having no context and return their fallback.
     */
    private static Context context() {
        return FunSdk.getAppContext();
    }

    public static FPDeviceInfo getDeviceInfo() {
        // Fast path without locking once the instance exists.
        if (sDeviceInfo == null) {
            synchronized (DeviceUtils.class) {
                if (sDeviceInfo == null) {
                    // Filled into a local and published only when complete, so no thread sees a
                    // half-filled object.
                    FPDeviceInfo info = new FPDeviceInfo();
                    fill(info);
                    sDeviceInfo = info;
                }
            }
        }
        return sDeviceInfo;
    }

    /**
     * Fields not set here keep their defaults until overrideDeviceInfo changes them; getDeviceId
     * may reenter the class lock through getDeviceUUID, which Java allows.
     */
    private static void fill(FPDeviceInfo info) {
        info.deviceType = getDeviceType();
        info.deviceId = getDeviceId();
        info.networkInfo = getNetworkInfo();
        // Primary ABI, the first one listed, such as arm64-v8a; empty when the list is empty.
        info.cpuType = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        // The core count as text, such as "8".
        info.cpuRate = String.valueOf(Runtime.getRuntime().availableProcessors());
        info.cpuMaxFreqKHz = readCpuMaxFreqKHz();
        info.romGB = getRomGB();
        info.isRoot = isRooted();
    }

    /**
     * The device info as a JSON string.
     */
    public static String getDeviceInfos() {
        FPDeviceInfo info = getDeviceInfo();
        JSONObject json = new JSONObject();
        // Each field's Java type is kept, so deviceLevel_int goes out as a number and isRoot as a
        // boolean; key order follows reflection order, which Java does not fix.
        for (Field field : FPDeviceInfo.class.getFields()) {
            try {
                FunJson.put(json, field.getName(), field.get(info));
            } catch (IllegalAccessException ignored) {
                // public fields only
            }
        }
        return json.toString();
    }

    /**
     * Sets fields by name: the field's own name or its snake_case form ("device_level",
     * "client_ip"); "ip" is the outside client IP and "network" the network info.
     */
    public static void overrideDeviceInfo(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        FPDeviceInfo info = getDeviceInfo();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Null keys or values are skipped, so they never clear a field.
            if (key == null || value == null) {
                continue;
            }
            // Aliases are rewritten before lookup, so "ip" always reaches outClientIP and never
            // clientIP.
            if ("ip".equals(key)) {
                key = "outClientIP";
            } else if ("network".equals(key)) {
                key = "networkInfo";
            }
            // Matching ignores underscores and case: "device_level" becomes "devicelevel", which
            // equals deviceLevel with case ignored.
            Field field = findField(key);
            if (field == null) {
                FunLog.w("[DeviceUtils|overrideDeviceInfo] unknown key: " + key);
                continue;
            }
            try {
                Class<?> type = field.getType();
                // Every value goes through its text form, so a number and the same number as a
                // string behave alike.
                String str = String.valueOf(value);
                if (type == String.class) {
                    field.set(info, str);
                } else if (type == int.class) {
                    // Parsing as double accepts "3" and "3.7"; the cast drops the fraction, giving
                    // 3, and values out of int range clamp to Integer.MAX_VALUE or MIN_VALUE.
                    field.setInt(info, (int) Double.parseDouble(str));
                } else if (type == long.class) {
                    // Same path for long; numbers beyond 2^53 lose precision in the double.
                    field.setLong(info, (long) Double.parseDouble(str));
                } else if (type == boolean.class) {
                    // Other values are true only for "true" in any case or "1", so "yes" sets
                    // false.
                    field.setBoolean(info, value instanceof Boolean ? (Boolean) value : "true".equalsIgnoreCase(str) || "1".equals(str));
                }
            } catch (Exception e) {
                // A bad number leaves this field unchanged and the loop goes on with the remaining
                // entries.
                FunLog.w("[DeviceUtils|overrideDeviceInfo] bad value for " + key + ": " + value, e);
            }
        }
    }

    /**
     * Scans all public fields on each call and returns the first match, or null when no name
     * matches either way.
     */
    private static Field findField(String key) {
        for (Field field : FPDeviceInfo.class.getFields()) {
            String name = field.getName();
            if (name.equals(key) || name.replace("_", "").equalsIgnoreCase(key.replace("_", ""))) {
                return field;
            }
        }
        return null;
    }

    /**
     * Runs once the device info exists; it is built synchronously, so this runs at once.
     */
    public static void addInitCall(Runnable runnable) {
        // Builds the info first so the callback can read or override its fields; a null runnable
        // still triggers the build.
        getDeviceInfo();
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Server-calibrated now when the server time is known, else the device clock.
     */
    public static long getFPCurrentTimeMillis() {
        // Reads the field without building it, so before anything has called getDeviceInfo the
        // device clock is used.
        FPDeviceInfo info = sDeviceInfo;
        if (info != null && info.timeCalibration != 0L) {
            // elapsedRealtime counts from boot and is not moved by wall-clock changes; server time
            // 100,000 at elapsedRealtime 5,000 gives calibration 95,000, and 3 s later this
            // returns 103,000.
            return info.timeCalibration + SystemClock.elapsedRealtime();
        }
        return System.currentTimeMillis();
    }

    /**
     * Returns "" without a context, when the ID is absent, or when the lookup throws, so
     * getDeviceId can fall back.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The Android ID, or the stored device UUID when there is none.
     */
    public static String getDeviceId() {
        String androidId = getAndroidId();
        // An empty Android ID falls back to the stored UUID, which stays the same across calls
        // while the preference is kept.
        return TextUtils.isEmpty(androidId) ? getDeviceUUID() : androidId;
    }

    /**
     * A random UUID made once and kept in preferences.
     */
    public static synchronized String getDeviceUUID() {
        // The class lock keeps two first callers from each making and storing a different UUID.
        Context context = context();
        String uuid = FunSPref.getStr(context, SP_DEVICE_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            FunSPref.putStr(context, SP_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    public static synchronized String getPlayerUUID() {
        // Memory first, then preferences, and a new UUID only when both are empty.
        if (TextUtils.isEmpty(sPlayerUUID)) {
            sPlayerUUID = FunSPref.getStr(context(), SP_PLAYER_UUID, null);
            if (TextUtils.isEmpty(sPlayerUUID)) {
                // The class lock is already held here; Java locks are reentrant, so this call does
                // not block.
                refreshPlayerUUID();
            }
        }
        return sPlayerUUID;
    }

    /**
     * A new player UUID replaces the stored one.
     */
    public static synchronized void refreshPlayerUUID() {
        // Updates the cached and the stored value together, so later getPlayerUUID calls return
        // the new one.
        sPlayerUUID = UUID.randomUUID().toString();
        FunSPref.putStr(context(), SP_PLAYER_UUID, sPlayerUUID);
    }

    public static String getVersionName() {
        String name = AppUtils.getVersionName(context());
        return name == null ? "" : name;
    }

    public static String getVersionCodeStr() {
        // A null context gives "0" through getVersionCode.
        return String.valueOf(getVersionCode(context()));
    }

    public static long getVersionCode(Context context) {
        return context == null ? 0L : AppUtils.getVersionCode(context);
    }

    public static String getPackageName(Context context) {
        return AppUtils.getPackageName(context);
    }

    public static String getOS() {
        // Matches the default of FPDeviceInfo.os.
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceLang() {
        Locale locale = Locale.getDefault();
        // Language alone when the locale has no country, such as "en"; otherwise language and
        // country, such as "en-US".
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getDeviceTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getUserAgent() {
        try {
            // Any Throwable from WebSettings falls back to the http.agent system property, or ""
            // when that is unset.
            return WebSettings.getDefaultUserAgent(context());
        } catch (Throwable tr) {
            String ua = System.getProperty("http.agent");
            return ua == null ? "" : ua;
        }
    }

    /**
     * Battery level in percent, "unknown" when it can't be read.
     */
    public static String getBatteryInfo() {
        Context context = context();
        if (context == null) {
            return "unknown";
        }
        // A null receiver reads the sticky battery broadcast once without registering a listener.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "unknown";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras come back as -1 and a zero scale would divide by zero, so both give
        // "unknown".
        if (level < 0 || scale <= 0) {
            return "unknown";
        }
        // Integer percent: level 45 of scale 60 gives 75, 1 of 3 gives 33.
        return String.valueOf(level * 100 / scale);
    }

    /**
     * Width x height in pixels, "unknown" without a context.
     */
    public static String getResolution() {
        Context context = context();
        if (context == null) {
            return "unknown";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * Diagonal in inches, one decimal, "unknown" without a context.
     */
    public static String getDisplaySize() {
        Context context = context();
        if (context == null) {
            return "unknown";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm.xdpi <= 0 || dm.ydpi <= 0) {
            return "unknown";
        }
        // Pixels over dots per inch gives inches per side: 1080/400 = 2.7 and 2340/400 = 5.85, so
        // the diagonal is about 6.4.
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        // Locale.ENGLISH keeps a dot as the decimal sign whatever the device locale.
        return String.format(Locale.ENGLISH, "%.1f", Math.sqrt(x * x + y * y));
    }

    /**
     * Available memory in MB.
     */
    public static String getAvailableMemory(Context context) {
        if (context == null) {
            return "0";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "0";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Bytes to MB by integer division, so under 1 MB reads as "0".
        return String.valueOf(info.availMem / 1024L / 1024L);
    }

    /**
     * Total memory in bytes.
     */
    public static long getTotalMemory() {
        Context context = context();
        if (context == null) {
            return 0L;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Bytes, unlike getAvailableMemory, which gives MB as text.
        return info.totalMem;
    }

    public static long getFirstInstallTime() {
        try {
            Context context = context();
            // A null context throws here and is caught like a missing package, giving 0.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * The first install time in seconds.
     */
    public static long getAppInstallTs() {
        // Milliseconds to whole seconds, truncated.
        return getFirstInstallTime() / 1000L;
    }

    /**
     * True on the usual emulator builds.
     */
    public static boolean isDeviceEmulate() {
        // Any one check is enough; all of them only compare Build strings.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    @SuppressWarnings("deprecation")
    private static String getNetworkInfo() {
        // "unknown" is for no context or an exception; network types other than Wi-Fi and mobile
        // return the system's type name.
        Context context = context();
        if (context == null) {
            return "unknown";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // "none" covers both no active network and one that is not connected.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return info.getTypeName();
        } catch (Exception e) {
            return "unknown";
        }
    }

    private static long readCpuMaxFreqKHz() {
        long max = 0L;
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            // A core whose file is missing or unreadable gives null and is skipped.
            String text = FunFileUtil.readFile(new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"));
            if (text != null) {
                try {
                    // Keeps the largest value: cores at 1800000 and 2400000 kHz give 2400000.
                    max = Math.max(max, Long.parseLong(text.trim()));
                } catch (NumberFormatException ignored) {
                    // unreadable value
                }
            }
        }
        return max;
    }

    private static String getRomGB() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Total bytes of the data partition in GiB (1024^3): 128,000,000,000 bytes shows as
            // "119.2".
            double gb = stat.getTotalBytes() / 1024.0 / 1024.0 / 1024.0;
            return String.format(Locale.ENGLISH, "%.1f", gb);
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean isRooted() {
        // Only the presence of su at these fixed paths is checked; the first one found returns
        // true.
        List<String> paths = new ArrayList<>();
        paths.add("/system/bin/su");
        paths.add("/system/xbin/su");
        paths.add("/sbin/su");
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
