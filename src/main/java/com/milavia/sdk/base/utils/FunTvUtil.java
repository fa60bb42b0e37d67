package com.milavia.sdk.base.utils;

import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks text so it fits a box.
 */
public final class FunTvUtil {

    private static final float MIN_TEXT_SIZE_PX = 8f;

    private FunTvUtil() {
    }

    public static void autoFitText(TextView tv, CharSequence text, int maxWidth, int maxHeight) {
        autoFitText(tv, text, (float) maxWidth, (float) maxHeight);
    }

    /**
     * Sets the text, lowering the text size (px) step by step until it fits in maxWidth x
     * maxHeight, wrapping as the view would. A box of 0 or less leaves the size as it is.
     */
    public static void autoFitText(TextView tv, CharSequence text, float maxWidth, float maxHeight) {
        if (tv == null) {
            return;
        }
        tv.setText(text);
        if (text == null || maxWidth <= 0 || maxHeight <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(tv.getPaint());
        float size = tv.getTextSize();
        int width = (int) maxWidth - tv.getPaddingLeft() - tv.getPaddingRight();
        if (width <= 0) {
            return;
        }
        while (size > MIN_TEXT_SIZE_PX) {
            paint.setTextSize(size);
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setIncludePad(tv.getIncludeFontPadding())
                    .build();
            boolean widthFits = tv.getMaxLines() > 1 || layout.getLineCount() <= 1;
            if (widthFits && layout.getHeight() + tv.getPaddingTop() + tv.getPaddingBottom() <= maxHeight) {
                break;
            }
            size -= 1f;
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * The text with a size span small enough for one line of the given width (for hints, which
     * take the view's size otherwise).
     */
    public static CharSequence adjustTextSize(TextView tv, String text, int width) {
        if (tv == null || text == null || text.isEmpty()) {
            return text;
        }
        int available = width - tv.getPaddingLeft() - tv.getPaddingRight();
        float size = tv.getTextSize();
        if (available <= 0) {
            return text;
        }
        Paint paint = new Paint(tv.getPaint());
        paint.setTextSize(size);
        while (size > MIN_TEXT_SIZE_PX && paint.measureText(text) > available) {
            size -= 1f;
            paint.setTextSize(size);
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new AbsoluteSizeSpan((int) size), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }
}
