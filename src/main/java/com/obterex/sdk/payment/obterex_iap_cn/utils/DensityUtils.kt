package com.obterex.sdk.payment.obterex_iap_cn.utils

import android.content.Context

/**
 * Screen measures for AnimationUtils' slide animations.
 */
object DensityUtils {

    /**
     * Height of the display in pixels.
     */
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}
