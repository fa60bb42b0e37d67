package com.obterex.fptickets.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.milavia.sdk.base.FunSdk;

/**
 * Screen measures for the help center's views.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * The factor that fits a design of designSize[0] x designSize[1] pixels into the screen:
     * the smaller of width and height ratios.
     */
    public static float calculateScale(int[] designSize) {
        DisplayMetrics metrics;
        Activity activity = FunSdk.getActivity();
        if (activity != null) {
            metrics = activity.getResources().getDisplayMetrics();
        } else {
            metrics = Resources.getSystem().getDisplayMetrics();
        }
        float scaleX = metrics.widthPixels / (float) designSize[0];
        float scaleY = metrics.heightPixels / (float) designSize[1];
        return Math.min(scaleX, scaleY);
    }
}
