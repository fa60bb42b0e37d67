/*
 * Resolves resources by name through Resources.getIdentifier in the context's own package and
 * reads their values, and adds a few display helpers. Every lookup goes through identifier, which
 * yields 0 for a missing name and logs a warning; each caller turns that 0 into its empty result.
 * Strings use the language context from FunLanguageUtils when there is one; the other resource
 * types use the app context from FunSdk. A shared atomic counter hands out request codes.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Resources looked up by name in the app's package, so SDK code needs no R class. A name that
 * is not found gives 0 (ids), "" (strings), false (bools).
 */
public final class FunResUtil {

    private static final AtomicInteger sRequestCode = new AtomicInteger(0x3F00);

    private FunResUtil() {
    }

    /**
     * Strings come from the context the language setting made, when there is one.
     */
    private static Context stringContext() {
        Context context = FunLanguageUtils.getContext();
        return context != null ? context : FunSdk.getAppContext();
    }

    /**
     * A null context or name returns 0 before any lookup, so the getters give their empty result
     * when FunSdk has no app context.
     */
    private static int identifier(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            FunLog.w("[FunResUtil] " + type + " not found: " + name);
        }
        return id;
    }

    public static String getString(String name) {
        Context context = stringContext();
        int id = identifier(context, name, "string");
        // The text is read from the same context the id was looked up in, so the language
        // context's resources decide which translation comes back.
        return id == 0 ? "" : context.getResources().getString(id);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static int getDrawable(String name) {
        return getDrawable(FunSdk.getAppContext(), name);
    }

    public static int getDrawable(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    public static int getColor(String name) {
        return getColor(FunSdk.getAppContext(), name);
    }

    /**
     * The resolved colour value; 0 (transparent) when not found.
     */
    public static int getColor(Context context, String name) {
        int id = getColorId(context, name);
        if (id == 0) {
            return 0;
        }
        // From API 23 the colour is resolved against the context's theme, so theme-dependent
        // colour resources take the theme's value; older levels use the call without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(id, context.getTheme());
        }
        return context.getResources().getColor(id);
    }

    public static int getColorId(Context context, String name) {
        return identifier(context, name, "color");
    }

    public static boolean getBool(String name) {
        return getBool(FunSdk.getAppContext(), name);
    }

    public static boolean getBool(Context context, String name) {
        int id = identifier(context, name, "bool");
        // Short-circuits on 0, so a missing name or a null context gives false without touching
        // resources.
        return id != 0 && context.getResources().getBoolean(id);
    }

    public static int getLayout(String name) {
        return getLayoutId(FunSdk.getAppContext(), name);
    }

    public static int getLayoutId(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static boolean isLayoutRtl(Context context) {
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * A new request code on each call, within 16 bits (the limit for activity results).
     */
    public static int buildRequestCode() {
        // getAndIncrement makes every call distinct, even across threads. The mask keeps the
        // result within 0..65535: the first calls give 0x3F00, then 0x3F01, and so on, and once
        // the counter passes 0xFFFF the codes wrap to 0.
        return sRequestCode.getAndIncrement() & 0xFFFF;
    }
}
