/*
 * Gives every social platform plugin a common base with identity members and init that each
 * subclass must supply. Lifecycle callbacks are empty, so subclasses override only the events they
 * need, and integration hooks have inert defaults. Results go back to the wrapper layer through
 * the two fpxCallback overloads, both sent under the "social" module name.
 */
package com.obterex.sdk.fpx.social.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.`milavia`.sdk.base.lifecycle.FunLifecycle
import com.obterex.sdk.fpx.core.base.OnPluginCallback
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo
import com.obterex.sdk.plugin.social.Constant

import org.json.JSONObject

abstract class SocialBaseTemplate : FunLifecycle.ILifecycleCallback, FuncImpler {
    /**
     * Starts null until something assigns it; it is open, so subclasses may override the property.
     */
    open var onPluginCallback: OnPluginCallback? = null

    /**
     * Sends a result with a JSON payload; the overload below sends null in place of data.
     */
    fun fpxCallback(
        funcName: String,
        code: Int,
        msg: String,
        data: JSONObject,
    ) {
        BaseWrapperManager.getInstance().wrapperCallback("social", funcName, code, msg, data)
    }

    fun fpxCallback(
        funcName: String,
        code: Int,
        msg: String,
    ) {
        BaseWrapperManager.getInstance().wrapperCallback("social", funcName, code, msg, null)
    }

    // 基本信息 interface
    abstract val socialPlatform: Constant.SocialPlatform
    abstract val name: String
    abstract val version: String
    abstract fun init(data: Map<String, String>)

    // lifecycle callback interface
    override fun onCreated(savedInstanceState: Bundle?) {
    }

    override fun onStarted() {
    }

    override fun onResumed() {
    }

    override fun onPaused() {
    }

    override fun onStopped() {
    }

    override fun onDestroyed() {
    }

    override fun onNewIntent(intent: Intent?) {
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
    }

    override fun onRequestPermissionResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?,
    ) {
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
    }

    override fun onRestarted() {
    }

    // 合作的平台 interface
    open fun needPreInit(): Boolean {
        // By default, no template asks for pre-initialization.
        return false
    }

    open fun attachBaseContext(
        context: Context?,
        data: String?,
    ) {
    }

    open fun providerPermission(): List<PermissionInfo>? {
        // The default is an empty list rather than null, although the type allows null.
        return emptyList()
    }

    /**
     * registerFunction takes a name and a handler that maps a parameter map to a result; the
     * default registers nothing.
     */
    open fun registerFunctions(registerFunction: (String, ((Map<String, Any>) -> Any)) -> Unit) {
    }

    /**
     * The default holds the three Any members equals, hashCode and toString; it is declared as
     * List but backed by a mutable list.
     */
    open val excludeFunName: List<String> = mutableListOf("equals", "hashCode", "toString")
}
