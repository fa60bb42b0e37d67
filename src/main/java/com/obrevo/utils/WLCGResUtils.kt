package com.obrevo.utils

import android.content.Context
import com.obrevo.utils.log.WLLog

/**
 * Reads the SDK's string resources through the application of this process, so callers need no
 * context of their own.
 */
object WLCGResUtils {
    private val TAG = WLCGTAGUtils.buildLogTAG("ResUtils")

    private fun appContext(): Context? {
        return try {
            Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as Context?
        } catch (e: Exception) {
            WLLog.e(TAG, "cannot get application", e)
            null
        }
    }

    /**
     * Formats the string resource [id] with [args]. Without an application (the process has not
     * started one yet) it returns an empty string.
     */
    fun getString(id: Int, vararg args: Any?): String {
        val context = appContext() ?: return ""
        return if (args.isEmpty()) context.getString(id) else context.getString(id, *args)
    }
}
