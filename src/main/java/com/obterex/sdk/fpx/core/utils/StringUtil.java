package com.obterex.sdk.fpx.core.utils;

/**
 * String conversions the wrappers use on config values.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Parses a decimal int; null, empty or malformed text gives 0.
     */
    public static int toInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * String.valueOf, except that null gives "".
     */
    public static String toString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The text cut or right-padded with '0' to 16 characters (an AES-128 key from a name).
     */
    public static String getString16(String text) {
        StringBuilder out = new StringBuilder(text == null ? "" : text);
        while (out.length() < 16) {
            out.append('0');
        }
        return out.substring(0, 16);
    }
}
