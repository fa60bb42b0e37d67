/*
 * Loads the SDK configuration JSON from app assets and keeps it as one cached object. It tries an
 * AES-CBC encrypted asset first, with a key derived from the package name, and falls back to a
 * plain JSON asset. Later overrides are merged into that cached object in place. Getters such as
 * getFpxConfigByKey and getHttpDomainUrl load the object on first use through the application
 * context and then read from it. getRemoteConfig posts the channel, package and app ids to the
 * "sdk_config_server" domain plus "/api/config", with backup domains, and stores a successful
 * response in shared preferences; the next load merges that stored response over the asset values,
 * followed by any game-supplied object. Module configuration comes from a second asset pair, is
 * cached separately and is indexed by module_name.
 */
package com.obterex.sdk.fpx.core.wrapper.tools

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.helper.FunHttpHelper
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.interfaces.ICommonCallback
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.ArrayUtils
import com.`milavia`.sdk.base.utils.DeviceUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.`milavia`.sdk.base.utils.FunSPref
import com.obterex.sdk.fpx.core.http.helper.FunRequestHelper
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent
import com.obterex.sdk.fpx.core.utils.AppUtils
import com.obterex.sdk.fpx.core.utils.FunEncrypt
import com.obterex.sdk.fpx.core.utils.StringUtil
import java.util.LinkedHashMap
import org.json.JSONArray
import org.json.JSONObject

object ConfigTools {

    /**
     * Key of the version inside the local config; getRemoteConfig compares it with the game
     * config's G_CONFIG_VERSION value, defaulting to 1 when absent.
     */
    private const val S_CONFIG_VERSION = "version"
    private const val G_CONFIG_VERSION = "server_version"
    private const val API = "/api/config"

    /**
     * Set only when getFpxConfig parses the asset file, and true only for an exact "sandbox" env
     * value.
     */
    private var sandbox = false

    @JvmStatic
    fun isSandbox() : Boolean {
        // A failed load leaves fpxConfig null, so every later call retries the load and returns
        // false until one succeeds.
        if (fpxConfig == null) {
            getFpxConfig(FunSdk.getAppContext())
        }
        return sandbox
    }

    /**
     * Module config, cached only once a non-empty asset has been read.
     */
    private var wrapperConfigInfo: JSONObject? = null

    /**
     * Shared, mutable merged config; the update methods write into this same object, so every
     * caller sees merges immediately.
     */
    private var fpxConfig : JSONObject?= null

    /**
     * Last game-supplied overrides, kept so they are reapplied when the config loads later and
     * after each server merge.
     */
    private var gameConfig : JSONObject?= null

    /**
     * Replaced on load with a package- and env-specific tag, e.g. package_id "p1" and env
     * "sandbox" give "sdk_config_servers__p1.sandbox", so stored server data is kept apart per
     * package and environment.
     */
    private var spConfigTag = "sdk_config_servers"
    /**
     * Returns the cached object when present, so the context matters only on the first successful
     * load; the stored server data is read through FunSdk.getAppContext() rather than the passed
     * context.
     */
    fun getFpxConfig(context: Context?):  JSONObject? {
        if (fpxConfig != null) {
            return fpxConfig
        }

        if (context == null) {
            FunLog.e("ConfigTools.getFpxConfig failed, context is null")
            return null
        }

        val fileJson:String? = fromAssetsConfig(context = context,"fun/app.fun","fpx_config.json")
        if (!fileJson.isNullOrEmpty()) {
            fpxConfig = FunJson.toJObject(fileJson)
            val env = FunJson.optString(fpxConfig, "env")
            val packageId = FunJson.optString(fpxConfig, "package_id")
            sandbox = "sandbox" == env
            spConfigTag = "sdk_config_servers__${packageId}.${env}"
            val spConfigValue = FunSPref.getStr(FunSdk.getAppContext(), spConfigTag, "")

            // Stored server data is merged before gameConfig in the same call, so game keys win;
            // with no stored data only gameConfig is applied, and only if it was set before this
            // load.
            if (!TextUtils.isEmpty(spConfigValue) && fpxConfig != null) {
                //读取SP配置合并到fpxConfig
                val spJson = FunJson.toJObject(spConfigValue)
                fpxConfigJsonUpdate(spJson, fpxConfig!!, gameConfig)
            } else if (gameConfig != null && fpxConfig != null) {
                fpxConfigJsonUpdate(null, fpxConfig!!, gameConfig)
            }

            return fpxConfig
        } else {
            FunLog.e("ConfigTools.getFpxConfig file failed, file is empty, please check file fpx_config.json")
            return null
        }
    }

    /**
     * The key depends on the app's package name, so the encrypted asset is bound to the package it
     * was built for.
     */
    private fun dec_AES_CBC(context: Context,pwd:String):String {
        val mKey = StringUtil.getString16(context.packageName)
        val mIv = "1234567890abcdef".toByteArray(Charsets.UTF_8)
        return FunEncrypt.aesCBCDecrypt(mKey, mIv, pwd)
    }

    /**
     * A non-empty encrypted file is returned decrypted without ever reading the plain file;
     * callers treat an empty result as a missing config.
     */
    private fun fromAssetsConfig(context: Context, encFileName: String,decFileName: String): String? {
        var configJson = AppUtils.readFileToString(context, encFileName)
        if (!configJson.isNullOrEmpty()) {
            //使用了加密
            return dec_AES_CBC(context = context, pwd = configJson)
        }else{
            //使用普通模式读取
            configJson = AppUtils.readFileToString(context, decFileName)
            return  configJson
        }
    }


    /**
     * "sub_channel_id" is composed rather than read: channel_id "10" and sub_channel_id "3" give
     * "10.3". Other keys return the raw value, which is null when the key is absent or the config
     * could not load.
     */
    fun getFpxConfigByKey(key: String): Any? {
         val json = getFpxConfig(FunSdk.getAppContext())
        if (json != null) {
            return if ("sub_channel_id" == key) {
                FunJson.optString(json, "channel_id") + "." + FunJson.optString(json, "sub_channel_id")
            } else {
                json.opt(key)
            }
        } else {
            return null;
        }
    }

    /**
     * Null when getFpxConfigByKey gives null; numbers and objects become their string form.
     */
    fun getFpxConfigByKeyToStr(key: String):String? {

        return getFpxConfigByKey(key)?.toString()
    }

    /**
     * Each top-level entry's object is re-keyed by its own module_name field, and entries with an
     * empty module_name are dropped. The LinkedHashMap keeps the JSON key order, and a repeated
     * module_name overwrites the earlier value but keeps the earlier position.
     */
    fun getWrapperConfig(context: Context?): LinkedHashMap<String, JSONObject> {
        if (context == null) {
            FunLog.e("ConfigTools.getWrapperConfig failed, context is null")
            return LinkedHashMap<String, JSONObject>()
        } else {
            val configInfo: JSONObject = getWrapperConfigInfo(context)
                ?: run {
                    FunLog.e("ConfigTools.getWrapperConfig failed, convert wrong, please check file fpx_module_config.json")
                    return LinkedHashMap<String, JSONObject>()
                }
            val configs = LinkedHashMap<String, JSONObject>()
            val moduleNames: Iterator<String> = configInfo.keys()

            while(moduleNames.hasNext()) {
                val value: JSONObject? = configInfo.optJSONObject(moduleNames.next())
                val moduleName = FunJson.optString(value, "module_name")
                if (!TextUtils.isEmpty(moduleName)) {
                    configs.put(moduleName, value!!)
                }
            }

            if (configs.isEmpty()) {
                FunLog.e("ConfigTools.getWrapperConfig failed, no module, please check file fpx_module_config.json")
            }

            return configs
        }
    }

    /**
     * Falls back to "unknown" when the module config has no fpx_version or could not be loaded.
     */
    fun getFPXBuildVersion(context: Context): String {
        return FunJson.optString(getWrapperConfigInfo(context), "fpx_version", "unknown")
    }

    /**
     * Reads servers.<key>.domain, e.g. key "sdk_config_server" used by getRemoteConfig.
     */
    fun getHttpDomainUrl(key: String): String {
        val fpxConfig = getFpxConfig(FunSdk.getAppContext())
        val servers = FunJson.optJObject(fpxConfig, "servers")
        val value = FunJson.optJObject(servers, key)
        return FunJson.optString(value, "domain")
    }

    fun getHttpDomainConfig(key: String):JSONObject? {
        val fpxConfig = getFpxConfig(FunSdk.getAppContext())
        return getHttpDomainConfig(fpxConfig,key)
    }

    /**
     * Returns servers.<key>.configs, or null when any level is missing.
     */
    fun getHttpDomainConfig(fpxConfig: JSONObject?,key: String):JSONObject? {
        val servers = FunJson.optJObject(fpxConfig, "servers")
        val value = FunJson.optJObject(servers, key)
        return FunJson.optJObject(value, "configs", null)
    }

    fun getProductLocalConfig():JSONArray? {
        val fpxConfig = getFpxConfig(FunSdk.getAppContext())
        return FunJson.optJArray(fpxConfig, "products", null)
    }

    /**
     * Stores the object for future loads and, when the config is already loaded, merges it now;
     * passing null only clears it for future loads and removes nothing already merged.
     */
    fun gameConfigJsonUpdate(data:JSONObject?) {
        gameConfig = data
        if (fpxConfig != null) { //可能未初始化
            fpxConfigJsonUpdate(null,fpxConfig!!, gameConfig);
        }
    }


    /**
     * 更新FpxConfig配置
     */
    fun fpxConfigJsonUpdate(servers: JSONObject?) {
        if (servers != null && fpxConfig != null) { //可能未初始化
            fpxConfigJsonUpdate(servers,fpxConfig!!, gameConfig);
        }
    }

    /**
     * 更新Fpx配置
     *
     * @param servers
     * @param fpxConfigJson
     */
    private fun fpxConfigJsonUpdate(servers: JSONObject?,fpxConfigJson:JSONObject,gameConfigJson:JSONObject? = null) {
        if (servers != null) {       
            val keys: Iterator<*> = servers.keys()
            if (keys != null) {
                while(keys.hasNext()) {
                    val k = keys.next() as String
                    if ("servers" == k) {
                        val values =
                            FunJson.optJObject(servers, k)
                        val config =
                            FunJson.optJObject(fpxConfigJson, k)
                        val serverKeys: Iterator<*> = values.keys()
                        while(serverKeys.hasNext()) {
                            val _k = serverKeys.next() as String
                            FunJson.put(config, _k, values.opt(_k))
                        }
                    } else {
                        FunJson.put(fpxConfigJson, k, servers.opt(k))
                    }
                }
            }
        }
        // Applied after the servers argument, so on any shared key the game value is the one left
        // in the config.
        if (gameConfigJson != null) {
            val keys: Iterator<*> = gameConfigJson.keys()
            if (keys != null) {
                while(keys.hasNext()) {
                    val k: String = keys.next() as String
                    if ("servers" == k) {
                        val values =
                            FunJson.optJObject(gameConfigJson, k)
                        val config =
                            FunJson.optJObject(fpxConfigJson, k)
                        val serverKeys: Iterator<*> = values.keys()
                        while(serverKeys.hasNext()) {
                            val _k: String = serverKeys.next() as String
                            FunJson.put(config, _k, values.opt(_k))
                        }
                    } else {
                        FunJson.put(fpxConfigJson, k, gameConfigJson.opt(k))
                    }
                }
            }
        }
    }


    /**
     * Only a non-empty file is cached; an empty or missing file logs an error and is read again on
     * the next call.
     */
    fun getWrapperConfigInfo(context: Context): JSONObject? {
        if (wrapperConfigInfo == null) {
            val fileJson = fromAssetsConfig(context, "fun/module.fun", "fpx_module_config.json")
            if (!fileJson.isNullOrEmpty()) {
                wrapperConfigInfo = FunJson.toJObject(fileJson)
            } else {
                FunLog.e("ConfigTools.getWrapperConfigInfo failed, file is empty, please check file fpx_module_config.json")
            }
        }
        return wrapperConfigInfo
    }

    /**
     * Uses an alreadyCall that only logs a warning, for callers that don't need the server data.
     */
    fun getRemoteConfig(
        config: JSONObject?,
        iCommonCallback: ICommonCallback<Boolean>
    ) {
        getRemoteConfig(config, iCommonCallback
            , ICommonCallback<JSONObject?> { FunLog.w("ConfigTools.getRemoteConfig: is old") })

    }

    /**
     *
     * 获取服务器配置
     * @param config
     * 游戏配置，含 server_version
     * @param iCommonCallback
     * if version is new must callback
     * @param alreadyCall
     * callback Private server config, return null if is null
     */
    fun getRemoteConfig(
        config: JSONObject?,
        iCommonCallback: ICommonCallback<Boolean>,
        alreadyCall: ICommonCallback<JSONObject?>
    ) {
        // Game version defaults to -1 and local version to 1, so with both keys absent the caller
        // is not made to wait. Example: game 3 against local 2 sets immediately, and
        // iCommonCallback then waits for the response.
        val gameVersion = FunJson.optInt(
            config,
            G_CONFIG_VERSION, -1
        )
        val fpxConfig = getFpxConfig(FunSdk.getAppContext())
        val localVersion =
            FunJson.optInt(
                fpxConfig,
                S_CONFIG_VERSION, 1
            )
        // 游戏要求的版本比本地新时，等待服务器配置后再回调
        val immediately = gameVersion > localVersion

        var domain = getHttpDomainUrl("sdk_config_server")

        val configs = getHttpDomainConfig("sdk_config_server")

        val backupUrlsStr = FunJson.optString(configs,"backup_domains")

        // With no configured domain, no request is sent and both callbacks fire once, with false
        // and null.
        if (TextUtils.isEmpty(domain)){
            FunLog.e("ConfigTools.getRemoteConfig: domain is empty")
            iCommonCallback.callback(false)
            alreadyCall.callback(null)
            return
        }
            domain = "${domain}${API}"

        // When not waiting, iCommonCallback gets false right away and is detached, so the response
        // handler cannot call it a second time.
        var callback: ICommonCallback<Boolean>? = iCommonCallback
        if (!immediately) { //不需要回调
            iCommonCallback.callback(false)
            callback = null
        }

        val params:JSONObject = JSONObject()
            FunJson.put(params, "channel_id", getFpxConfigByKey("channel_id"))
            FunJson.put(params, "package_id", getFpxConfigByKey("package_id"))
            FunJson.put(params, "app_id", getFpxConfigByKey("app_id"))

        // Comma-separated backup domains with trailing empties stripped, e.g. "a,b," gives
        // ["a/api/config", "b/api/config"].
        var backupUrls = if (backupUrlsStr.isEmpty()) {
            ArrayUtils.EMPTY_STR_ARRAY
        } else {
            backupUrlsStr.split(",".toRegex()).dropLastWhile {
                it.isEmpty()
            }.let {
                it.toTypedArray()
            }
        }

        for (i in backupUrls.indices) {
            backupUrls[i] = backupUrls[i] + API
        }

        val request = FunRequestHelper.getInstance().buildAesRequestBuilderByConfig(domain, params)
            .backupUrls(*backupUrls)
            .build()

        FunHttpHelper.send(request, object: FunCallback {
            override fun onResponse(resp: FunResponse) {
                resp.run {

                    val body = bodyJson()
                    FunLog.d("ConfigTools.getRemoteConfig: {0}", body)
                    val msg = FunJson.optString(body, "msg")
                    val code = FunJson.optInt(body, "code", -1)
                    val data = FunJson.optJObject(body, "data")
                    val extends = FunJson.optJObject(data, "extends")
                    val version = FunJson.optInt(data, "version", 1)
                    // A response version below the game's version is traced as "err" but
                    // processing continues, so a code 0 reply also traces "success" afterwards.
                    if (gameVersion > version) {
                        traceConfigServer("err", code, msg, this.url(),gameVersion,version,immediately)
                    }
                    // On code 0, client IP and time offset are registered through
                    // DeviceUtils.addInitCall. The data is always persisted for the next load, but
                    // it is merged into the live config only when the caller is waiting;
                    // alreadyCall receives the data either way.
                    if (code == 0) {
                        traceConfigServer("success", code, msg, this.url(),gameVersion,version,immediately)

                        DeviceUtils.addInitCall({
                            val info = DeviceUtils.getDeviceInfo()
                            info.outClientIP = extends.optString("client_ip")
                            // Offset between server time and device uptime, e.g. server_time
                            // 1,000,000 and elapsedRealtime 400,000 give 600,000; adding the
                            // current elapsedRealtime later estimates server time, assuming both
                            // are in the same unit.
                            info.timeCalibration = extends.optLong("server_time") - SystemClock.elapsedRealtime()
                        })
                        // Written even when not merged now, so the next getFpxConfig load picks it
                        // up under the same tag.
                        FunSPref.putStr(FunSdk.getAppContext(), spConfigTag, data.toString())

                        if (immediately) {
                            fpxConfigJsonUpdate(data)
                            callback?.callback(true)
                        }
                        alreadyCall.callback(data)
                    } else {
                        traceConfigServer("fail", code, msg, this.url(),gameVersion,version,immediately)
                        callback?.callback(false)

                        alreadyCall.callback(null)
                    }
                }
            }

            // Transport failures trace without versions or the block flag, and both callbacks then
            // report failure.
            override fun onFailure(ex: FunHttpException) {
                ex.run {
                    FunLog.e("ConfigTools.getRemoteConfig failure, {0}", this.httpInfo(), this)
                    traceConfigServer("fail", ex.httpCode(), ex.httpInfo(), ex.url())
                    callback?.callback(false)
                    alreadyCall.callback(null)
                }
            }
        })
        // Records the primary URL, the game's required version and whether the caller is waiting
        // on this request.
        traceConfigServer("start", 0, "start get config", domain, gameVersion, block = immediately)

    }

    private fun checkConfigVersion(params: JSONObject?): Boolean {
        return FunJson.optInt(
            params,
            G_CONFIG_VERSION, 1
        ) > FunJson.optInt(getFpxConfig(FunSdk.getAppContext()), S_CONFIG_VERSION, 1)
    }

    /**
     * Error fields are omitted for "success", and versions only appear when positive; the game
     * version is stored as "server_version" and the response version as "version". Any Throwable
     * is caught and logged, so tracing never breaks the config flow.
     */
    fun traceConfigServer(
                status: String, 
                errorCode: Int,
                errorMessage: String, 
                url: String,
                gameVersion:Int = -1,
                serverVersion:Int = -1,
                block:Boolean = false) {
        try {
            val trace = JSONObject()
            trace.put("event", "config_server")
            trace.put("url", url)
            trace.put("block",block)
            //success不记录错误信息
            if ("success" != status) {
                trace.put("error_code", errorCode)
                trace.put("error_message", errorMessage)
            }
            if (status.isNotEmpty()){
                trace.put("status", status)
            }

            if (gameVersion > 0){
                trace.put("server_version", gameVersion)
            }
            if (serverVersion > 0) {
                trace.put("version", serverVersion)
            }
            FPXLogAgent.getInstance().traceRisk("config_server", trace)

        } catch (e: Throwable) {
            FunLog.e("ConfigTools.traceConfigServer fail", e)
        }
    }


}
