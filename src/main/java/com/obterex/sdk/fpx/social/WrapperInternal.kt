/*
 * Builds the social module from the "sdk_list" config and routes host requests to per-platform
 * plugin templates. attachBaseContext must run first: it creates each listed SocialBaseTemplate by
 * class name, groups the templates by platform in templateMap, collects share config and fills the
 * function registry. preInit and init then initialise the templates, and init also stores the host
 * callback and passes the merged config to SocialManager. Share, friends and group requests
 * resolve a platform, dispatch to SocialManager or to a template, and report back through
 * BaseWrapperManager.wrapperCallback or the stored OnPluginCallback. Lifecycle overrides forward
 * each event to every template.
 */
package com.obterex.sdk.fpx.social

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.FunJson
import com.`milavia`.sdk.base.utils.FunLanguageUtils
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import com.obterex.sdk.fpx.core.base.OnPluginCallback
import com.obterex.sdk.fpx.core.data.FPXData
import com.obterex.sdk.fpx.core.utils.ClassUtils
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo
import com.obterex.sdk.fpx.social.base.GroupsTemplate
import com.obterex.sdk.fpx.social.base.PlatformInfo
import com.obterex.sdk.fpx.social.base.SocialBaseTemplate
import com.obterex.sdk.fpx.social.util.FriendsHelper
import com.obterex.sdk.fpx.social.util.MapUtil
import com.obterex.sdk.fpx.social.util.Util
import com.obterex.sdk.plugin.social.Constant
import com.obterex.sdk.plugin.social.SocialManager
import com.obterex.sdk.plugin.social.share.ShareCallback
import com.obterex.sdk.plugin.social.share.ShareInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

class WrapperInternal : WrapperLifecycleTemplate() {
    /**
     * Maps each platform to one PlatformInfo that holds every template reporting that platform. It
     * is filled only in attachBaseContext, so every lookup before that finds nothing.
     */
    private val templateMap: ConcurrentHashMap<Constant.SocialPlatform, PlatformInfo> = ConcurrentHashMap()
    /**
     * Merged share config passed to SocialManager.init: each sdk_list element's "extr" object
     * stored under its own "shareName". It stays null until attachBaseContext runs.
     */
    private var config: JSONObject? = null
    /**
     * Registry used by callFunction and checkApi. Template functions are added on a first-wins
     * basis, and registerFunctions then writes its own entry without checking for an existing one.
     */
    private val functions = mutableMapOf<String, (Map<String, Any>?) -> Any>()
    /**
     * Set by init. Friends and getSupportedSharingPlatforms reply through it, so before init those
     * calls send no reply at all.
     */
    private var onPluginCallback: OnPluginCallback? = null

    fun attachBaseContext(application: Application, context: Context, config: String?) {
        val sdkList = FunJson.toJObject(config).optJSONArray("sdk_list")
        val sdkMap = LinkedHashMap<SocialBaseTemplate, JSONObject?>()
        // Replaced with an empty object on every call, even when sdk_list is missing, so init
        // never receives config left over from an earlier call.
        this.config = JSONObject()
        if (sdkList != null && sdkList.length() != 0) {
            for (i in 0 until sdkList.length()) {
                val element = sdkList.optJSONObject(i)
                if (element != null) {
                    // The config entry is taken before the class checks below, so an element whose
                    // plugin class is missing or invalid still adds its "extr" to config.
                    val extra = FunJson.optJObject(element, "extr")
                    val shareName = FunJson.optString(extra, "shareName")
                    if (!TextUtils.isEmpty(shareName)) {
                        FunJson.put(this.config, shareName, extra)
                    }
                    val socialClassName: String = FunJson.optString(element, "plugin_class_name")
                    if (TextUtils.isEmpty(socialClassName)) {
                        continue
                    }

                    // Skips a class that is not a SocialBaseTemplate, so getInstance below only
                    // creates matching types.
                    if (!ClassUtils.checkClass(socialClassName, SocialBaseTemplate::class.java)) {
                        continue
                    }

                    val template =
                        ClassUtils.getInstance(socialClassName, SocialBaseTemplate::class.java)
                    template?.let {
                        // Templates that report the same platform share one PlatformInfo, and each
                        // one is added to it.
                        var platformInfo = templateMap[it.socialPlatform]
                        if (platformInfo == null) {
                            platformInfo = PlatformInfo(it.socialPlatform)
                            templateMap[it.socialPlatform] = platformInfo
                        }
                        platformInfo.addTemplate(it)
                        // A LinkedHashMap keyed by instance, so the templates are attached and
                        // register functions in sdk_list order.
                        sdkMap[it] = element
                    }
                }
            }

            for ((key, value) in sdkMap) {
                // The template receives its whole sdk_list element as a JSON string, not only the
                // "extr" part.
                key.attachBaseContext(context, value.toString())
                key.registerFunctions { funcName, function ->
                    if (functions.containsKey(funcName)) {
                        // For a duplicate name, the first template in sdk_list order keeps the
                        // name and the later one is only logged.
                        FunLog.e("social has same function：$funcName")
                    } else {
                        functions[funcName] = function
                    }
                }
            }
            // Runs after the template registrations, so its own entry overwrites any template
            // function with the same name.
            registerFunctions(sdkList)
        } else {
            FunLog.e("Social module init failed, please check config file")
        }
    }

    private fun registerFunctions(sdkList: JSONArray) {
        // Returns the lowercase names of the share channels as a JSON array string.
        functions["getAllSharePlatforms"] = {
            getAllSharePlatforms()
        }
    }

    /**
     * Initialises only the templates that did not need pre-init, using the host params. Every
     * template receives the callback, whichever path initialised it.
     */
    fun init(params: Map<String, String>?, callback: OnPluginCallback?) {
        this.onPluginCallback = callback
        // SocialManager gets the merged share config before any template's init runs.
        SocialManager.getInstance().init(config)
        templateMap.values.forEach {
            for (imp in it.templates) {
                if (!imp.needPreInit()) {
                    imp.init(params)
                }
                imp.onPluginCallback = callback
            }
        }
    }

    /**
     * Initialises only the templates whose needPreInit is true, with null params. Together with
     * init, each template is initialised exactly once when both are called.
     */
    fun preInit() {
        FunLog.i("toolsImpl preInit")
        templateMap.values.forEach {
            for (imp in it.templates) {
                if (imp.needPreInit()) {
                    imp.init(null)
                }
            }
        }
    }

    /**
     * A null funcName becomes "share" only for the fast-click key and its reply. The share result
     * and the unsupported-type reply still use the raw funcName.
     */
    fun share(funcName: String?, data: Map<String, Any>?) {
        var clickName = funcName
        if (clickName == null) {
            clickName = "share"
        }

        if (Util.isFastClick(clickName)) {
            FunLog.w("[Social] WrapperInternal::share > fast click, ignore")
            fpxCallback(clickName, 0, "share too frequently")
            return
        }

        var platformName = MapUtil.getString(data, "platform", "")
        // The platform is found by the "platform" name first. Only if that gives Unknown is the
        // numeric "type" share code tried, with 0 as the default when it is absent.
        var platform = Constant.SocialPlatform.findByName(platformName)
        if (platform == Constant.SocialPlatform.Unknown) { // 通过数字来对应平台
            val platformCode: Int = MapUtil.getInt(data, "type", 0)
            platform =
                Constant.SocialPlatform.findByShareCode(platformCode)
        }

        val shareTypeStr = MapUtil.getString(data, "style", "")
        val shareType = Constant.ShareType.findByName(shareTypeStr)

        // Uses the logged-in user's session key as the auth token, or "" when there is no FPXData,
        // no user data or an empty key.
        val sessionKey =
            if (FPXData.getInstance() != null && FPXData.getInstance().userData != null
                && !TextUtils.isEmpty(
                    FPXData.getInstance().userData.sessionKey
                )
            ) FPXData.getInstance().userData.sessionKey else ""
        // The list parameters use MapUtil.getString with a list default, so a missing key gives an
        // empty list.
        val imgList: List<String>? =
            MapUtil.getString(data, "imagePaths", ArrayList<String>())
        val videos: List<String> =
            MapUtil.getString(data, "videoPaths", ArrayList<String>())
        val hashTagList: List<String> =
            MapUtil.getString(data, "hashTag", ArrayList<String>())
        val shareInfo = ShareInfo.Build()
            .setTit(MapUtil.getString(data, "title", null))
            .setContent(MapUtil.getString(data, "content", null))
            .setUrl(MapUtil.getString(data, "url", null))
            .setImages(if (imgList == null || imgList.isEmpty()) null else imgList)
            .setFilePaths(MapUtil.getString(data, "thumbImagePath", null))
            .setExt(data)
            .setAppId(BaseWrapperManager.getInstance().getFpxConfig("app_id").toString())
            .setChannel(
                BaseWrapperManager.getInstance().getFpxConfig("sub_channel_id").toString()
            )
            .setLang(FunLanguageUtils.getLocale().getLanguage())
            .setBaseUrl(MapUtil.getString(data, "uploadURL", ""))
            .setIsCN(if (FunLanguageUtils.isAPPGlobal()) 0 else 1)
            .setAuthToken(sessionKey)
            .setVideos(videos)
            .setHashTagList(hashTagList)
            .setState(MapUtil.getString(data, "state", ""))
            .setShareType(shareType)
            .build()
        // The share SDK's result code is converted with Util.getShareCode before it is reported
        // under the caller's funcName.
        val shareCallback = ShareCallback { code: Int, msg: String? ->
            BaseWrapperManager.getInstance().wrapperCallback(
                "social", funcName,
                Util.getShareCode(
                    code
                ), msg, null
            )
        }

        // The share is dispatched on the UI thread. Any type outside the five handled here, such
        // as an unrecognised "style", gets code 0 "not support share type".
        ThreadUtil.runOnUI {
            when (shareType) {
                Constant.ShareType.TEXT -> {
                    SocialManager.getInstance().shareText(platform, shareInfo, shareCallback)
                }
                Constant.ShareType.URL -> {
                    SocialManager.getInstance().shareUrl(platform, shareInfo, shareCallback)
                }
                Constant.ShareType.IMAGE -> {
                    SocialManager.getInstance().shareImages(platform, shareInfo, shareCallback)
                }
                Constant.ShareType.VIDEO -> {
                    SocialManager.getInstance().shareVideo(platform, shareInfo, shareCallback)
                }
                Constant.ShareType.IMAGE_TO_URL -> {
                    SocialManager.getInstance().shareImageUrl(platform, shareInfo, shareCallback)
                }
                else -> BaseWrapperManager.getInstance()
                    .wrapperCallback(
                        "social",
                        funcName,
                        0,
                        "not support share type",
                        null
                    )
            }
        }
    }

    /**
     * Replies through BaseWrapperManager with code 1 and {"num": n, "share_channels": [...]}. Each
     * entry holds only the channel's share code under "type".
     */
    fun getAvailableChannels(funcName: String?, params: Map<String, Any>?) {
        val shareChannels = SocialManager.getInstance().getAllShareChannel()
        val channels = JSONArray()
        for (channel in shareChannels) {
            channels.put(toJson(channel))
        }
        val jsonData = JSONObject()
        FunJson.put(jsonData, "num", channels.length())
        FunJson.put(jsonData, "share_channels", channels)
        BaseWrapperManager.getInstance()
            .wrapperCallback("social", funcName, 1, "success", jsonData)
    }

    private fun getAllSharePlatforms(): String {
        val array = JSONArray()
        SocialManager.getInstance().getAllShareChannel().forEach {
            array.put(it.getLowerName())
        }
        return array.toString()
    }

    /**
     * Uses login = true, unlike silentGetFriendsList. An empty platform fails with code 0 through
     * the stored callback.
     */
    fun explicitGetFriendsList(funcName: String, params: Map<String, Any>?) {
        val platformCode: String? = MapUtil.getString(params, "platform", null)
        if (!TextUtils.isEmpty(platformCode)) {
            getFriends(platformCode, funcName, true, onPluginCallback)
        } else {
            if (onPluginCallback != null) {
                onPluginCallback!!.callback(funcName, 0, "not find platform", null)
            }
        }
    }

    fun silentGetFriendsList(funcName: String, params: Map<String, Any>?) {
        // Example: ["a","b"] gives one reply, after the second platform answers, with data {"a":
        // {...}, "b": {...}}.
        val platforms: List<String>? = MapUtil.getString(params, "platforms", emptyList<String>())
        if (platforms == null || platforms.isEmpty()) {
            onPluginCallback?.callback(funcName, 0, "not find platforms", null)
            return
        }
        val sessionKeys = JSONObject()
        // The counter is atomic, so the combined reply is sent once, when the count reaches
        // platforms.size.
        val received = AtomicInteger(0)
        for (platform in platforms) {
            val platformName = platform.toString()
            // Login is not allowed here. Each platform's data is stored under its name, and the
            // combined result is sent once as many replies have arrived as there are requested
            // platforms.
            getFriends(platformName, funcName, false) { functionName: String?, code: Int, msg: String?, data: JSONObject? ->
                FunJson.put(sessionKeys, platformName, data)
                // Only each platform's data is kept; its code and msg are dropped. A duplicate
                // platform name overwrites its key but still counts, and an unknown platform
                // answers at once from getFriends.
                if (received.incrementAndGet() == platforms.size) {
                    if (onPluginCallback != null) {
                        onPluginCallback!!.callback(funcName, 1, "success", sessionKeys)
                    }
                }
            }
        }
    }

    /**
     * The reply data has the lowercase names of the platforms that support the requested share
     * type, plus the resolved style name. When the style cannot be parsed, the style is reported
     * as the name findByName returns.
     */
    fun getSupportedSharingPlatforms(funcName: String, params: Map<String, Any>) {
        val style = MapUtil.getString(params, "style", "") //分享风格
        val shareType = Constant.ShareType.findByName(style)
        if (onPluginCallback != null) {
            val jsonData = JSONObject()
            val shareChannels = JSONArray()
            val channelList = SocialManager.getInstance().getSupportShareType(shareType)
            for (channel in channelList) {
                shareChannels.put(channel.getLowerName())
            }
            FunJson.put(jsonData, "share_platforms", shareChannels)
            FunJson.put(jsonData, "style", shareType.getLowerName())
            onPluginCallback!!.callback(funcName, 1, "success", jsonData)
        }
    }

    /**
     * The callback parameter hides the field of the same name, so silentGetFriendsList can pass
     * its own collector in its place.
     */
    private fun getFriends(
        platformName: String?,
        funcName: String?,
        login: Boolean,
        onPluginCallback: OnPluginCallback?
    ) {
        val platform: Constant.SocialPlatform = Constant.SocialPlatform.findByName(platformName)
        val platformInfo = templateMap[platform]
        val friendsTemplate = platformInfo?.friendTemplate
        if (friendsTemplate != null) {
            // The template's functionName is ignored, and each result is reported under the
            // caller's funcName.
            FriendsHelper.getFriends(friendsTemplate, login) { functionName: String?, code: Int, msg: String?, data: JSONObject? ->
                onPluginCallback?.callback(
                    funcName,
                    code,
                    msg,
                    data
                )
            }
        } else {
            // A platform with no friends template still answers with code 1, carrying auth_status
            // -2 in the data, not a failure code.
            if (onPluginCallback != null) {
                val jsonObject = JSONObject()
                FunJson.put(jsonObject, "auth_status", -2)
                onPluginCallback.callback(funcName, 1, "not find platform", jsonObject)
            }
        }
    }

    /**
     * Each group function here delegates to implGroupsTemplateFunc, which handles the platform
     * check and the failure replies. On success the template gets the unchanged params.
     */
    fun createGroup(funcName: String, params: Map<String, Any>?) {
        implGroupsTemplateFunc(funcName, params) {
            it.createGroup(params)
        }
    }

    fun openApp(funcName: String, params: Map<String, Any>?) {
        implGroupsTemplateFunc(funcName, params) {
            it.openApp(params)
        }
    }

    fun getGroupList(funcName: String, params: Map<String, Any>?) {
        implGroupsTemplateFunc(funcName, params) {
            it.getGroupList(params)
        }
    }

    fun getInviteLink(funcName: String, params: Map<String, Any>?) {
        implGroupsTemplateFunc(funcName, params) {
            it.getInviteLink(params)
        }
    }

    fun addBot(funcName: String, params: Map<String, Any>?) {
        implGroupsTemplateFunc(funcName, params) {
            it.addBot(params)
        }
    }

    // 根据platform找到对应的GroupsTemplate并执行impl
    private fun implGroupsTemplateFunc(
        funcName: String?,
        params: Map<String, Any>?,
        impl: (template: GroupsTemplate) -> Unit,
    ) {
        // An empty "platform" gets code 0 "platform is empty". A platform that has no groups
        // template, or is unknown, gets code 0 "not supported platform: <name>".
        val platformStr: String? = MapUtil.getString(params, "platform", null)
        if (TextUtils.isEmpty(platformStr)) {
            fpxCallback(funcName, 0, "platform is empty")
            return
        }
        val platform = Constant.SocialPlatform.findByName(platformStr)
        val groupsTemplate = templateMap[platform]?.groupsTemplate
        if (groupsTemplate != null) {
            impl.invoke(groupsTemplate)
        } else {
            fpxCallback(funcName, 0, "not supported platform: $platformStr")
        }
    }

    /**
     * Returns a new flat list of templates from every platform. Its order follows the
     * ConcurrentHashMap's iteration order, not sdk_list order.
     */
    fun allFuncImpler(): MutableList<SocialBaseTemplate> {
        val list: MutableList<SocialBaseTemplate> = ArrayList<SocialBaseTemplate>()
        templateMap.values.forEach {
            list.addAll(it.templates)
        }
        return list
    }

    fun checkApi(module: String, funcName: String): Boolean {
        when (funcName) {
            "silentGetFriendsList",
            "explicitGetFriendsList" -> {
                // Answers true if any platform has a friends template, so a call can still fail
                // later when the requested platform lacks one.
                templateMap.values.forEach {
                    if (it.friendTemplate != null) {
                        return true
                    }
                }
                return false
            }
            "createGroup",
            "openApp",
            "getGroupList",
            "getInviteLink",
            "addBot" -> {
                // Likewise, true here only means some platform has a groups template; the
                // per-platform check happens in implGroupsTemplateFunc.
                templateMap.values.forEach {
                    if (it.groupsTemplate != null) {
                        return true
                    }
                }
                return false
            }
            "getAvailableChannels", "share", "getSupportedSharingPlatforms" -> return true
            else -> {
                // Any other name is available only if a template or registerFunctions put it in
                // the registry.
                return functions.containsKey(funcName)
            }
        }
    }

    private fun fpxCallback(
        funcName: String?,
        code: Int,
        msg: String?,
        data: JSONObject? = null
    ) {
        // Every reply sent this way is tagged with the "social" module name.
        BaseWrapperManager.getInstance()
            .wrapperCallback("social", funcName, code, msg, data)
    }

    private fun toJson(item: Constant.SocialPlatform): JSONObject? {
        val jsonObject =
            JSONObject()
        FunJson.put(jsonObject, "type", item.getShareCode())
        return jsonObject
    }

    /**
     * Each lifecycle override calls super first and then forwards the event to every template of
     * every platform, in map iteration order.
     */
    override fun onCreated(bundle: Bundle?) {
        super.onCreated(bundle)
        templateMap.values.forEach {
            for (imp in it.templates)
                imp.onCreated(bundle)
        }
    }

    override fun onStart() {
        super.onStart()
        templateMap.values.forEach {
            for (imp in it.templates)
                imp.onStarted()
        }
    }

    override fun onStop() {
        super.onStop()
        templateMap.values.forEach {
            for (imp in it.templates)
                imp.onStopped()
        }
    }

    override fun onResume() {
        super.onResume()
        templateMap.values.forEach {
            for (imp in it.templates)
                imp.onResumed()
        }
    }

    override fun onRestart() {
        super.onRestart()
        templateMap.values.forEach {
            for (imp in it.templates)
                imp.onRestarted()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        templateMap.values.forEach {
            for (imp in it.templates)
                imp.onDestroyed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every template receives every activity result, whatever the request code.
        templateMap.values.forEach {
            for (imp in it.templates)
                imp.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        templateMap.values.forEach {
            for (imp in it.templates)
                imp.onConfigurationChanged(newConfig)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // As with activity results, each template receives every permission result.
        templateMap.values.forEach {
            for (imp in it.templates)
                imp.onRequestPermissionResult(requestCode, permissions, grantResults)
        }
    }

    override fun onPause() {
        super.onPause()
        templateMap.values.forEach {
            for (imp in it.templates)
                imp.onPaused()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        templateMap.values.forEach {
            for (imp in it.templates)
                imp.onNewIntent(intent)
        }
    }

    override fun onFoldStateChange(isOpen: Boolean) {
        super.onFoldStateChange(isOpen)
        templateMap.values.forEach {
            for (imp in it.templates)
                imp.onFoldStateChange(isOpen)
        }
    }

    /**
     * Returns the registered handler's result. A null or unregistered name logs a warning and
     * returns null.
     */
    fun callFunction(funcName: String?, params: Map<String, Any>?): Any? {
        val function = functions[funcName]
        if (function != null) {
            return function.invoke(params)
        } else {
            FunLog.w("[Social] WrapperInternal::callFunction > not find function：$funcName")
        }
        return null
    }

    /**
     * Concatenates the permission lists of all templates, skipping null lists and keeping
     * duplicates. It returns an empty list rather than null when nothing is provided.
     */
    fun providerPermission(): List<PermissionInfo>? {
        val permissionList = mutableListOf<PermissionInfo>()
        templateMap.values.forEach {
            for (imp in it.templates) {
                val permissionInfo = imp.providerPermission()
                if (permissionInfo != null) {
                    permissionList.addAll(permissionInfo)
                }
            }
        }
        return permissionList
    }
}
