/*
 * Converts dp to pixels by display density, rounding to nearest: 10 dp at 2.75 gives 28.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
