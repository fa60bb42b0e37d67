/*
 * Finds resource ids by name at runtime. Most lookups go through getResId, which asks
 * Resources.getIdentifier under the context's package name and returns 0 when no resource matches.
 * Styleable values are instead read by reflection from the generated R class of that package.
 */
package com.obterex.sdk.fpx.core.utils;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;

import java.lang.reflect.Field;

public class ResourcesUtils {

    public static int getLayoutId(Context context, String layout) {
        return getResId(context, "layout", layout);
    }

    private static int getResId(Context context, String type, String layout) {
        // getIdentifier takes the name, then the type, then the package. For example, the name
        // "main" with type "layout" resolves R.layout.main, or 0 if it is absent.
        return context.getResources().getIdentifier(layout, type, context.getPackageName());
    }

    public static int getId(Context context, String id) {
        return getResId(context, "id", id);
    }

    public static int getStyle(Context context, String style) {
        return getResId(context, "style", style);
    }

    public static int getDrawable(Context context, String drawable) {
        return getResId(context, "drawable", drawable);
    }

    public static int getString(Context context, String string) {
        return getResId(context, "string", string);
    }

    public static int getAnim(Context context, String name) {
        return getResId(context, "anim", name);
    }

    public static int getDimen(Context context, String string) {
        return getResId(context, "dimen", string);
    }

    public static int getColorId(Context context, String color) {
        return getResId(context, "color", color);
    }

    public static int getAttrsId(Context context, String color) {
        // This looks up the "array" type, so the name must match an entry under R.array.
        return getResId(context, "array", color);
    }

    // 获取 R.styleable.* 下的数组值。所有的属性都在这里获取，
    public final static int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        try {
            // Reflection needs a class named <package>.R$styleable, so the R class must live under
            // context.getPackageName(). Any failure, a missing class included, returns null.
            Field[] styleableFields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
            Field[] fields = styleableFields;
            for (Field f : fields) {
                if (f.getName().equals(name)) {
                    return (int[]) f.get(null);
                }
            }
        } catch (Throwable th) {
        }
        return null;
    }

    private static Object getResourceId(Context context, String name, String typ) {
        try {
            // Walks R's nested classes to find the one whose simple name is typ, then returns the
            // value of the field named name. It returns null when either is missing or when
            // reflection throws.
            for (Class<?> c : Class.forName(context.getPackageName() + ".R").getClasses()) {
                if (c.getSimpleName().equals(typ)) {
                    for (Field f : c.getFields()) {
                        if (f.getName().equals(name)) {
                            return f.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            FunLog.e("getResourceId", e);
        }
        return null;
    }

    public static int getStyleable(Context context, String name) {
        Object value = getResourceId(context, name, "styleable");
        return (int) value;
    }

    public static int[] getStyleableArray(Context context, String name) {
        Object value = getResourceId(context, name, "styleable");
        return (int[]) value;
    }

}
