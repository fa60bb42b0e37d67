/*
 * Static helpers that read and write single key-value pairs in one private SharedPreferences file,
 * opening it through the application context on each call. Writers use apply, so the getters see
 * the new value at once while the disk write finishes in the background. Only putSync writes with
 * commit and reports whether it succeeded. When a key is absent, the getters fall back to null, 0,
 * false or 0L.
 */
package com.obterex.sdk.bi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存键值对的简易操作
 */
public final class FunSPUtil {

    /**
     * Name of the preferences file used by every method except clear, which takes its own file
     * name.
     */
    public static final String FILE_NAME = "fp_sdk__log_agent_pref";

    /**
     * 存字符串
     */
    public static void putStr(Context c, String k, String v) {
        // apply returns before the disk write ends and gives no success result; use putSync when
        // the outcome matters.
        c.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(k, v).apply();
    }

    public static String getStr(Context c, String k) {
        return getStr(c, k, null);
    }

    public static String getStr(Context c, String k, String defaultV) {
        // SharedPreferences throws ClassCastException when a key stored with one type is read with
        // another, so each key should keep one type across the put and get methods.
        return c.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(k, defaultV);
    }

    /**
     * 存int
     */
    public static void putInt(Context c, String k, int v) {
        c.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt(k, v).apply();
    }

    public static int getInt(Context c, String k) {
        return getInt(c, k, 0);
    }

    public static int getInt(Context c, String k, int defaultV) {
        return c.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(k, defaultV);
    }

    /**
     * 存boolean
     */
    public static void putBool(Context c, String k, boolean v) {
        c.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(k, v).apply();
    }

    public static boolean getBool(Context c, String k) {
        return getBool(c, k, false);
    }

    public static boolean getBool(Context c, String k, boolean defaultV) {
        return c.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(k, defaultV);
    }

    /**
     * 存long
     */
    public static void putLong(Context c, String k, long v) {
        c.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putLong(k, v).apply();
    }

    public static long getLong(Context c, String k) {
        return getLong(c, k, 0L);
    }

    public static long getLong(Context c, String k, long defaultV) {
        return c.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getLong(k, defaultV);
    }

    /**
     * 同步存储数据
     *
     * @param context context
     * @param key     key
     * @param value   value
     * @return 是否成功
     */
    @Deprecated
    public static boolean putSync(Context context, String key, Object value) {
        // Only String, Integer, Boolean, Long and Float are written; for a value of any other
        // type, or null, no branch matches and commit still runs with nothing staged.
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        }

        // commit writes to disk on the calling thread and returns whether the write succeeded.
        return editor.commit();
    }

    /**
     * @param c 上下文
     * @param k key
     * @return 是否包含
     */
    public static boolean contains(Context c, String k) {
        return c.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).contains(k);
    }

    /**
     * @param c 上下文
     * @param k key
     */
    public static void remove(Context c, String k) {
        c.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(k).apply();
    }

    /**
     * @param c    上下文
     * @param name name
     */
    public static void clear(Context c, String name) {
        // Clears the file given by name, not FILE_NAME; passing FILE_NAME removes every key that
        // this class stores.
        c.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
