/*
 * Converts dp to pixels by display density, rounding half up: 10 dp at density 1.5 gives 15.
 */
package com.game.yimo.module;

import android.content.Context;

public class Dp2Px {
    public static Integer execute(Integer p, Context mContext) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (p * scale + 0.5f);
    }
}
