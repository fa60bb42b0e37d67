/*
 * Answers host-app and SDK info queries with plain strings. Every getter returns "" instead of
 * failing when the activity, a parameter, a config value or an app lookup is missing or throws.
 */
package com.obterex.sdk.fpx.tools.base.impl

import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.utils.AppUtils
import com.obterex.sdk.fpx.core.base.ActivityStackManager
import com.obterex.sdk.fpx.core.base.OnPluginCallback
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools

class FPXToolsPkgInfo(private val onPluginCallback: OnPluginCallback) {

    /**
     * Returns "" when ActivityStackManager has no game activity.
     */
    fun getPackageName(): String {
        return if (ActivityStackManager.getInstance().gameActivity == null) {
            ""
        } else ActivityStackManager.getInstance().gameActivity.packageName
    }

    fun getFPXConfig(params: Map<String, Any>?): String {
        // A null map, a missing "key" or a null config value all give "". The key goes through
        // toString, so non-String keys also work.
        params ?: return ""

        val key = params["key"] ?: return ""

        return ConfigTools.getFpxConfigByKey(key.toString())?.toString() ?: ""
    }

    fun getSdkVersion(): String =
        try {
            ConfigTools.getFPXBuildVersion(FunSdk.getAppContext())
        } catch (t: Throwable) {
            ""
        }

    fun getAppName(): String =
        try {
            // The !! turns a null app name into an exception, which the catch maps to "".
            AppUtils.getAppName(FunSdk.getActivity())!!
        } catch (t: Throwable) {
            ""
        }

    fun getAppVersion(): String =
        try {
            AppUtils.getVersionName(FunSdk.getActivity())!!
        } catch (e: Throwable) {
            ""
        }

    /**
     * The numeric version code is returned as a String, or "" if the lookup throws.
     */
    fun getBuildCode() =
        try {
            AppUtils.getVersionCode(FunSdk.getActivity()).toString()
        } catch (e: Throwable) {
            ""
        }
}
