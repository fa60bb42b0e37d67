/*
 * Reads an attribution string stored in ID-keyed blocks of the installed APK and falls back to a
 * SharedPreferences cache. getAttributionExFromApk finds the APK through
 * ApplicationInfo.sourceDir, asks getExtra for the value, and caches any non-empty result. When
 * the APK gives nothing usable or reading fails, the last cached value is returned, or "" when the
 * cache is empty too. getExtra asks PayloadReader for three blocks and returns the first non-empty
 * value of the outer and inner blocks.
 */
package com.milavia.sdk.base.gbsdk.mode4.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;

import java.io.File;

public class ChannelReader {

    /**
     * Block IDs passed to PayloadReader; their order in getExtra's array fixes which index of the
     * result each value occupies.
     */
    private static final int APK_OUTER_BLOCK_ID = -1721342362;
    private static final int APK_INNER_BLOCK_ID = 1903654775;
    private static final int APK_TRACE_BLOCK_ID = 1903654776;
    private static final String SP_NAME = "fpx_gbsdk_reader";
    private static final String KEY_ATTRIBUTION_EX = "key_attribution_ex";
    private static final String LOG_PREFIX = "[GBSDK|ChannelReader] ";

    /**
     * Each early exit returns "" rather than null, so callers can test the result with
     * TextUtils.isEmpty.
     */
    public static String getAttributionExFromApk(Context context) {
        FunLog.d(LOG_PREFIX + "getAttributionExFromApk start");
        if (context == null) {
            FunLog.w(LOG_PREFIX + "getAttributionExFromApk finish, source=none, reason=context is null");
            return "";
        }

        String attributionEx = "";
        String source = "none";
        try {
            String apkPath = getApkPath(context);
            if (TextUtils.isEmpty(apkPath)) {
                FunLog.w(LOG_PREFIX + "getAttributionExFromApk finish, source=none, reason=apk path is empty");
                return "";
            }

            FunLog.d(LOG_PREFIX + "resolved apk path: " + apkPath);
            File apkFile = new File(apkPath);
            if (!apkFile.exists()) {
                FunLog.w(LOG_PREFIX + "getAttributionExFromApk finish, source=none, reason=apk file does not exist, path=" + apkPath);
                return "";
            }

            FunLog.d(LOG_PREFIX + "apk file status, isFile=" + apkFile.isFile()
                    + ", canRead=" + apkFile.canRead()
                    + ", size=" + apkFile.length());
            attributionEx = getExtra(apkFile);
            FunLog.d(LOG_PREFIX + "apk attribution raw value: " + attributionEx);

            // A value that trims to "{}" counts as absent; for example "  {} " becomes "" and the
            // cache is consulted instead.
            if (attributionEx != null && "{}".equals(attributionEx.trim())) {
                FunLog.w(LOG_PREFIX + "apk attribution is empty JSON placeholder");
                attributionEx = "";
            }

            if (!TextUtils.isEmpty(attributionEx)) {
                // Trimmed before it is returned and cached, so " abc " comes back and is stored as
                // "abc".
                attributionEx = attributionEx.trim();
                source = "apk";
            } else {
                FunLog.w(LOG_PREFIX + "no usable attribution found in apk");
                attributionEx = "";
            }
        } catch (Throwable e) {
            FunLog.e(LOG_PREFIX + "getAttributionExFromApk failed while reading apk", e);
            attributionEx = "";
        }

        // The cache is written only when the APK gave a value, so the last good value survives
        // later empty or failed reads.
        if (TextUtils.isEmpty(attributionEx)) {
            attributionEx = getString(context, KEY_ATTRIBUTION_EX, "");
            if (TextUtils.isEmpty(attributionEx)) {
                FunLog.w(LOG_PREFIX + "attribution cache is empty");
            } else {
                source = "cache";
                FunLog.i(LOG_PREFIX + "using cached attribution: " + attributionEx);
            }
        } else {
            // putString rethrows RuntimeException, so a failed cache write propagates even though
            // a value was found.
            putString(context, KEY_ATTRIBUTION_EX, attributionEx);
        }

        FunLog.i(LOG_PREFIX + "getAttributionExFromApk finish, source=" + source + ", value=" + attributionEx);
        return attributionEx;
    }

    public static String getExtra(File apk) {
        int[] ids = new int[] {
                APK_OUTER_BLOCK_ID,
                APK_INNER_BLOCK_ID,
                APK_TRACE_BLOCK_ID
        };
        FunLog.d(LOG_PREFIX + "read target blocks: " + formatBlockIds(ids));

        // PayloadReader is expected to return one slot per requested ID in request order; any
        // other length is rejected below.
        String[] values = PayloadReader.getString(apk, ids);
        if (values == null) {
            FunLog.w(LOG_PREFIX + "target block values unavailable");
            return "";
        }

        if (values.length != 3) {
            FunLog.w(LOG_PREFIX + "unexpected target block value count, expected=3, actual=" + values.length);
            return "";
        }

        FunLog.d(LOG_PREFIX + "target block values, outer=" + values[0]
                + ", inner=" + values[1]
                + ", trace=" + values[2]);

        // The outer block wins whenever it is non-empty. For example {"a", "b", "c"} gives "a",
        // {"", "b", "c"} gives "b", and {"", "", "c"} gives "".
        if (!TextUtils.isEmpty(values[0])) {
            FunLog.i(LOG_PREFIX + "selected outer attribution block " + formatBlockId(APK_OUTER_BLOCK_ID));
            return values[0];
        }

        if (!TextUtils.isEmpty(values[1])) {
            FunLog.i(LOG_PREFIX + "selected inner attribution block " + formatBlockId(APK_INNER_BLOCK_ID));
            return values[1];
        }

        // The trace block is read but never returned; its presence is only logged.
        FunLog.w(LOG_PREFIX + "outer and inner attribution blocks are empty, trace block present=" + !TextUtils.isEmpty(values[2]));
        return "";
    }

    private static void putString(Context context, String name, String value) {
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
            edit.putString(name, value);
            // commit writes synchronously and reports failure through its return value; a false
            // result is only logged, not raised.
            boolean committed = edit.commit();
            FunLog.d(LOG_PREFIX + "write attribution cache, committed=" + committed + ", value=" + value);
        } catch (RuntimeException e) {
            FunLog.e(LOG_PREFIX + "write attribution cache failed", e);
            throw e;
        }
    }

    private static String getString(Context context, String name, String defaultValue) {
        try {
            String result = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(name, defaultValue);
            FunLog.d(LOG_PREFIX + "read attribution cache, value=" + result);
            return result;
        } catch (RuntimeException e) {
            FunLog.e(LOG_PREFIX + "read attribution cache failed", e);
            throw e;
        }
    }

    /**
     * Returns null instead of throwing, and the caller treats null or empty as no APK.
     */
    private static String getApkPath(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                return applicationInfo.sourceDir;
            }
            FunLog.w(LOG_PREFIX + "getApkPath failed, applicationInfo is null");
            return null;
        } catch (Throwable e) {
            FunLog.e(LOG_PREFIX + "getApkPath failed", e);
            return null;
        }
    }

    private static String formatBlockIds(int[] ids) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(formatBlockId(ids[i]));
        }
        return builder.toString();
    }

    private static String formatBlockId(int id) {
        // Integer.toHexString uses the two's-complement form, so a negative ID prints as eight hex
        // digits rather than with a minus sign.
        return "0x" + Integer.toHexString(id);
    }
}
