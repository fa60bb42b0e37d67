/*
 * Wraps one private SharedPreferences file, named by APPNAME, with static helpers that read and
 * write strings, ints and booleans, plus contains, remove and clear. Each call opens the file
 * again from the given Context, so callers share state only through that file. Every write uses
 * commit, which saves synchronously and blocks the calling thread until the write is done.
 */
package com.game.yimo.module;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /**
     * Name of the preferences file that every method opens; renaming it leaves earlier values
     * behind in the old file.
     */
    public static final String APPNAME = "SharedPreferences";

    public static void putString(Context context,String tag,String value){
        SharedPreferences sp = context.getSharedPreferences(APPNAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(tag, value);
        editor.commit();
    }

    public static void clearSp(Context context){
        SharedPreferences sp = context.getSharedPreferences(APPNAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in this file, including keys written by other callers of this class.
        editor.clear();
        editor.commit();
    }

    public static void removeKey(Context context,String tag){
        SharedPreferences sp = context.getSharedPreferences(APPNAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(tag);
        editor.commit();
    }

    public static String getString(Context context, String tag){
        SharedPreferences sp = context.getSharedPreferences(APPNAME,Context.MODE_PRIVATE);
        // An absent key reads as the empty string, so absence and a stored empty value look the
        // same; use contains or the three-argument getString to tell them apart.
        return sp.getString(tag, "");
    }

    public static void putInt(Context context,String tag,int value){
        SharedPreferences sp = context.getSharedPreferences(APPNAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(tag, value);
        editor.commit();
    }

    public static int getInt(Context context, String tag){
        SharedPreferences sp = context.getSharedPreferences(APPNAME,Context.MODE_PRIVATE);
        // An absent key reads as 0, and a key stored under another type makes SharedPreferences
        // throw ClassCastException.
        return sp.getInt(tag, 0);
    }

    public static void putBoolean(Context context,String tag,boolean value){
        SharedPreferences sp = context.getSharedPreferences(APPNAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(tag,value);
        editor.commit();
    }
    public static boolean getBoolean(Context context, String tag){
        SharedPreferences sp = context.getSharedPreferences(APPNAME,Context.MODE_PRIVATE);
        // An absent key reads as false; the overload below lets the caller choose the default.
        return sp.getBoolean(tag,false);
    }
    public static boolean getBoolean(Context context, String tag ,boolean overdueTag){
        SharedPreferences sp = context.getSharedPreferences(APPNAME,Context.MODE_PRIVATE);
        return sp.getBoolean(tag,overdueTag);
    }
    public static boolean contains(Context context, String str){
        SharedPreferences sp = context.getSharedPreferences(APPNAME,Context.MODE_PRIVATE);
        return sp.contains(str);
    }

    public static String getString(Context context, String str, String defaultStr){
        SharedPreferences sp = context.getSharedPreferences(APPNAME,Context.MODE_PRIVATE);
        return sp.getString(str, defaultStr);
    }
}
