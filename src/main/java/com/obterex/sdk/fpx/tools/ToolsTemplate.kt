/*
 * Base class for tools plugins loaded by WrapperInternal, which forwards host lifecycle events and
 * init calls to each instance. Every lifecycle hook and optional setup step has an empty or null
 * default, so a subclass overrides only what it uses.
 */
package com.obterex.sdk.fpx.tools

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.`milavia`.sdk.base.lifecycle.FunLifecycle
import com.obterex.sdk.fpx.core.base.OnPluginCallback
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo

abstract class ToolsTemplate : FunLifecycle.ILifecycleCallback, FuncImpler {

    abstract fun getName(): String
    abstract fun getVersion(): String

    open var onPluginCallback: OnPluginCallback? = null

    /**
     * WrapperInternal passes the plugin's own sdk_list entry as a JSON string, or an empty JSON
     * object for the built-in base template.
     */
    open fun attachBaseContext(context: Context?, config: String?) {}

    /**
     * When this returns true, WrapperInternal calls init(null) during preInit and skips the later
     * init call that would carry params.
     */
    open fun needPreInit(): Boolean {
        return false
    }

    open fun init(params: Map<String, String>?) {}

    open fun registerFunctions(register: (funcName: String, func: (params: Map<String, Any?>) -> Any?) -> Unit) {

    }

    open fun providerPermission(): List<PermissionInfo>? {
        return null
    }

    override fun onStarted() {}

    override fun onStopped() {}

    override fun onCreated(savedInstanceState: Bundle?) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onConfigurationChanged(newConfig: Configuration?) {}

    override fun onRequestPermissionResult(
        requestCode: Int,
        permissions: Array<out String?>?,
        grantResults: IntArray?
    ) {}

    override fun onNewIntent(newIntent: Intent?) {}

    override fun onPaused() {}

    override fun onResumed() {}

    override fun onRestarted() {}

    override fun onDestroyed() {}

    override fun onFoldStateChange(isScreenFold: Boolean) {}


}
