/*
 * Reads and writes string, int and long values in one private SharedPreferences file. The file is
 * always opened through the application context, so the caller's Context only serves to locate it.
 * Every writer builds an editor holding one value and hands it to apply. apply chooses between
 * asynchronous apply() and synchronous commit(), and a static flag shared by all writers remembers
 * if apply() ever failed.
 */
package com.obterex.sdk.auth.userverify.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    public static final String FILE_NAME = "com.obterex.sdk.tools.pref";


    public static void putStr(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, value);
        apply(editor);
    }

    public static String getStr(Context context, String key) {
        return getStr(context, key, null);
    }

    public static String getStr(Context context, String key, String defValue) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putInt(key, value);
        apply(editor);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putLong(key, value);
        apply(editor);
    }

    public static long getLong(Context context, String key, long defValue) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }


    /**
     * apply() updates the in-memory values at once and writes to disk in the background, while
     * commit() writes synchronously. If apply() is missing at runtime, the NoSuchMethodError turns
     * useApply off and the same editor is committed instead, so this write and every later one use
     * commit().
     */
    private static void apply(SharedPreferences.Editor editor) {
        try {
            if (useApply) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (NoSuchMethodError e) {
            useApply = false;
            editor.commit();
        }
    }

    /**
     * Starts true and is only ever switched to false, never back.
     */
    private static boolean useApply = true;
}
