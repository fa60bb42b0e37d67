/*
 * Loads tools plugins by class name, keeps one instance per name, and fans out setup, Android
 * lifecycle events and named function calls to all of them. attachBaseContext must run first,
 * because it fills templateMap, which preInit, init, every lifecycle override and callFunction all
 * read; preInit and then init follow it. The built-in base template is loaded when present,
 * followed by each sdk_list entry from the config. Dispatch follows the iteration order of a
 * ConcurrentHashMap, which is not the order in which plugins were registered.
 */
package com.obterex.sdk.fpx.tools

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.fpx.core.base.OnPluginCallback
import com.obterex.sdk.fpx.core.utils.ClassUtils
import com.obterex.sdk.fpx.core.utils.JsonUtils
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

class WrapperInternal : WrapperLifecycleTemplate() {

    private val templateMap: MutableMap<String, ToolsTemplate> = ConcurrentHashMap()

    companion object {
        const val BASE_TEMPLATE = "com.obterex.sdk.fpx.tools.base.FpxToolsPlugs"
    }

    fun attachBaseContext(application: Application?, context: Context?, config: String?) {
        // A LinkedHashMap, so attachBaseContext reaches plugins in registration order: the base
        // template first, then sdk_list order.
        val configMap: MutableMap<ToolsTemplate, JSONObject> = LinkedHashMap()
        if (ClassUtils.checkClass(BASE_TEMPLATE, ToolsTemplate::class.java)) {
            val clz = ClassUtils.getInstance(BASE_TEMPLATE, ToolsTemplate::class.java)
            if (clz != null) {
                templateMap[BASE_TEMPLATE] = clz
                configMap[clz] = JSONObject()
            }
        }

        val cfg = JsonUtils.parseObject(config)
        val sdkList: JSONArray =
            FunJson.optJArray(cfg, "sdk_list")
        for (i in 0 until sdkList.length()) {
            // Non-object entries and entries with an empty plugin_class_name are skipped. A class
            // already in templateMap is skipped too and keeps its first config; this includes the
            // base template if sdk_list names it again.
            val jsonObject: JSONObject = sdkList.optJSONObject(i) ?: continue
            val clsName: String = FunJson.optString(
                jsonObject,
                "plugin_class_name"
            )
            if (!TextUtils.isEmpty(clsName)) {
                if (templateMap[clsName] != null) {
                    continue
                }
                // A plugin is registered only when ClassUtils.checkClass accepts the class and
                // getInstance returns an instance; otherwise the entry is dropped without a log.
                if (ClassUtils.checkClass(clsName, ToolsTemplate::class.java)) {
                    val clz = ClassUtils.getInstance(clsName, ToolsTemplate::class.java)
                    if (clz != null) {
                        templateMap[clsName] = clz
                        configMap[clz] = jsonObject
                    }
                }
            }
        }

        for (pair in configMap.entries) {
            pair.key.attachBaseContext(context, pair.value.toString())
        }
    }

    fun preInit() {
        FunLog.i("toolsImpl preInit")
        for (template in templateMap.values) {
            if (template.needPreInit()) {
                template.init(null)
            }
        }
    }

    fun init(params: Map<String, String>?, callback: OnPluginCallback) {
        for (template in templateMap.values) {
            // Templates that asked for pre-initialization already ran init with null params and
            // are not initialized again. Every template still receives the callback, after its own
            // init.
            if (!template.needPreInit()) {
                template.init(params)
            }
            template.onPluginCallback = callback
        }

        // Runs the first public getClientIPInfo method found across templates, with null params,
        // and discards the result.
        callFunction("getClientIPInfo", null)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // Each lifecycle override calls super first, then forwards the event to every template
        // under the template's own hook name, for example onStart to onStarted.
        super.onCreated(savedInstanceState)
        for (template in templateMap.values) {
            template.onCreated(savedInstanceState)
        }
    }

    override fun onStart() {
        super.onStart()
        for (template in templateMap.values) {
            template.onStarted()
        }
    }

    override fun onStop() {
        super.onStop()
        for (template in templateMap.values) {
            template.onStopped()
        }
    }

    override fun onResume() {
        super.onResume()
        for (template in templateMap.values) {
            template.onResumed()
        }
    }

    override fun onRestart() {
        super.onRestart()
        for (template in templateMap.values) {
            template.onRestarted()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        for (template in templateMap.values) {
            template.onDestroyed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (template in templateMap.values) {
            template.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        for (template in templateMap.values) {
            template.onConfigurationChanged(newConfig)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>?,
        grantResults: IntArray?
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (template in templateMap.values) {
            template.onRequestPermissionResult(requestCode, permissions, grantResults)
        }
    }

    override fun onPause() {
        super.onPause()
        for (template in templateMap.values) {
            template.onPaused()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        for (template in templateMap.values) {
            template.onNewIntent(intent)
        }
    }

    override fun onFoldStateChange(isOpen: Boolean) {
        super.onFoldStateChange(isOpen)
        for (template in templateMap.values) {
            template.onFoldStateChange(isOpen)
        }
    }

    fun callFunction(funcName: String?, params: Map<String, Any?>?): Any? {
        for (template in templateMap.values) {
            // Class.methods lists public methods, inherited ones included. The search stops at the
            // first template that has a matching name, so a later template with the same method
            // name is never reached; a null funcName matches nothing and yields null.
            val method: Method? = template.javaClass.methods.firstOrNull {
                it.name == funcName
            }
            if (method != null) {
                return try {
                    // params is passed as the only argument. A wrong argument count or type, or an
                    // exception thrown by the method, is logged and returns null without trying
                    // other templates. A void method also returns null.
                    method.invoke(template, params)
                } catch (e: Throwable) {
                    FunLog.e("[Tools] WrapperInternal::callFunction > error: " + e.message)
                    null
                }
            }
        }
        return null
    }

    fun providerPermission(): List<PermissionInfo> {
        // Builds a new list from each template's permissions; null lists are skipped and
        // duplicates are kept.
        val list: MutableList<PermissionInfo> = ArrayList()
        for (template in templateMap.values) {
            val perm = template.providerPermission()
            if (perm != null)
                list.addAll(perm)
        }
        return list
    }

    fun allFuncImpler(): MutableCollection<ToolsTemplate> {
        // Returns the map's live values view, so plugins registered later appear in it.
        return templateMap.values
    }

}
