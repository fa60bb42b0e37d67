/*
 * Reads and writes typed values in one private SharedPreferences file named by SP_NAME, opened
 * again on each call through sp. A null context makes sp return null. The getters then give the
 * caller's default, contains gives false, and the writers and remove do nothing. Writes use apply,
 * so the in-memory value changes at once and the disk write is queued asynchronously.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The base library's one SharedPreferences file. A null context reads the default and writes
 * nothing.
 */
public final class FunSPref {

    /**
     * Every key in the class shares this one file, so a key written with putStr and read with
     * getInt clashes: SharedPreferences throws ClassCastException when the stored type differs.
     */
    private static final String SP_NAME = "fun_sdk_sp";

    private FunSPref() {
    }

    private static SharedPreferences sp(Context context) {
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStr(Context context, String key) {
        return getStr(context, key, null);
    }

    public static String getStr(Context context, String key, String defValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    /**
     * SharedPreferences.Editor treats a null value as removing the key, so a later getStr gives
     * the default.
     */
    public static void putStr(Context context, String key, String value) {
        SharedPreferences sp = sp(context);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static boolean getBool(Context context, String key) {
        return getBool(context, key, false);
    }

    public static boolean getBool(Context context, String key, boolean defValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void putBool(Context context, String key, boolean value) {
        SharedPreferences sp = sp(context);
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = sp(context);
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = sp(context);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = sp(context);
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    /**
     * False both when the key is absent and when there is no context to read from.
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = sp(context);
        return sp != null && sp.contains(key);
    }
}
