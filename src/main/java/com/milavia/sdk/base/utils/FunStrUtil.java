package com.milavia.sdk.base.utils;

import android.text.TextUtils;

import java.text.MessageFormat;
import java.util.Locale;

public final class FunStrUtil {

    private FunStrUtil() {
    }

    /**
     * Fills "{0}", "{1}", ... in order of args. A pattern that can't be formatted is returned as
     * is.
     */
    public static String format(String pattern, Object... args) {
        if (TextUtils.isEmpty(pattern) || args == null || args.length == 0) {
            return pattern;
        }
        try {
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Numbers are written plain ("1234", not "1,234").
                values[i] = args[i] instanceof Number ? String.valueOf(args[i]) : args[i];
            }
            return new MessageFormat(pattern.replace("'", "''"), Locale.ENGLISH).format(values);
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }

    public static int toInt(String str) {
        return toInt(str, 0);
    }

    public static int toInt(String str, int defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * True when dotted version a is greater than b ("1.10.0" > "1.9"); missing parts count as 0
     * and non-numeric parts as 0.
     */
    public static boolean isBigVersion(String a, String b) {
        String[] as = a == null ? new String[0] : a.trim().split("\\.");
        String[] bs = b == null ? new String[0] : b.trim().split("\\.");
        int len = Math.max(as.length, bs.length);
        for (int i = 0; i < len; i++) {
            int av = i < as.length ? toInt(as[i], 0) : 0;
            int bv = i < bs.length ? toInt(bs[i], 0) : 0;
            if (av != bv) {
                return av > bv;
            }
        }
        return false;
    }
}
