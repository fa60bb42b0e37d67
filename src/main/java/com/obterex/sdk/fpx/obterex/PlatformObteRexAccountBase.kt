/*
 * Connects an account module, driven through FPA, to the platform template. init reads
 * configuration into an FPInfo, initializes the module and installs an FPX handler. The platform's
 * login, bind, unbind, upgrade, QR code, user center and new-game requests are turned into FPA
 * calls whose results return through ILoginHandler objects. A normal account login goes on to
 * server verification in loginVerify, and both that path and guest login end in
 * nameAuthentication, which stores the user in FPXData and emits the login callback. Module error
 * codes are remapped to platform codes, and analytics reports ride along as Runnables passed to
 * loginFailureCallback2.
 */
package com.obterex.sdk.fpx.obterex

import android.content.Context
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.interfaces.Callback
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.AppUtils
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunDevice
import com.`milavia`.sdk.base.utils.FunJson
import com.`milavia`.sdk.base.utils.FunMapUtil
import com.`milavia`.sdk.base.utils.FunStrUtil
import com.`milavia`.sdk.base.utils.FunViewManager
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import com.obterex.sdk.fpx.core.FPX
import com.obterex.sdk.fpx.core.data.FPXData
import com.obterex.sdk.fpx.core.data.FPXUserData
import com.obterex.sdk.fpx.core.utils.FunSdkUtils
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools
import com.obterex.sdk.fpx.platform.LoginEventProcessor
import com.obterex.sdk.fpx.platform.PlatformCallback
import com.obterex.sdk.fpx.platform.PlatformTemplate
import com.obterex.sdk.fpx.platform.api.PlatformApi
import com.obterex.sdk.fpx.platform.bi.FPXTraceRisk
import com.obterex.sdk.fpx.platform.info.account.AccountInfo
import com.obterex.sdk.fpx.platform.util.ToastProxy
import com.obterex.sdk.fpx.platform.view.PlatformTipsView
import com.obterex.sdk.fpx.platform.view.PlatformViewHelper
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.data.FPInfo
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.FPXUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.interfaces.IRiskHandler
import com.obterex.sdk.platforms.fp_account.interfaces.impl.FPXHandler
import com.obterex.sdk.platforms.fp_account.utils.BiUtil
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import org.json.JSONArray
import org.json.JSONObject

/**
 * Subclasses can override the protected open steps (config parsing, the per-type login entry
 * points, nameAuthentication) and the *2 callback hooks while keeping the handler wiring here.
 */
abstract class PlatformObteRexAccountBase : PlatformTemplate() {

    /**
     * Stays null until init replaces it with a fresh FPInfo that parseConfig fills.
     */
    protected var obteRexConfig: FPInfo? = null
    /**
     * A custom getter, so every read builds a new anonymous handler; it holds no state of its own
     * and forwards to this class's methods, which lets the bind, unbind, upgrade and new-game
     * handlers delegate to it.
     */
    protected val fpLoginCallback: ILoginHandler
        get() = object : ILoginHandler {
            override fun onGuestLoginSuccess(reply: FunReply<FPXUser>) {
                ExtUtils.logD("PlatformObteRexAccountBase::fpLoginCallback > onGuestLoginSuccess")
                FPA.lastLoginIsGuest(true)
                // The !! means a guest success with null data throws here, before any login event
                // is processed or reported.
                val fpxUserData = fp2fpxUserData(reply.data)!!
                LoginEventProcessor.processLoginSuccess(fpxUserData)
                BiUtil.fpxLoginDone(reply.data?.accountId, LoginType.Guest.socialName, true)
                // Guest logins skip loginVerify and go straight to nameAuthentication; the wrapper
                // carries a null login method, and its onFail is turned into a logout callback.
                nameAuthentication(fpxUserData, LoginSuccessCallback(null, object : Callback<JSONObject?> {
                    override fun callback(t: JSONObject?) {}
                    override fun onFail(code: Int, msg: String?) {
                        logoutCallback2(code, msg)
                    }
                }))
            }

            override fun onSuccess(reply: FunReply<FPUser>) {
                ExtUtils.logD("PlatformObteRexAccountBase::fpLoginCallback > onSuccess")
                // A normal account success is not final: the uid and session key still go to
                // server verification in loginVerify, which decides the outcome.
                loginVerify(reply.data!!)
            }

            override fun onFail(code: Int, msg: String?, isGuest: Boolean) {
                // Code 130001 is reported as-is with a fixed message and all views are closed; for
                // example, a guest failure with 130001 reports 130001, not 10107. The analytics
                // social type is "fp" or the guest name.
                if (code == 130001) {
                    val socialType = if (isGuest) LoginType.Guest.socialName else "fp"
                    loginFailureCallback2(code, "login fail, service stopped", null, Runnable {
                        BiUtil.fpxLoginDone(null, socialType, false, "$code | $msg")
                    })
                    FunViewManager.cleanAllViews()
                } else if (isGuest) {
                    // Any other guest failure collapses to 10107, while the analytics Runnable
                    // keeps the original code and message.
                    ExtUtils.logD("PlatformObteRexAccountBase::fpLoginCallback > onFail, is guest")
                    loginFailureCallback2(
                        10107,
                        "guest login fail", null,
                        Runnable { BiUtil.fpxLoginDone(null, LoginType.Guest.socialName, false, "$code | $msg") },
                    )
                } else {
                    // For example, code 401 is reported as 10100, while the analytics Runnable
                    // still records "401 | msg".
                    ExtUtils.logD("PlatformObteRexAccountBase::fpLoginCallback > onFail, not guest: $code")
                    // -12345 原样回调，其余统一为 10100
                    loginFailureCallback2(
                        if (code == -12345) code else 10100,
                        "fp login fail",
                        null,
                        Runnable { BiUtil.fpxLoginDone(null, "fp", false, "$code | $msg") },
                    )
                }
            }

            override fun onLogout() {
                ExtUtils.logD("PlatformObteRexAccountBase::fpLoginCallback > onLogout")
                // A logout raised by the module runs the full logout path here, which calls
                // FPA.logout and then reports logoutCallback2(1).
                logout()
            }

            override fun closeView() {}
        }


    /**
     * The string-config overload does nothing; the JSONObject overload below does the work.
     */
    @Deprecated("")
    override fun attachBaseContext(context: Context?, config: String?) {}

    override fun attachBaseContext(context: Context?, config: JSONObject?): Boolean {
        super.attachBaseContext(context, config)
        FunLog.d("PlatformObteRexAccountBaseBase::attachBaseContext: {0}", config)
        // Signature fingerprints are printed through ThreadUtil.exec rather than inline, and the
        // method returns true without waiting for them.
        ThreadUtil.exec {
            AppUtils.printSHA1(context)
            AppUtils.printKeyHash(context)
        }
        return true
    }


    override fun appOnCreate(context: Context) {
        super.appOnCreate(context)
        ExtUtils.logD("PlatformObteRexAccountBaseBase::appOnCreate")
        // Routes platform toasts to FPToast; the delayed overload passes the delay as FPToast's
        // third argument.
        ToastProxy.setToastImpl(object : ToastProxy.IToast() {
            override fun show(msg: String?, isSuccess: Boolean) {
                FPToast.show(msg, isSuccess)
            }

            override fun show(delayMs: Long, msg: String?, isSuccess: Boolean) {
                FPToast.show(msg, isSuccess, delayMs)
            }
        })
    }


    override fun hasUserCenter(params: Map<String, Any?>?): Boolean {
        // Reports a user center as available for any params, null included.
        return true
    }

    protected open fun obteRexUserCenterInit(info: FPInfo) {
        ExtUtils.logD("PlatformObteRexAccountBase::obteRexUserCenterInit")
        // The module gets the parsed config first, then the FPX handler it calls back into for
        // guest checks, account deletion, user updates and new users.
        FPA.init(info)
        FPA.setFpxHandler(object : FPXHandler() {
            override fun checkGuestLogin(
                code: Int,
                msg: String?,
                fpxUser: FPXUser,
                iFunReply: (FunReply<FPXUser>) -> Unit,
                riskHandler: IRiskHandler?,
            ) {
                // The first lambda takes no arguments, so the reply is built from this method's
                // own code and msg; it counts as success only when that code is 1. For example,
                // code 0 yields a failed FunReply that still carries the same user.
                PlatformApi.checkGuestLogin(code, msg, fp2fpxUserData(fpxUser), {
                    iFunReply(FunReply(code == 1, code, msg, fpxUser))
                }, { guestOauth ->
                    riskHandler?.onLogin(guestOauth)
                })
            }

            override fun deleteAccount() {
                val fpUser = FPA.fpUser()
                // Deletion is delegated by name to the privacy module through FPX.call, with the
                // current fp_uid (null when there is no user). Module views are cleared only from
                // the onDeleteSuccess Runnable.
                FPX.call(
                    "privacy", "deleteAccount", mutableMapOf(
                        "fp_uid" to fpUser?.fpUid,
                        "onDeleteSuccess" to Runnable {
                            FPA.cleanAllView()
                        }
                    )
                )
            }

            override fun updateFpxUser(fpxUser: FPXUser?) {
                // A null user is ignored, so stored user data is left as it was.
                if (fpxUser != null) {
                    FPXData.getInstance().updateUserData(fp2fpxUserData(fpxUser))
                }
            }

            override fun onNewUser(fpxUser: FPXUser?) {
                // A null user converts to null and skips all three steps; otherwise log agent info
                // is set before the new user is reported and dispatched.
                val userData = fp2fpxUserData(fpxUser)
                if (userData != null) {
                    LoginEventProcessor.setLogAgentUserInfo(userData)
                    LoginEventProcessor.reportNewUser(userData)
                    LoginEventProcessor.dispatchNewUser(userData)
                }
            }
        })
    }

    override fun init() {
        super.init()
        FunLog.d("PlatformObteRexAccountBase::init")
        // Each init call creates a new FPInfo, so a second init discards the earlier parsed
        // config.
        this.obteRexConfig = FPInfo()
        this.parseConfig(obteRexConfig!!)
    }

    override fun setLang(params: MutableMap<String, Any?>) {
        super.setLang(params)
        val lang = params["lang"]?.toString()
        // FPA config is refreshed only for a non-blank lang; super.setLang runs either way.
        if (!lang.isNullOrBlank()) {
            FPA.refreshConfig()
        }
    }

    protected open fun parseConfig(obteRexConfig: FPInfo) {
        // getExtrConfig supplies the extra options, such as quick login, guest button and social
        // settings, that parseFPConfig reads.
        val isOK = parseFPConfig(obteRexConfig, this.getExtrConfig())
        if (!isOK) {
            ExtUtils.logE("PlatformObteRexAccountBase::parseConfig > config parse failed")
            // A parse failure reports 10200 through initCallback and never initializes FPA.
            initCallback(10200, "配置参数解析错误")
        } else {
            try {
                obteRexUserCenterInit(obteRexConfig)
            } catch (ex: Throwable) {
                ExtUtils.logE("PlatformObteRexAccountBase::parseConfig > ObteRex account init failed", ex)
                initCallback(
                    10200,
                    "FunPlus账号模块初始化失败：" + (ex.message ?: "")
                )
                return
            }
            // Reached only after parsing and module init have both succeeded.
            onFunAccountInitSuccess()
        }
    }

    protected open fun onFunAccountInitSuccess() {
        // Open so a subclass can replace the success report; the default sends 1/"ok" straight
        // through PlatformCallback.
        PlatformCallback.getInstance().initCallback(1, "ok")
    }

    /**
     * 登录功能
     *
     * @param params social_type（或 loginType）为空则 ObteRex 账号登录，Guest 为游客登录，其余为第三方登录
     */
    override fun login(params: MutableMap<String, Any?>?) {
        ExtUtils.logD("PlatformObteRexAccountBase::login > $params")
        // social_type wins, and loginType is the fallback. For example, with no social_type, a
        // loginType equal to Guest's social name in any letter case starts guest login.
        val loginType = FunMapUtil.getString(params, "social_type", FunMapUtil.getString(params, "loginType"))
        if (loginType.isEmpty()) {
            // The account login reports "fp" to analytics and returns early, so the shared report
            // below runs only for guest and third-party types.
            this.obterexLogin()
            BiUtil.fpxLogin("fp")
            return
        } else if (LoginType.Guest.socialName.equals(loginType, true)) {
            this.guestLogin()
        } else {
            this.thirdLogin(loginType)
        }
        BiUtil.fpxLogin(loginType)
    }

    /**
     * 使用二维码登录
     */
    override fun qrcodeLogin(params: MutableMap<String?,Any?>?) {
        ExtUtils.logD("PlatformObteRexAccountBase::qrcodeLogin > $params")
        // Requires an existing account session; otherwise -2 is reported and FPA is not called.
        if (!FPA.isLogin()) {
            qrcodeLoginCallback(-2, "must login account", null)
            return
        }
        FPA.qrcodeLogin(object : Callback<JSONObject?> {
            override fun callback(data: JSONObject?) {
                qrcodeLoginCallback(1, "ok", data)
            }

            override fun onFail(code: Int, msg: String?) {
                // 111101 转为 -3 回调
                val errorCode = if (code == 111101) -3 else code
                // Any other code goes out unchanged (for example, 500 stays 500) with no data.
                qrcodeLoginCallback(errorCode, msg, null)
            }
        })
    }

    protected open fun qrcodeLoginCallback(ret: Int, msg: String?, data: JSONObject?) {
        // Open hook that reports through the wrapper under platform/qrcodeLogin.
        BaseWrapperManager.getInstance().wrapperCallback("platform", "qrcodeLogin", ret, msg, data)
    }

    /**
     * 绑定账号
     *
     * @param params social_type（或 type）为要绑定的类型
     */
    override fun bind(params: MutableMap<String, Any?>?) {
        ExtUtils.logD("PlatformObteRexAccountBase::bind > $params")
        // Same fallback as login, but with "type" as the second key.
        val loginType = FunMapUtil.getString(params, "social_type", FunMapUtil.getString(params, "type"))

        // Binding needs a logged-in account; without one, 10106 is reported and FPA is not called.
        if (FPA.isLogin()) {
            FPA.bind(loginType, fpBindCallback())
            return
        }
        PlatformCallback.getInstance().bindCallback(
            10106,
            "must login account",
            null
        )
    }

    private fun fpBindCallback() : ILoginHandler {
        // Only success and failure are overridden, so guest success, logout and closeView fall
        // through to the standard login handler. Every failure becomes 10106 with the original
        // code in the message, for example "bind fail | 500".
        return object : ILoginHandler by fpLoginCallback {
            override fun onSuccess(reply: FunReply<FPUser>) {
                PlatformCallback.getInstance().bindCallback(
                    1,
                    "bind success",
                    null
                )
            }

            override fun onFail(code: Int, msg: String?, isGuest: Boolean) {
                PlatformCallback.getInstance()
                    .bindCallback(
                        10106,
                        "bind fail | $code",
                        null
                    )
            }
        }
    }

    /**
     * 账号解绑
     *
     * @param params social_type（或 type）为要解绑的类型
     */
    override fun unbind(params: MutableMap<String, Any?>?) {
        ExtUtils.logD("PlatformObteRexAccountBase::unbind: {0}", params)
        val loginType = FunMapUtil.getString(params, "social_type", FunMapUtil.getString(params, "type"))

        // Mirrors bind with 10105 as the failure code; for example, a failure with code 7 reports
        // 10105 and "unbind fail | 7".
        if (FPA.isLogin()) {
            FPA.unbind(loginType, fpUnbindCallback())
            return
        }
        PlatformCallback.getInstance().unbindCallback(
            10105,
            "must login account",
            null
        )
    }

    private fun fpUnbindCallback() : ILoginHandler {
        // Same delegation as the bind handler: only onSuccess and onFail differ from the standard
        // login handler.
        return object : ILoginHandler by fpLoginCallback {
            override fun onSuccess(reply: FunReply<FPUser>) {
                PlatformCallback.getInstance()
                    .unbindCallback(
                        1,
                        "unbind success",
                        null
                    )
            }

            override fun onFail(code: Int, msg: String?, isGuest: Boolean) {
                PlatformCallback.getInstance()
                    .unbindCallback(
                        10105,
                        "unbind fail | $code",
                        null
                    )
            }
        }
    }

    /**
     * 游客登录
     */
    protected open fun guestLogin() {
        FunLog.d("PlatformObteRexAccountBase::guestLogin")
        // Results go through the shared handler, so a guest success reaches nameAuthentication
        // directly, without loginVerify.
        FPA.guestLogin(fpLoginCallback)
    }

    /**
     * ObteRex 普通账号登录
     */
    protected open fun obterexLogin() {
        FunLog.d("PlatformObteRexAccountBase::obterexLogin")
        FPA.login(fpLoginCallback)
    }

    /**
     * 第三方登录
     */
    protected open fun thirdLogin(type: String) {
        ExtUtils.logD("PlatformObteRexAccountBase::thirdLogin > type: {0}", type)
        val loginType = LoginType.fromName(type)
        // Types that LoginType does not treat as social types fall back to the normal account
        // login instead of failing.
        if (with(LoginType) { loginType.isSocialType }) {
            FPA.thirdLogin(loginType, fpLoginCallback)
        } else {
            obterexLogin()
        }
    }

    /**
     * 登录成功后处理：更新用户数据并回调登录结果
     */
    protected open fun nameAuthentication(userData: FPXUserData, callback: Callback<JSONObject?>) {
        // Only a LoginSuccessCallback carries a login method; any other Callback yields null from
        // the as? cast.
        val callbackType = callback as? LoginSuccessCallback
        val userInfo = FunJson.toJObject(userData.loginData)
        // User data is stored in FPXData before the tip, the callback and loginCallback2, so code
        // run from them sees the new user.
        FPXData.getInstance().updateUserData(userData)

        // Shows the current FP user's login type icon and display name, or the guest icon and text
        // when FPA has no user; the !! expects that user's loginType to be set.
        if (FPA.isShowLoginToast()) {
            FPA.fpUser()?.let {
                PlatformTipsView.showView(it.loginType!!.icon, it.displayName)
            } ?: PlatformTipsView.showView(LoginType.Guest.icon, ExtUtils.resString("fpx_fp_login_guest"))
        }

        // The passed callback runs before the platform login callback; on the loginVerify path,
        // this is where FPA.loginSuccess happens.
        callback.callback(userInfo)
        // The method is kept only when accountId is non-blank; for example, an accountId of "" or
        // null gives null even when a method was resolved.
        val loginMethod = callbackType?.loginMethod?.takeIf { userData.accountId?.isNotBlank() ?: false }
        // An exception from the login callback is logged and not rethrown, so the caller's flow
        // continues.
        try {
            loginCallback2(1, "login success", userInfo, loginMethod)
        } catch (e: Exception) {
            FunLog.e("PlatformObteRexAccountBase::loginCallback2 > exception", e)
        }
    }

    override fun baseAccountInfo(params: MutableMap<String, Any>?): JSONObject {
        val jsonObject = super.baseAccountInfo(params)
        // The base account info is extended by FPA, keyed by the stored userId.
        FPA.appendAccountInfo(jsonObject, FPXData.getInstance().getUserData().userId)
        ExtUtils.logD("PlatformObteRexAccountBase::baseAccountInfo > $jsonObject")
        return jsonObject
    }

    fun getFpUserSessionKey(params: MutableMap<String, Any?>?): String {
        // Returns an empty string when no FP user is logged in or the session key is null.
        return FPA.fpUser()?.sessionKey ?: ""
    }

    /**
     * 刷新绑定信息
     */
    fun refreshBindInfo(params: MutableMap<String, Any?>?) {
        FunLog.d("PlatformObteRexAccountBase::refreshBindInfo > {0}", params)
        FPA.refreshBindInfo(
            FunMapUtil.getString(params, "social_type"),
            object : Callback<FPUser.BindInfo> {
                // Success reports the whole account info from baseAccountInfo(null), not the
                // BindInfo received.
                override fun callback(t: FPUser.BindInfo?) {
                    BaseWrapperManager.getInstance().wrapperCallback(
                        "platform",
                        "refreshBindInfo",
                        1,
                        "success",
                        baseAccountInfo(null)
                    )
                }

                override fun onFail(code: Int, msg: String?) {
                    // Code 1 becomes 0, so a failure never reaches the wrapper with the success
                    // code; other codes pass through.
                    BaseWrapperManager.getInstance().wrapperCallback(
                        "platform",
                        "refreshBindInfo",
                        if (code == 1) 0 else code,
                        msg,
                        null
                    )
                }
            }
        )
    }

    /**
     * 注销账号
     */
    override fun logout() {
        ExtUtils.logD("PlatformObteRexAccountBase::logout")
        // FPA is logged out before the platform logout callback is sent.
        FPA.logout()
        logoutCallback2(1, "logout success")
    }

    /**
     * 退出游戏
     */
    override fun exit() {
        ExtUtils.logD("PlatformObteRexAccountBase::exit")
        // exitCallback fires only from the exit view's lambda, so nothing is reported unless that
        // view invokes it.
        PlatformViewHelper.getInstance().showExitView(FunSdk.getActivity()) {
            PlatformCallback.getInstance().exitCallback(1, "ok")
        }
    }

    override fun openUserCenter(params: MutableMap<String, Any?>?) {
        FunLog.d("PlatformObteRexAccountBase::openUserCenter > {0}", params)
        // Without a session, the user center request starts a login with no parameters instead.
        if (FPA.isLogin()) {
            FPA.openUserCenter(fpLoginCallback)
        } else {
            login(null)
        }
    }

    /**
     * 开启一次新游戏
     *
     */
    override fun startNewGame(params: MutableMap<String, Any?>?) {
        FunLog.d("PlatformObteRexAccountBase::startNewGame > {0}", params)
        // A dedicated handler: success reports the new user's loginData through the wrapper
        // without running loginVerify, while guest success, logout and closeView reuse the shared
        // handler.
        FPA.startNewGame(object : ILoginHandler {
            override fun onGuestLoginSuccess(reply: FunReply<FPXUser>) {
                fpLoginCallback.onGuestLoginSuccess(reply)
            }

            override fun onSuccess(reply: FunReply<FPUser>) {
                val data = FunJson.toJObject(reply.data?.fpxUser?.loginData)
                BaseWrapperManager.getInstance()
                    .wrapperCallback("platform", "startNewGame", 1, "start new game success", data)
            }

            override fun onFail(code: Int, msg: String?, isGuest: Boolean) {
                // 130001 closes all views as in login; any other code is passed through unchanged
                // rather than remapped.
                if (code == 130001) {
                    BaseWrapperManager.getInstance()
                        .wrapperCallback("platform", "startNewGame", code, "service stopped", null)
                    FunViewManager.cleanAllViews()
                    return
                }
                BaseWrapperManager.getInstance()
                    .wrapperCallback("platform", "startNewGame", code, "start new game failed", null)
            }

            override fun onLogout() {
                fpLoginCallback.onLogout()
            }

            override fun closeView() {
                fpLoginCallback.closeView()
            }
        })
    }

    protected fun loginVerify(fpUser: FPUser) {
        ExtUtils.logD("PlatformObteRexAccountBase::loginVerify > fpUser: $fpUser")
        // Verification sends the FP uid as userId and the session key as token.
        val account = AccountInfo()
        account.userId = fpUser.fpUid.toString()
        account.token = fpUser.sessionKey
        PlatformApi.loginVerify(account) { result ->
            when (result.code) {
                1 -> {
                    // On success, the last login is marked non-guest, risk trace and analytics are
                    // updated, and nameAuthentication gets the server-verified data (result.data),
                    // not the FP user.
                    FPA.lastLoginIsGuest(false)
                    FPXTraceRisk.getInstance().loginPassportCheck("success", result.code, result.msg)
                    BiUtil.fpxLoginDone(result.data.accountId, fpUser.loginType?.socialName, true)
                    nameAuthentication(result.data, LoginSuccessCallback(resolveLoginMethod(fpUser), object : Callback<JSONObject?> {
                        override fun callback(t: JSONObject?) {
                            // Runs inside nameAuthentication before loginCallback2: the verified
                            // data is attached to the FP user and FPA is told of the success. For
                            // non-guest logins, the verified accountId is passed to
                            // deleteGuestAccount.
                            fpUser.fpxUser = fpx2fpUserData(result.data)
                            FPA.loginSuccess(fpUser)
                            if (fpUser.loginType != LoginType.Guest && fpUser.fpxUser != null) {
                                FPA.deleteGuestAccount(fpUser.fpxUser!!.accountId)
                            }
                        }

                        override fun onFail(code: Int, msg: String?) {
                            logoutCallback2(code, msg)
                        }
                    }))
                }

                110018 -> {
                    // Shows the block view with the server message and records a failed login for
                    // analytics; this branch makes no loginFailureCallback2 call.
                    FPA.showAccountBlockView(result.msg)
                    BiUtil.fpxLoginDone(null, fpUser.loginType?.socialName, false, "${result.code} | ${result.msg}")
                }

                130001 -> {
                    // Reports the server code and message as-is and closes all views.
                    loginFailureCallback2(result.code, result.msg, null, Runnable {
                        BiUtil.fpxLoginDone(null, fpUser.loginType?.socialName, false, "${result.code} | ${result.msg}")
                    })
                    FunViewManager.cleanAllViews()
                }

                else -> {
                    ExtUtils.logE("PlatformObteRexAccountBase::loginVerify > loginVerify fail: ${result.msg}")
                    // Code 101000 shows a localized network error toast instead of the server
                    // message. FPA is then logged out, and the callback carries 10108 with the
                    // original result.msg.
                    val msg = if (result.code == 101000) ExtUtils.resString("fpa__network_err") else result.msg
                    FPToast.show(msg, false)
                    FPA.logout()
                    loginFailureCallback2(10108, result.msg, null, Runnable {
                        // The failure risk trace runs inside the reporter Runnable, unlike the
                        // success path, which calls it directly.
                        FPXTraceRisk.getInstance().loginPassportCheck("fail", result.code, result.msg)
                        BiUtil.fpxLoginDone(null, fpUser.loginType?.socialName, false, "${result.code} | ${result.msg}")
                    })
                }
            }
        }
   }

    private fun resolveLoginMethod(fpUser: FPUser): String? {
        // An Empty method, a blank name or "unknown" in any case becomes null; for example, a
        // socialName of "UNKNOWN" yields null.
        return fpUser.loginMethod.let {
            if (LoginType.Empty == it) null else it
        }?.socialName?.takeIf { it.isNotBlank() && !"unknown".equals(it, ignoreCase = true) }
    }

    @Deprecated("")
    open fun upgrade(params: MutableMap<String, Any?>?) {
        FunLog.d("PlatformObteRexAccountBase::upgrade > {0}", params)
        val loginType = FunMapUtil.getString(params, "social_type", FunMapUtil.getString(params, "type"))

        // Without a session, it only logs a warning and sends no upgrade callback.
        if (FPA.isLogin()) {
            FPA.upgrade(loginType, fpUpgradeCallback())
            return
        }
        ExtUtils.logW("PlatformObteRexAccountBase::upgrade > fail, must login first")
    }

    private fun fpUpgradeCallback() : ILoginHandler {
        return object : ILoginHandler by fpLoginCallback {
            override fun onSuccess(reply: FunReply<FPUser>) {
                PlatformCallback.getInstance().upgradeCallback(
                    1,
                    "bind success",
                    null
                )
            }

            override fun onFail(code: Int, msg: String?, isGuest: Boolean) {
                // 130001 closes views before reporting; other codes become 10106 with the original
                // code at the end of the message.
                if (code == 130001) {
                    FunViewManager.cleanAllViews()
                    PlatformCallback.getInstance().upgradeCallback(code, "service stopped", null)
                    return
                }
                PlatformCallback.getInstance()
                    .upgradeCallback(
                        10106,
                        "socialOnlyBindWithType error:plz check params: $code",
                        null
                    )
            }
        }
    }

    /**
     * Carries the login method alongside a delegate; nameAuthentication reads loginMethod after an
     * as? cast, and both callback methods forward unchanged.
     */
    private class LoginSuccessCallback(
        val loginMethod: String?,
        private val delegate: Callback<JSONObject?>
    ) : Callback<JSONObject?> {
        override fun callback(t: JSONObject?) = delegate.callback(t)

        override fun onFail(code: Int, msg: String?) = delegate.onFail(code, msg)
    }

    /**
     * The *2 methods are open pass-throughs to the template's callbacks, so a subclass can
     * intercept each result.
     */
    open fun loginCallback2(ret: Int, msg: String?, data: JSONObject?) {
        loginCallback(ret, msg, data)
    }

    open fun loginCallback2(ret: Int, msg: String?, data: JSONObject?, loginMethod: String?) {
        loginCallback(ret, msg, data, loginMethod)
    }

    /**
     * accountResultReporter carries the analytics work for the failure; it is handed to
     * loginCallbackWithFailureReport rather than run here.
     */
    open fun loginFailureCallback2(ret: Int, msg: String?, data: JSONObject?, accountResultReporter: Runnable) {
        loginCallbackWithFailureReport(ret, msg, data, accountResultReporter)
    }

    open fun logoutCallback2(ret: Int, msg: String?) {
        logoutCallback(ret, msg)
    }

    /**
     * 获取当前支持的社交类型
     *
     */
    fun getSocialList(params: MutableMap<String, Any?>?): String {
        // Builds a JSON array string of social names in the order FPA returns them; an empty list
        // gives "[]".
        val socialArr = JSONArray()
        for (loginType in FPA.supportSocialList()) {
            socialArr.put(loginType.socialName)
        }
        return socialArr.toString()
    }

    /**
     * Copies field by field, renaming channelUid to userId, uidCreateTs to userIdCreateTs and
     * delAccountTimeLeft to deleteAccountTimeDown.
     */
    fun fp2fpxUserData(fpxUser: FPXUser?): FPXUserData? {
        // The return inside run exits with the new object, so the final return null is reached
        // only for null input.
        fpxUser?.run {
            return FPXUserData().also {

                it.accountId = this.accountId
                it.userId = this.channelUid
                it.ticket = this.ticket
                it.loginData = this.loginData
                it.userIdCreateTs = this.uidCreateTs
                it.fpIdList = this.fpIdList
                it.currentFpId = this.currentFpId
                it.isNew = this.isNew
                it.sessionKey = this.sessionKey
                it.deleteAccountTimeDown = this.delAccountTimeLeft
                it.isFormal = this.isFormal

            }
        }
        return null
    }

    /**
     * Inverse of fp2fpxUserData with the same field renames; null input gives null.
     */
    fun fpx2fpUserData(fpxUser: FPXUserData?): FPXUser? {
        fpxUser?.run {
            return FPXUser().also {
                it.accountId = this.accountId
                it.channelUid = this.userId
                it.ticket = this.ticket
                it.loginData = this.loginData
                it.uidCreateTs = this.userIdCreateTs
                // fpIdList is appended to the list the new FPXUser already holds, not assigned.
                it.fpIdList.addAll(this.fpIdList)
                it.currentFpId = this.currentFpId
                it.isNew = this.isNew
                it.sessionKey = this.sessionKey
                it.isFormal = this.isFormal
                it.delAccountTimeLeft = this.deleteAccountTimeDown
            }
        }
        return null
    }

    companion object {
        /**
         * Fills info from the FPX config, the fp_account and account HTTP domain configs, and
         * mExtrConfig. Returns true only if every step runs without throwing; any Throwable is
         * logged and gives false, possibly leaving info partly filled.
         */
        fun parseFPConfig(info: FPInfo, mExtrConfig: JSONObject): Boolean {
            ExtUtils.logI("PlatformObteRexAccountBase::parseConfig")
            try {
                info.appId = ConfigTools.getFpxConfigByKey("app_id")?.toString()
                info.isSandbox = ConfigTools.isSandbox()
                info.packageId = ConfigTools.getFpxConfigByKeyToStr("package_id")
                info.channelId = ConfigTools.getFpxConfigByKeyToStr("channel_id")
                info.subChannelId = ConfigTools.getFpxConfigByKeyToStr("sub_channel_id")

                val httpConfig = ConfigTools.getHttpDomainConfig("fp_account")
                info.appSecret = FunJson.optString(httpConfig, "api_secret")
                info.apiKey = FunJson.optString(httpConfig, "api_key")
                // String.toByteArray encodes the IV text as UTF-8.
                info.apiIV = FunJson.optString(httpConfig, "api_iv").toByteArray()
                info.apiVersion = FunJson.optString(httpConfig, "api_version")

                info.smAppId = FunJson.optString(httpConfig, "sm_app_id")
                info.smOrganization = FunJson.optString(httpConfig, "sm_organization")

                info.serverUrl = ConfigTools.getHttpDomainUrl("fp_account")
                info.passportBackupUrls = FunSdkUtils.parseBackupDomains(FunJson.optString(httpConfig, "backup_domains"))
                // Quick login is on for any non-zero value and defaults to off, and
                // use_huawei_login counts only when it is exactly 1. The guest button defaults to
                // 1, so it shows unless is_guest_login_show is set otherwise; for example, 0 hides
                // it.
                info.isOpenQuickLogin = FunJson.optInt(mExtrConfig, "is_open_quick_login", 0) != 0
                info.isOpenHuaWeiLogin = FunJson.optInt(mExtrConfig, "use_huawei_login") == 1
                info.isOpenGuest = FunJson.optInt(mExtrConfig, "is_guest_login_show", 1) == 1
                info.globalMinors = FunJson.optInt(mExtrConfig, "minor_verification")
                info.richAuthId = FunJson.optString(mExtrConfig, "rich_auth_id")

                info.fpxAppId = ConfigTools.getFpxConfigByKeyToStr("app_id")
                info.fpxAppSecret = ConfigTools.getFpxConfigByKeyToStr("app_secret")
                info.fpxApiKey = "YOUR_FPX_API_KEY"
                info.fpxApiIV = "1234567890abcdef".toByteArray()
                info.fpxServerUrl = ConfigTools.getHttpDomainUrl("account")
                info.companyType = FunStrUtil.toInt(ConfigTools.getFpxConfigByKeyToStr("company_type"))

                val fpxConfig = ConfigTools.getHttpDomainConfig("account")
                info.fpxAccountBackupUrls = FunSdkUtils.parseBackupDomains(FunJson.optString(fpxConfig, "backup_domains"))
                // Social login settings come from the extra config, after all server settings are
                // in place.
                info.parseSocialConfig(mExtrConfig)
                // Device id and token are read last, at parse time.
                info.fpDeviceId = FunDevice.getFpDeviceId()
                info.fpDeviceToken = FunDevice.getFpDeviceToken()

                return true
            } catch (e: Throwable) {
                ExtUtils.logE("PlatformObteRexAccountBase::parseConfig", e)
            }
            return false
        }
    }

}
