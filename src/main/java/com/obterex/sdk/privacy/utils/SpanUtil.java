/*
 * Applies a span to the first occurrence of a key string within spannable text.
 */
package com.obterex.sdk.privacy.utils;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;

public class SpanUtil {
    public static void appendSpan(Spannable source, String keyChar, Object what) {
        appendSpanOk(source, keyChar, what);
    }

    /**
     * Returns false for a null source, an empty key or no match, and later matches are not styled.
     * INCLUSIVE_EXCLUSIVE lets text inserted at the match start join the span.
     */
    public static boolean appendSpanOk(Spannable source, final String keyChar, Object what) {
        if (source == null || TextUtils.isEmpty(keyChar)) {
            return false;
        }

        String text = source.toString();
        int pos = text.indexOf(keyChar);
        if (pos > -1) {
            source.setSpan(what, pos, pos + keyChar.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return true;
        }
        return false;
    }
}
