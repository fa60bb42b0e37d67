/*
 * Exposes one plugin object whose methods each take a parameter map and pass the call to one of
 * five helper objects (device info, app actions, images, package info, screenshots) or to the
 * shared config and wrapper managers. Every helper is built with this object as its
 * OnPluginCallback. Results they report come back through callback and go on to the inherited
 * onPluginCallback. Activity results reach the screenshot helper after the template's own
 * handling. The single instance is created lazily and logs the SDK info on first creation.
 */
package com.obterex.sdk.fpx.tools.base

import android.content.Intent
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.FunMapUtil
import com.obterex.sdk.fpx.core.base.OnPluginCallback
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools
import com.obterex.sdk.fpx.tools.ToolsTemplate
import com.obterex.sdk.fpx.tools.base.impl.FPXToolsDeviceInfo
import com.obterex.sdk.fpx.tools.base.impl.FPXToolsFun
import com.obterex.sdk.fpx.tools.base.impl.FPXToolsImage
import com.obterex.sdk.fpx.tools.base.impl.FPXToolsPkgInfo
import com.obterex.sdk.fpx.tools.base.impl.FPXToolsScreenShots
import org.json.JSONObject

class FpxToolsPlugs : ToolsTemplate(), OnPluginCallback {

    private val fpxToolsDeviceInfo:FPXToolsDeviceInfo
    private val fpxToolsFun:FPXToolsFun
    private val fpxToolsImage:FPXToolsImage
    private val fpxToolsPkgInfo:FPXToolsPkgInfo
    private val fpxToolsScreenShots:FPXToolsScreenShots
    /**
     * Holds the same screenshot helper as fpxToolsScreenShots; onActivityResult reaches the helper
     * through this nullable reference.
     */
    private var screenShots:FPXToolsScreenShots? = null

    /**
     * screenShots is assigned last, so it points at the screenshot helper already built just
     * above.
     */
    init {
        fpxToolsDeviceInfo = FPXToolsDeviceInfo(this)
        fpxToolsFun = FPXToolsFun(this)
        fpxToolsImage = FPXToolsImage(this)
        fpxToolsPkgInfo = FPXToolsPkgInfo(this)
        fpxToolsScreenShots = FPXToolsScreenShots(this)
        screenShots = fpxToolsScreenShots
    }

    companion object {
        @JvmStatic
        val instance: FpxToolsPlugs by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SdkInfo.print()
            FpxToolsPlugs()
        }
    }

    //DeviceInfo
    fun isDeviceEmulate(param: Map<String, Any>?) = fpxToolsDeviceInfo.isDeviceEmulate()

    /**
     * Among the device getters only getDeviceInfo forwards the map; the rest ignore params.
     */
    fun getDeviceInfo(param: Map<String, Any>?): String = fpxToolsDeviceInfo.getDeviceInfo(param)

    fun getCountry(param: Map<String, Any>?): String = fpxToolsDeviceInfo.getCountry()

    fun getNetwork(param: Map<String, Any>?): String = fpxToolsDeviceInfo.getNetwork()

    fun getSafeInset(param: Map<String, Any>?): String = fpxToolsDeviceInfo.getSafeInset()

    fun getSystemLang(param: Map<String, Any>?): String = fpxToolsDeviceInfo.getSystemLang()

    fun getClientIPInfo(param: Map<String, Any>?) = fpxToolsDeviceInfo.getClientIPInfo()

    fun getDeviceData(param: Map<String, Any>?): String = fpxToolsDeviceInfo.getDeviceData()


    //Fun
    fun exitApp(param: Map<String, Any>?) = fpxToolsFun.exitApp()

    /**
     * Unlike most methods here this needs a non-null map; the helper returns without action when
     * the map has no key entry.
     */
    fun qqJoinGroup(params: Map<String, Any>) {
        fpxToolsFun.qqJoinGroup(params)
    }

    fun registerScreenCollapse(params: Map<String, Any>?) {
        fpxToolsFun.registerScreenCollapse(params)
    }

    /**
     * Does exactly what cleanAllNativeView does, and params is ignored.
     */
    @Deprecated("改为cleanAllNativeView")
    fun cleanAllViews(params: Map<String, Any>?) {
        fpxToolsFun.cleanAllNativeView()
    }

    fun cleanAllNativeView(params: Map<String, Any>?) {
        fpxToolsFun.cleanAllNativeView()
    }

    fun restartApp(params: Map<String, Any>?) {
        fpxToolsFun.restartApp()
    }


    //Image
    fun getCustomPic(params: Map<String, Any>) {
        fpxToolsImage.getCustomPic(params)
    }

    fun savePicToAlbum(params: Map<String, Any>?) {
        fpxToolsImage.savePicToAlbum(params)
    }

    fun uploadImageCheckPic(params: Map<String, Any>?) {
        fpxToolsImage.uploadImageCheckPic(params)
    }

    fun uploadCheckPic(params: Map<String, Any>?) {
        fpxToolsImage.uploadCheckPic(params)
    }

    //PkgInfo
    fun getPackageName(params: Map<String, Any>?):String {
       return fpxToolsPkgInfo.getPackageName()
    }

    /**
     * Among the package getters only getFPXConfig passes params along.
     */
    fun getFPXConfig(params: Map<String, Any>?):String {
        return fpxToolsPkgInfo.getFPXConfig(params)
    }

    fun getSdkVersion(params: Map<String, Any>?):String {
        return fpxToolsPkgInfo.getSdkVersion()
    }

    fun getAppName(params: Map<String, Any>?):String {
        return fpxToolsPkgInfo.getAppName()
    }

    fun getAppVersion(params: Map<String, Any>?):String {
        return fpxToolsPkgInfo.getAppVersion()
    }

    fun getBuildCode(params: Map<String, Any>?):String {
        return fpxToolsPkgInfo.getBuildCode()
    }

    /**
     * Answers from the shared config, not a helper; params is ignored.
     */
    fun isSandbox(params: Map<String, Any>?) : Boolean {
        return ConfigTools.isSandbox()
    }

    /**
     * 检测API是否有效
     */
    fun checkApi(params: Map<String, Any>?) : Boolean{
        FunLog.d("FpxToolsPlugs::checkApi > params: {1}", params)
        // Both names come from the map and are passed, with the whole map, to the wrapper manager,
        // whose answer is returned unchanged.
        val moduleName = FunMapUtil.getString(params, "moduleName")
        val funcName = FunMapUtil.getString(params,"funcName")
        return BaseWrapperManager.getInstance().checkApi(moduleName,funcName,params)
    }

    fun registerScreenShot(params: Map<String, Any>?){
        fpxToolsScreenShots.registerScreenShot()
    }
    fun screenShots(params: Map<String, Any>?){

        fpxToolsScreenShots.screenShots()

    }


    /**
     * 模块唯一标识名称
     */
    override fun getName(): String {
        // Name and version come from SdkInfo, so the module reports the same strings it logs at
        // startup.
        return SdkInfo.name()
    }

    /**
     * 获取当前版本号
     */
    override fun getVersion(): String {
        return SdkInfo.version()
    }


    /**
     * 回调
     * @param code      错误码或成功码
     * @param msg       错误或成功消息
     * @param data      返回数据
     */
    override fun callback(funName: String, code: Int, msg: String?, data: JSONObject?) {
        // Forwards every helper result unchanged; when no onPluginCallback is set, the result is
        // dropped.
        onPluginCallback?.callback(funName, code, msg, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The template sees the result first, then the screenshot helper.
        super.onActivityResult(requestCode, resultCode, data)
        screenShots?.onActivityResult(requestCode, resultCode, data)
    }


}
