/*
 * Decides whether a failed login callback needs a fresh login rather than a retry. A fixed set of
 * numeric codes always answers true. For any other code, the message is trimmed, lowercased with
 * the English locale and scanned for a list of phrases. Chinese phrases are written as escaped
 * literals and English ones as plain text. XSDKCallbackLogin maps true to
 * REAUTHENTICATION_REQUIRED and false to TRANSIENT.
 */
package com.game.yimo.xsdk;

import java.util.Locale;

public final class FPXLoginFailureClassifier {

    private FPXLoginFailureClassifier() {
    }

    /**
     * Known error codes always require a new login; otherwise the message is
     * checked for expired-login hints.
     */
    public static boolean requiresReauthentication(int errorCode, String message) {
        switch (errorCode) {
            case 10108:
            case 10401:
            case 110003:
            case 110008:
            case 110009:
            case 110010:
            case 110018:
            case 200001:
                return true;
            default:
                // With an unlisted code, a null or blank message returns false, so the failure is
                // treated as transient.
                return containsExpiredLoginHint(message);
        }
    }

    private static boolean containsExpiredLoginHint(String message) {
        if (message == null) {
            return false;
        }
        // Locale.ENGLISH keeps lowercasing independent of the device locale, so "Session Expired"
        // still matches "session expired". Characters without case, such as the escaped literals,
        // pass through unchanged.
        String normalized = message.trim().toLowerCase(Locale.ENGLISH);
        if (normalized.isEmpty()) {
            return false;
        }
        // Plain substring matching: a phrase anywhere in the message counts, so "Error: Token
        // Expired (code 7)" returns true.
        return normalized.contains("\u767b\u5f55\u5df2\u8fc7\u671f")
                || normalized.contains("\u767b\u5f55\u8fc7\u671f")
                || normalized.contains("\u8d26\u53f7\u8fc7\u671f")
                || normalized.contains("\u6388\u6743\u8fc7\u671f")
                || normalized.contains("\u51ed\u8bc1\u8fc7\u671f")
                || normalized.contains("\u767b\u5f55\u6001\u5931\u6548")
                || normalized.contains("\u767b\u5f55\u72b6\u6001\u5931\u6548")
                || normalized.contains("\u767b\u5f55\u4fe1\u606f\u5931\u6548")
                || normalized.contains("\u672a\u767b\u5f55")
                || normalized.contains("\u91cd\u65b0\u767b\u5f55")
                || normalized.contains("\u8bf7\u767b\u5f55")
                || normalized.contains("session expired")
                || normalized.contains("expired session")
                || normalized.contains("token expired")
                || normalized.contains("credential expired")
                || normalized.contains("session invalid")
                || normalized.contains("invalid session")
                || normalized.contains("not logged in")
                || normalized.contains("login required")
                || normalized.contains("sign in again")
                || normalized.contains("re-login")
                || normalized.contains("relogin")
                || normalized.contains("unauthorized")
                || normalized.contains("authentication required");
    }
}
