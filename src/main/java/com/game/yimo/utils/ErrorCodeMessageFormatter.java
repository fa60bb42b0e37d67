/*
 * Appends an error code in full-width parentheses to a message, taking the code from a text code
 * when one is usable and otherwise from an integer SDK code. Text codes that are empty, "0", "-1"
 * or "null" count as absent.
 */
package com.game.yimo.utils;

public final class ErrorCodeMessageFormatter {

    private static final String ERROR_CODE_PREFIX = "（";
    private static final String LEGACY_ERROR_CODE_PREFIX = "（错误码：";

    private ErrorCodeMessageFormatter() {
    }

    public static String append(CharSequence message, String textCode, int sdkCode) {
        // A null message becomes empty, so append("网络失败", null, 500) gives "网络失败（500）" and
        // append(null, null, 500) gives "（500）".
        String base = message == null ? "" : message.toString();
        String code = resolveSdkCallbackCode(textCode, sdkCode);
        // Nothing is added if there is no code, if the same parenthesised code is already present,
        // or if the message already contains the legacy prefix.
        if (code == null || base.contains("（" + code + "）") || base.contains(LEGACY_ERROR_CODE_PREFIX)) {
            return base;
        }
        return base + ERROR_CODE_PREFIX + code + "）";
    }

    public static String resolveCode(String textCode, int sdkCode) {
        String normalizedTextCode = normalizeTextCode(textCode);
        if (normalizedTextCode != null) {
            return normalizedTextCode;
        }
        // Unlike resolveSdkCallbackCode, this also treats an SDK code of 0 as no code.
        if (sdkCode == 0 || sdkCode == -1) {
            return null;
        }
        return Integer.toString(sdkCode);
    }

    public static String resolveSdkCallbackCode(String textCode, int sdkCode) {
        String normalizedTextCode = normalizeTextCode(textCode);
        if (normalizedTextCode != null) {
            return normalizedTextCode;
        }
        // Only -1 means no code here, so an SDK code of 0 is appended as "（0）".
        if (sdkCode == -1) {
            return null;
        }
        return Integer.toString(sdkCode);
    }

    private static String normalizeTextCode(String textCode) {
        if (textCode == null) {
            return null;
        }
        String trimmed = textCode.trim();
        if (trimmed.isEmpty() || "0".equals(trimmed) || "-1".equals(trimmed) || "null".equalsIgnoreCase(trimmed)) {
            return null;
        }
        return trimmed;
    }
}
