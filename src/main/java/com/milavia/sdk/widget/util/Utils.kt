/*
 * Sets text on a TextView, and hands long strings to FunTvUtil for sizing once the view has been
 * laid out.
 */
package com.`milavia`.sdk.widget.util

import android.widget.TextView

import com.`milavia`.sdk.base.utils.FunTvUtil

@Suppress("unused")
object Utils {
    @JvmStatic
    fun autoFitText(v: TextView?, c: CharSequence?, checkLength: Int = 8) {
        if (v == null) return
        v.text = " "
        if (c is String && c.length > checkLength) {
            // The 50 ms delay gives layout a chance to assign the width and height passed to
            // FunTvUtil; until then the view shows a single space.
            v.postDelayed({ FunTvUtil.autoFitText(v, c, v.width, v.height) }, 50L)
        } else {
            v.text = c
        }
    }
}
