package com.milavia.sdk.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.milavia.sdk.base.FunSdk;

/**
 * Turns design units into pixels: a view laid out for a design canvas (750x1334 portrait,
 * 1334x750 landscape) is scaled to fit the screen, scale = min(screen width / design width,
 * screen height / design height).
 */
public final class FunSizeAdapter {

    public final boolean isLandscape;
    private final int mScWidth;
    private final int mScHeight;
    private final float mScale;

    private FunSizeAdapter(boolean landscape, int scWidth, int scHeight, float scale) {
        isLandscape = landscape;
        mScWidth = scWidth;
        mScHeight = scHeight;
        mScale = scale;
    }

    public static FunSizeAdapter obtain(int designWidth, int designHeight) {
        return obtain(designWidth, designHeight, isLandscape());
    }

    /**
     * The screen is taken in the given orientation (its longer side as width when landscape),
     * whatever the display reports at this moment.
     */
    public static FunSizeAdapter obtain(int designWidth, int designHeight, boolean landscape) {
        int w = 0, h = 0;
        Context context = FunSdk.getAppContext();
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        int scWidth = landscape ? Math.max(w, h) : Math.min(w, h);
        int scHeight = landscape ? Math.min(w, h) : Math.max(w, h);
        float scale = 1f;
        if (designWidth > 0 && designHeight > 0 && scWidth > 0 && scHeight > 0) {
            scale = Math.min(scWidth / (float) designWidth, scHeight / (float) designHeight);
        }
        return new FunSizeAdapter(landscape, scWidth, scHeight, scale);
    }

    /** Whether the app is in landscape now (anything but portrait counts). **/
    public static boolean isLandscape() {
        Context context = FunSdk.getAppContext();
        return context != null
                && context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }

    /** A new adapter whose scale is this one's times the factor. **/
    public FunSizeAdapter toScale(float factor) {
        return new FunSizeAdapter(isLandscape, mScWidth, mScHeight, mScale * factor);
    }

    public float scaleFactor() {
        return mScale;
    }

    public int toPx(float size) {
        return Math.round(size * mScale);
    }

    public int toPx(int size) {
        return toPx((float) size);
    }

    public float toPxf(float size) {
        return size * mScale;
    }

    public float toPxf(int size) {
        return toPxf((float) size);
    }

    public int realSize(float size) {
        return toPx(size);
    }

    public int realSize(int size) {
        return toPx((float) size);
    }

    public int scWidth() {
        return mScWidth;
    }

    public int scHeight() {
        return mScHeight;
    }
}
