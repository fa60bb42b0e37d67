package com.obterex.sdk.fpx.tools.base.impl

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.DeviceUtils
import com.`milavia`.sdk.base.utils.FunDevice
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.fpx.core.base.ActivityStackManager
import com.obterex.sdk.fpx.core.base.OnPluginCallback
import com.obterex.sdk.fpx.core.data.FPXData
import org.json.JSONObject
import java.util.Locale

class FPXToolsDeviceInfo(private val onPluginCallback: OnPluginCallback) {

    fun isDeviceEmulate(): Boolean = DeviceUtils.isDeviceEmulate()

    /**
     * The device description sent with API requests (model, brand, OS version, ...), as JSON text.
     */
    fun getDeviceInfo(param: Map<String, Any>?): String =
        FunDevice.obtainApiDeviceInfo()?.toString() ?: "{}"

    fun getCountry(): String = Locale.getDefault().country

    /**
     * "wifi", "mobile", "ethernet", "other" or "none".
     */
    fun getNetwork(): String =
        try {
            val cm = FunSdk.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val caps = cm?.getNetworkCapabilities(cm.activeNetwork)
            when {
                caps == null -> "none"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                else -> "other"
            }
        } catch (t: Throwable) {
            FunLog.w("FPXToolsDeviceInfo::getNetwork > fail", t)
            "none"
        }

    /**
     * The game window's display-cutout insets in pixels, {"left","top","right","bottom"}; zeros
     * when there is no cutout or no game activity.
     */
    fun getSafeInset(): String {
        val inset = JSONObject()
        var left = 0
        var top = 0
        var right = 0
        var bottom = 0
        try {
            val cutout = ActivityStackManager.getInstance().gameActivity
                ?.window?.decorView?.rootWindowInsets?.displayCutout
            if (cutout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                left = cutout.safeInsetLeft
                top = cutout.safeInsetTop
                right = cutout.safeInsetRight
                bottom = cutout.safeInsetBottom
            }
        } catch (t: Throwable) {
            FunLog.w("FPXToolsDeviceInfo::getSafeInset > fail", t)
        }
        FunJson.put(inset, "left", left)
        FunJson.put(inset, "top", top)
        FunJson.put(inset, "right", right)
        FunJson.put(inset, "bottom", bottom)
        return inset.toString()
    }

    fun getSystemLang(): String = Resources.getSystem().configuration.locales[0].toLanguageTag()

    /**
     * Reports tools:getClientIPInfo once the device info is ready: the client IP the config
     * server saw ("client_ip") and the device's own ("local_ip"); code 1 when the first is known.
     */
    fun getClientIPInfo() {
        DeviceUtils.addInitCall {
            val info = DeviceUtils.getDeviceInfo()
            val outIp = info.outClientIP ?: ""
            val data = JSONObject()
            FunJson.put(data, "client_ip", outIp)
            FunJson.put(data, "local_ip", info.clientIP ?: "")
            if (outIp.isEmpty()) {
                onPluginCallback.callback("getClientIPInfo", 0, "client ip unknown", data)
            } else {
                onPluginCallback.callback("getClientIPInfo", 1, "", data)
            }
        }
    }

    /**
     * The full device data (the base library's device info) as JSON text.
     */
    fun getDeviceData(): String = FPXData.getInstance().deviceDataString ?: "{}"
}
