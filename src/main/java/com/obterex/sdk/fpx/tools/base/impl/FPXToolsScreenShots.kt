/*
 * Connects the ScreenShotHelper singleton to the plugin callback. It registers a listener that
 * reports each captured screenshot path, triggers a capture on request, and passes activity
 * results on to the helper.
 */
package com.obterex.sdk.fpx.tools.base.impl

import android.content.Intent
import com.`milavia`.sdk.base.environment.EnvChecker
import com.`milavia`.sdk.base.environment.EnvRules
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.fpx.core.base.OnPluginCallback
import com.obterex.sdk.tool.screenShot.ScreenShotHelper
import org.json.JSONObject

class FPXToolsScreenShots(private val onPluginCallback: OnPluginCallback) {

    fun registerScreenShot() {
        FunLog.d("registerScreenshot")
        // In the GOOGLE_PC environment the listener is never registered; the plugin gets code 0,
        // which differs from the listener's success code 1.
        if (EnvChecker.isEnv(EnvRules.GOOGLE_PC)) {
            FunLog.i("FPXToolsScreenShots::registerScreenShot > screen shot listener is not supported on Google PC");  
            onPluginCallback.callback("registerScreenShot", 0, "screen shot listener is not supported on Google PC", null);
            return;
        }

        // Registering sends no callback by itself. Each later screenshot the helper reports
        // produces a "registerScreenShot" callback with code 1 and the path under "imagePath".
        ScreenShotHelper.getInstance().registerScreenShotListener(ScreenShotHelper.OnScreenStateListener {
            val object_ = JSONObject()
            FunJson.put(object_, "imagePath", it)
            onPluginCallback.callback("registerScreenShot", 1, "success", object_)
        })
    }

    /**
     * 主动截图
     */
    fun screenShots() {
        FunLog.d("takeScreenshot")
        ScreenShotHelper.getInstance().screenShot()
    }

    /**
     * Passes the host activity's result to the helper unchanged.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        ScreenShotHelper.getInstance().onActivityResult(requestCode, resultCode, data)
    }
}
