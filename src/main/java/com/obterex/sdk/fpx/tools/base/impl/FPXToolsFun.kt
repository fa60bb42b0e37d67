/*
 * Carries out app-level actions for the tools plugin: leaving the app, opening an external
 * group-join link, watching fold state, clearing native views and restarting. Only the fold-state
 * registration reports back, through the OnPluginCallback given at construction. The exit and
 * group-join actions catch their own errors.
 */
package com.obterex.sdk.fpx.tools.base.impl

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.widget.Toast
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.AppUtils
import com.`milavia`.sdk.base.utils.FPFoldUtil
import com.`milavia`.sdk.base.utils.FunViewManager
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import com.obterex.sdk.fpx.core.base.ActivityStackManager
import com.obterex.sdk.fpx.core.base.OnPluginCallback

class FPXToolsFun (private val onPluginCallback: OnPluginCallback) {
    /**
     * 结束游戏
     */
    fun exitApp() {
        // The home intent brings the launcher forward first, then every app task is finished and
        // removed, and last the process is killed, with System.exit as a second way out; any throw
        // skips the rest and is only logged.
        try {
            val backToHome = Intent("android.intent.action.MAIN")
            backToHome.addCategory("android.intent.category.HOME")
            backToHome.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            FunSdk.getActivity().startActivity(backToHome)
            val mActivityManager =
                FunSdk.getActivity()
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val appTaskList = mActivityManager.appTasks
            for (appTask in appTaskList) {
                appTask.finishAndRemoveTask()
            }
            Process.killProcess(Process.myPid())
            System.exit(0)
        } catch (e: Throwable) {
            FunLog.e("FPXTools|exitApp err", e)
        }
    }

    /**
     * 跳转到qq加群界面
     * @param params 跳转到qq加群界面的数据参数,结构如下：
     * {
     *     "key": String，//qq群 key
     * }
     */
    fun qqJoinGroup(params: Map<String, Any>) {
        // A missing key ends the call quietly; any other value is turned into text and appended,
        // with no further encoding, as the last query value of the link.
        val key: Any = params["key"] ?: return
        val qqKey = key.toString()
        val ipStr = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D$qqKey"
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse(ipStr) //此项必填，要接受的参数
        try{
            ActivityStackManager.getInstance().gameActivity.startActivity(intent)
        }catch (e:Exception){
            FunLog.d("Tools qqJoinGroup：未安装手Q或安装的版本不支持")
            Toast.makeText(ActivityStackManager.getInstance().gameActivity, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * 注册折叠屏状态回调
     * @param params 数据参数，结构如下：
     * {
     *     "key": String，//折叠屏事件名称
     * }
     */
    fun registerScreenCollapse(params: Map<String, Any>?) {

        // Without params or a key entry the event name defaults to screenCollapse.
        var key = "screenCollapse"
        if (params != null) {
            if (params.containsKey("key")){
                key = params["key"].toString()
            }
        }
        run {
            val msg = key
            FPFoldUtil.getInstance()
                .registerCallback(
                    key
                ) { value: Any? ->
                    val callback = value as Boolean
                    onPluginCallback.callback(
                        "registerScreenCollapse", if (callback) 1 else 0, msg,null
                    )
                }
        }
    }

    /**
     * 清除游戏所有的view
     *
     * @deprecated 改为cleanAllNativeView
     */
    @Deprecated("改为cleanAllNativeView")
    fun cleanAllViews() {
        cleanAllNativeView()
    }

    /**
     * 清除游戏所有的view
     */
    fun cleanAllNativeView() {
        FunViewManager.cleanAllViews()
    }

    /**
     * 重启应用
     */
    fun restartApp() {
        // The restart is posted to the UI thread, so restartApp may return before it begins.
        ThreadUtil.runOnUI {
            AppUtils.restart()
        }
    }
}
