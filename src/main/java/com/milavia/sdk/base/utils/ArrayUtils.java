/*
 * Replaces a null string array with one shared empty array, so loops need no check.
 */
package com.milavia.sdk.base.utils;

public final class ArrayUtils {

    public static final String[] EMPTY_STR_ARRAY = new String[0];

    private ArrayUtils() {
    }

    public static String[] fixNull(String[] array) {
        return array == null ? EMPTY_STR_ARRAY : array;
    }
}
