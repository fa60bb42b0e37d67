// Stand-in for EasyFloat's (com.lzf.easyfloat) DisplayUtils; the library is not served by Maven Central.
package com.lzf.easyfloat.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object DisplayUtils {

    /** The screen's full height less the navigation bar. */
    fun rejectedNavHeight(context: Context): Int {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels - systemDimen(context, "navigation_bar_height")
    }

    fun statusBarHeight(context: Context): Int = systemDimen(context, "status_bar_height")

    private fun systemDimen(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
