/*
 * Argument guards that return the value, so a check can wrap an assignment; an empty or null
 * string throws IllegalArgumentException, a null object NullPointerException.
 */
package com.milavia.sdk.base.utils;

import android.text.TextUtils;

public final class FunChecker {

    private FunChecker() {
    }

    public static String checkNotEmpty(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
