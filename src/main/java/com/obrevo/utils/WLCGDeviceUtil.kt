package com.obrevo.utils

import android.content.Context
import android.os.Build

/**
 * Describes the device this SDK runs on, for the plugin's dispatch data (getBizData) when the
 * plugin cannot answer itself.
 */
object WLCGDeviceUtil {

    /**
     * Returns brand, model, Android version and screen size, tagged with [sdkVersion]. A null
     * context leaves out the screen and package entries.
     */
    fun getDeviceInfo(context: Context?, sdkVersion: String): MutableMap<String, Any?> {
        val info = LinkedHashMap<String, Any?>()
        info["sdkVersion"] = sdkVersion
        info["brand"] = Build.BRAND
        info["manufacturer"] = Build.MANUFACTURER
        info["model"] = Build.MODEL
        info["osVersion"] = Build.VERSION.RELEASE
        info["apiLevel"] = Build.VERSION.SDK_INT
        info["abi"] = Build.SUPPORTED_ABIS.firstOrNull()
        if (context != null) {
            val metrics = context.resources.displayMetrics
            info["screenWidth"] = metrics.widthPixels
            info["screenHeight"] = metrics.heightPixels
            info["density"] = metrics.density
            info["packageName"] = context.packageName
        }
        return info
    }
}
