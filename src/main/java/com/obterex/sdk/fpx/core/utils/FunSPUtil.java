/*
 * Typed read and write helpers over one private SharedPreferences file named by FILE_NAME, always
 * opened through the application context. Writes use apply, which updates memory at once and saves
 * to disk in the background. putSync instead commits and reports success. clear is the only method
 * that takes a file name of its own.
 */
package com.obterex.sdk.fpx.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 需要具体理解每个方法区别 生效时机（apply、commit）区别
 * <p>
 * 针对 Application 中的存储
 */
public final class FunSPUtil {
    /**
     * FILE_NAME - 保存的文件名称
     */
    public static final String FILE_NAME = "fp_sdk__core_pref";

    public static void putStr(Context context, String key, String value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // apply returns nothing and reports no disk error, but a later read in the same process
        // already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public static String getStr(Context context, String key) {
        // A missing key gives null here, 0 from getInt and getLong, and false from getBool.
        return getStr(context, key, null);
    }

    public static String getStr(Context context, String key, String defaultValue) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Reading a key stored under another type, such as a String read with getInt, throws
        // ClassCastException.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getInt(key, defaultValue);
    }

    public static void putBool(Context context, String key, boolean value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).apply();
    }

    public static boolean getBool(Context context, String key) {
        return getBool(context, key, false);
    }

    public static boolean getBool(Context context, String key, boolean defaultValue) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getLong(key, defaultValue);
    }

    /**
     * putSync - 同步的方式存储键值对数据
     * 数据使用的时候需要自己手动强转
     *
     * @param context - Context
     * @param key     - key
     * @param object  - 存储的对象
     * @return 是否存储成功
     */
    @Deprecated
    public static boolean putSync(Context context, String key, Object object) {
        // Only String, Integer, Boolean, Long and Float values are written. Any other type, null
        // included, adds nothing, yet commit still runs and can return true. Values must be read
        // back with the matching typed getter.
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        }
        // commit writes on the calling thread and returns whether the disk write succeeded.
        return editor.commit();
    }

    public static boolean contains(Context context, String key) {
        return context.getApplicationContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).contains(key);
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Removing a key that is not present changes nothing.
        sp.edit().remove(key).apply();
    }

    public static void clear(Context context, String prefName) {
        // prefName chooses the file, so FILE_NAME must be passed explicitly to clear this class's
        // own store.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }
}
