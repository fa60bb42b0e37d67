/*
 * Routes the SDK's account actions to views, backend calls and coroutine flows: picking a login
 * path, login and bind screens, guest creation, social sign-in, QR-code login confirmation and
 * social token refresh. Most entry points are synchronous. They read current state from
 * AccountManager, then open a view on ExtUtils.sdkActivity() or launch a coroutine on
 * ExtUtils.getMainScope() that runs a package-level flow function, and they report through
 * ILoginHandler or Callback. The QR path runs in a fixed order: qrcodeLogin checks for a non-guest
 * session and camera permission, startQrCodeScanner registers a lifecycle callback and opens the
 * scanner, handleQrScan fetches the ticket details with retries, showQrConfirmView displays them,
 * and submitQrAction sends the user's choice. Bind, unbind, upgrade and bind-info refresh share
 * one gate: when AccountManager.isNeedVerify() is true they open the verification grid and fail
 * with code 111101.
 */
package com.obterex.sdk.platforms.fp_account.manager

import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.interfaces.Callback
import com.`milavia`.sdk.base.permissions.FPPermissionParam
import com.`milavia`.sdk.base.permissions.FPermissionType
import com.`milavia`.sdk.base.utils.DeviceUtils
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunLanguageUtils
import com.`milavia`.sdk.base.utils.FunPermissionsUtil
import com.`milavia`.sdk.base.utils.FunViewManager
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.SdkInfo
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.FPXUser
import com.obterex.sdk.platforms.fp_account.data.LoginHistory
import com.obterex.sdk.platforms.fp_account.data.QrScanData
import com.obterex.sdk.platforms.fp_account.data.SocialTokenInfo
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.model.BindEmailModel
import com.obterex.sdk.platforms.fp_account.model.BindPhoneModel
import com.obterex.sdk.platforms.fp_account.model.FakeGuestVerifyModel
import com.obterex.sdk.platforms.fp_account.model.ResetLoginModel
import com.obterex.sdk.platforms.fp_account.social.SocialFactory
import com.obterex.sdk.platforms.fp_account.utils.Eagle
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.obterex.sdk.platforms.fp_account.view.login.EmailLoginView
import com.obterex.sdk.platforms.fp_account.view.login.HistoryLoginView
import com.obterex.sdk.platforms.fp_account.view.login.LoginConfirmView
import com.obterex.sdk.platforms.fp_account.view.login.PhoneLoginView
import com.obterex.sdk.platforms.fp_account.view.login.qr.activity.QrScanActivity
import com.obterex.sdk.platforms.fp_account.view.user_center.BindEmailView
import com.obterex.sdk.platforms.fp_account.view.user_center.BindPhoneView
import com.obterex.sdk.platforms.fp_account.view.user_center.LoginInfoGridView
import com.obterex.sdk.plugin.social.base.SocialInfo

import java.text.DateFormat
import java.util.Date

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Singleton that holds only constants; all account state it reads or changes lives in
 * AccountManager, FPA and the view and social factories.
 */
internal object AccountHandler {

    /**
     * Key under which the scanner's lifecycle callback is registered, and under which it is
     * unregistered if the scanner cannot be started.
     */
    private const val QR_CODE_LOGIN_LIFECYCLE_KEY = "fp_qr_code"
    /**
     * Request code passed to startActivityForResult when the scanner activity is opened.
     */
    private const val QR_CODE_LOGIN_REQUEST_CODE = 110002
    /**
     * Number of extra attempts after the first request, so withQrSystemErrorRetry sends at most 3
     * requests.
     */
    private const val QR_SYSTEM_ERROR_MAX_RETRIES = 2
    /**
     * Pause before each retry; with 2 retries the added wait is at most 600 ms.
     */
    private const val QR_SYSTEM_ERROR_RETRY_DELAY_MS = 300L

    /**
     * clean all view
     */
    internal fun cleanAllView() {
        // Closes the views registered under this SDK's name; views opened by the social factory
        // are closed separately by the next call.
        FunViewManager.closeAllView(SdkInfo.name())
        SocialFactory.closeAllView()
    }

    /**
     * 游戏的登录接口
     * 已登录过，走session登录
     * 未登陆过，如开启快速登录走fpx快速登录
     * 未登陆过，未开启快速登录，走正常登录流程
     */
    internal fun login(loginHandler: ILoginHandler?) {

        ExtUtils.logD("FPA >> AccountHandler::login")

        // The order of the when branches matters: a guest last login wins even if history exists,
        // and quick login is consulted only when there is no history at all.
        val isGuest = AccountManager.lastLoginIsGuest()
        val history = AccountManager.loginHistory()

        when {
            isGuest -> {
                fpxGuestLogin(loginHandler)
            }
            history.isNotEmpty() -> {
                fpLogin(loginHandler)
            }
            // Only an explicit true enables quick login; a null fpInfo or false falls through to
            // fpLogin, which opens the login UI when there is no last history.
            FPA.fpInfo?.isOpenQuickLogin == true -> {
                fpxGuestLogin(loginHandler)
            }
            else -> {
                fpLogin(loginHandler)
            }
        }
    }

    /**
     * Start QR code account operations scanner.
     */
    internal fun qrcodeLogin(callback: Callback<JSONObject>?) {
        // A session key exists here only for a logged-in non-guest user whose key is not blank;
        // guests and blank keys fall to the 111101 failure below.
        val sessionKey = AccountManager.fpUser()
            ?.takeIf { it.loginType != LoginType.Guest }
            ?.sessionKey
            ?.takeIf { it.isNotBlank() }

        if (sessionKey == null) {
            callback?.onFail(111101, "must login FP account")
            return
        }

        val param = FPPermissionParam(FPermissionType.CAMERA).apply {
            setTitle(ExtUtils.resString("fpa__notice"))
            setContent(ExtUtils.resString("fpa__scan_login_camera_hint"))
            setGo(ExtUtils.resString("fpa__scan_login_go_setting"))
            setCancel(ExtUtils.resString("fpa__scan_login_cancel"))
        }
        // The CAMERA entry counts as granted only when it holds the Int 1; a null map, a missing
        // entry or any other value is reported as failure -1888.
        FunPermissionsUtil.requestPermissions(param) { retMap ->
            val granted = retMap?.get(FPermissionType.CAMERA) as? Int == 1
            if (granted) {
                startQrCodeScanner(sessionKey, callback)
            } else {
                callback?.onFail(-1888, "camera permission denied")
            }
        }
    }

    private fun startQrCodeScanner(sessionKey: String, callback: Callback<JSONObject>?) {
        // The callback is registered before the activity starts, so the scan result can be
        // received through the lifecycle callback stored under the QR key.
        FunSdk.registerLifecycleCallback(
            QR_CODE_LOGIN_LIFECYCLE_KEY,
            StartQrCodeScannerLifecycleCallback(callback, sessionKey)
        )

        val startException = runCatching {
            val activity = ExtUtils.sdkActivity()
            val intent = QrScanActivity.createIntent(activity)
            activity.startActivityForResult(intent, QR_CODE_LOGIN_REQUEST_CODE)
        }.exceptionOrNull()
        // If building the intent or starting the activity throws, the registration is removed so
        // no callback for this attempt stays registered, and the caller gets code 10111 with the
        // exception message.
        if (startException != null) {
            FunSdk.unregisterLifecycleCallback(QR_CODE_LOGIN_LIFECYCLE_KEY)
            ExtUtils.logE("FPA >> AccountHandler::qrcodeLogin > start scanner fail", startException)
            callback?.onFail(10111, startException.message ?: "start qr scanner fail")
        }
    }

    /**
     * Request backend to parse the scanned QR ticket, then show the confirmation view.
     */
    internal suspend fun handleQrScan(qrTicket: String, sessionKey: String, callback: Callback<JSONObject>?) {
        // The backend lookup goes through the retry helper, so a reply with code 100001 is
        // re-requested up to twice before the final reply is used.
        val ret = withQrSystemErrorRetry {
            qrScanReply(sessionKey, qrTicket)
        }
        val scanData = ret.data
        // A successful reply with null data is treated as a failure too; the user sees the reply's
        // message as a toast and the callback gets the reply's code.
        if (!ret.success || scanData == null) {
            FPToast.show(ret.msg, false)
            callback?.onFail(ret.code, ret.msg)
            return
        }

        showQrConfirmView(qrTicket, sessionKey, scanData, callback)
    }

    private fun showQrConfirmView(
        qrTicket: String,
        sessionKey: String,
        scanData: QrScanData,
        callback: Callback<JSONObject>?
    ) {
        val confirmInfo = scanData.confirmInfo
        // Only the exact string "temporary" selects TEMPORARY; any other value, including null,
        // gives KEEP.
        val mode = if (confirmInfo.loginMode == "temporary") {
            LoginConfirmView.Mode.TEMPORARY
        } else {
            LoginConfirmView.Mode.KEEP
        }
        val info = LoginConfirmView.Info(
            confirmInfo.deviceName,
            confirmInfo.maskedAccount,
            formattedDateTimeFromUnixTimestamp(confirmInfo.requestTime),
            confirmInfo.location
        )
        // The listener keeps the ticket and session key so the button the user taps can be sent on
        // with the matching session.
        LoginConfirmView.showView(
            context = ExtUtils.sdkActivity(),
            info = info,
            mode = mode,
            listener = QrConfirmViewListener(qrTicket, sessionKey, callback)
        )
    }

    private fun formattedDateTimeFromUnixTimestamp(value: Any?): String {
        // The value is read as seconds since the Unix epoch; a non-number or null gives an empty
        // string, and 90 becomes 90000 ms, and 1.5 becomes 1500 ms.
        val seconds = (value as? Number)?.toDouble() ?: return ""
        // The date is medium style and the time short style, in the SDK's locale; any formatting
        // exception is turned into an empty string.
        return runCatching {
            DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM,
                DateFormat.SHORT,
                FunLanguageUtils.getLocale()
            ).format(Date((seconds * 1000).toLong()))
        }.getOrDefault("")
    }

    /**
     * Submit final QR confirmation action to backend.
     */
    internal fun submitQrAction(
        qrTicket: String,
        sessionKey: String,
        action: String,
        callback: Callback<JSONObject>?
    ) {
        // Runs on the main scope and hands off to the package-level submitQrAction of the same
        // name, which takes its arguments in a different order.
        ExtUtils.getMainScope().launch {
            com.obterex.sdk.platforms.fp_account.manager.submitQrAction(sessionKey, callback, action, qrTicket)
        }
    }

    internal fun isQrSessionActive(sessionKey: String): Boolean {
        val currentUser = AccountManager.fpUser() ?: return false
        // True only while the current user is not a guest and still holds the session key taken
        // when scanning began, so callers can tell whether a logout or account switch happened in
        // between.
        return currentUser.loginType != LoginType.Guest && currentUser.sessionKey == sessionKey
    }

    internal suspend fun <T> withQrSystemErrorRetry(request: suspend () -> FunReply<T>): FunReply<T> {
        // The first request always runs; each loop pass returns at once unless the code is 100001.
        // Example: codes 100001, 100001, 0 give three requests and the third reply is returned.
        var ret = request()
        repeat(QR_SYSTEM_ERROR_MAX_RETRIES) {
            if (ret.code != 100001) {
                return ret
            }
            delay(QR_SYSTEM_ERROR_RETRY_DELAY_MS.toDuration(DurationUnit.MILLISECONDS))
            ret = request()
        }
        // Reached after both retries; the last reply is returned even if it still has code 100001.
        return ret
    }

    /**
     * 登录视图
     * @param defType 默认登录的方式
     * @param showRichAuth 是否显示RichAuth
     */
    internal fun loginByType(defType: LoginType, showRichAuth: Boolean, loginHandler: ILoginHandler?) {

        // Only Phone and Email open a view; any other type logs an error and the handler gets no
        // callback.
        when (defType) {
            LoginType.Phone -> loginByPhone(showRichAuth, loginHandler)
            LoginType.Email -> loginByEmail(loginHandler)
            else -> {
                ExtUtils.logE("FPA >> AccountHandler::loginByType > login type error: $defType")
            }
        }
    }

    internal fun loginByPhone(showRichAuth: Boolean, loginHandler: ILoginHandler?) {

        val mActivity = ExtUtils.sdkActivity()
        PhoneLoginView.showView(mActivity, showRichAuth, loginHandler)
    }

    internal fun loginByEmail(loginHandler: ILoginHandler?) {

        val mActivity = ExtUtils.sdkActivity()
        EmailLoginView.showView(mActivity, loginHandler)
    }

    /**
     * 绑定手机或邮箱
     */
    internal fun bindByType(type: LoginType, loginHandler: ILoginHandler?) {

        // Each bind view gets a model that wraps the caller's handler, so results are reported
        // through the handler passed in here.
        when (type) {
            LoginType.Phone -> {
                val mActivity = ExtUtils.sdkActivity()
                BindPhoneView.showView(mActivity, BindPhoneModel(loginHandler))
            }
            LoginType.Email -> {
                val mActivity = ExtUtils.sdkActivity()
                BindEmailView.showView(mActivity, BindEmailModel(loginHandler))
            }
            else -> {
                ExtUtils.logE("FPA >> AccountHandler::bindByType > login type error: $type")
            }
        }
    }

    /**
     * fp标准帐号登录
     * 有session、就走session登录
     * 无session，走loginUI
     */
    private fun fpLogin(loginHandler: ILoginHandler?) {

        ExtUtils.logD("FPA >> AccountHandler::fpLogin")

        // A Guest last entry still goes to the guest path; any other type reuses its stored
        // session, and no last entry opens the login UI with RichAuth enabled.
        val lastHistory = AccountManager.lastLoginHistory()
        if (lastHistory != null) {

            if (lastHistory.type == LoginType.Guest) {
                fpxGuestLogin(loginHandler)
            } else {
                sessionLogin(lastHistory, loginHandler)
            }
        } else {
            loginUi(true, loginHandler)
        }
    }

    /**
     * 登录视图界面
     */
    internal fun loginUi(showRichAuth: Boolean, loginHandler: ILoginHandler?) {
        ExtUtils.logD("FPA >> AccountHandler::loginUi")
        val history = AccountManager.loginHistory()
        ExtUtils.logD("FPA >> AccountHandler::loginUi > history.isEmpty: ${history.isEmpty()}")
        // With no history the form for the configured default type opens; otherwise the history
        // picker gets a mutable copy of the list.
        if (history.isEmpty()) {
            loginByType(FPA.config().defLoginType, showRichAuth, loginHandler)
        } else {
            val mActivity = ExtUtils.sdkActivity()
            HistoryLoginView.showView(mActivity, history.toMutableList(), loginHandler)
        }
    }

    internal fun sessionLogin(info: LoginHistory, loginHandler: ILoginHandler?) {

        ExtUtils.logD("FPA >> AccountHandler::sessionLogin")

        // The session login is a suspend flow, so it is launched on the main scope and this call
        // returns at once.
        ExtUtils.getMainScope().launch {
            sessionLoginFlow(info, loginHandler)
        }
    }

    /**
     * fpx登录，会自动创建fpx guest，游戏的匿名登录都使用该接口
     */
    internal fun fpxGuestLogin(
        loginHandler: ILoginHandler?,
        fromUI: Boolean = false
    ) {
        ExtUtils.logD("FPA >> AccountHandler::fpxGuestLogin")
        // fromUI is passed to the flow without change; the default false is used by the automatic
        // login paths above.
        ExtUtils.getMainScope().launch {
            fpxGuestLoginFlow(fromUI, loginHandler)
        }
    }

    internal suspend fun fpxGuestLoginSuccess(ret: FunReply<FPXUser>, loginHandler: ILoginHandler?) {
        // Requires ret.data to be non-null: the !! throws otherwise. fpUid is set only when
        // channelUid is non-empty and the user is formal, and toLong throws for a non-numeric
        // channelUid.
        val user = FPUser().apply {
            loginType = LoginType.Guest
            fpxUser = ret.data
            accountDisplayName = ExtUtils.resString("fpa__guest")
            ret.data!!.channelUid?.takeIf { it.isNotEmpty() }?.let {
                if (ret.data!!.isFormal) {
                    fpUid = it.toLong()
                }
            }
        }

        // The user is recorded as logged in before the fpx handler hears of it and before the bind
        // list is fetched.
        AccountManager.loginSuccess(user)

        // hand the new fpx user to the fpx handler
        FPA.fpxHandler?.updateFpxUser(user.fpxUser)

        ExtUtils.logD("FPA >> AccountHandler::fpxGuestLoginSuccess > isFormal: ${user.fpxUser!!.isFormal}")

        // An informal guest succeeds at once without fetching bind data.
        if (!user.fpxUser!!.isFormal) {
            loginHandler?.onGuestLoginSuccess(ret)
            return
        }

        //获取绑定信息到用户信息实体类中
        val bindRet = ApiUtil.askBindList(LoginType.Guest, user.fpxUser!!.channelUid?.toLong() ?: 0L)
        if (bindRet.success) {
            user.bindInfo = bindRet.data?.bindInfo
        } else {
            ExtUtils.logW("FPA >> AccountHandler::fpxGuestLoginSuccess > get bind list fail: $bindRet")
        }

        loginHandler?.onGuestLoginSuccess(ret)
    }

    /**
     * 重新游戏接口
     * @param sessionKey 可能为null
     */
    internal fun startNewGame(sessionKey: String?, loginHandler: ILoginHandler?) {
        ExtUtils.logD("FPA >> AccountHandler::startNewGame")
        // The player UUID is refreshed synchronously, before the coroutine starts.
        DeviceUtils.refreshPlayerUUID()
        ExtUtils.getMainScope().launch {
            startNewGameAndNotify(sessionKey, loginHandler)
        }
    }

    internal fun showFakeGuestVerifyView() {
        val activity = ExtUtils.sdkActivity()
        LoginInfoGridView.showView(activity, FakeGuestVerifyModel())
    }

    internal fun showResetLoginView() {
        val activity = ExtUtils.sdkActivity()
        LoginInfoGridView.showView(activity, ResetLoginModel())
    }

    internal fun upgrade(type: LoginType, loginHandler: ILoginHandler) {

        // A session that must be verified is sent to the verification grid and the handler fails
        // with 111101; BindManager is not called.
        if (AccountManager.isNeedVerify()) {
            showFakeGuestVerifyView()
            loginHandler.onFail(111101, "need verify account")
            return
        }

        BindManager.upgrade(type, loginHandler)
    }

    /**
     * 绑定接口
     */
    internal fun bind(type: LoginType, loginHandler: ILoginHandler) {

        // Same verification gate as upgrade; BindManager.bind runs only when no verification is
        // pending.
        if (AccountManager.isNeedVerify()) {
            showFakeGuestVerifyView()
            loginHandler.onFail(111101, "need verify account")
            return
        }

        BindManager.bind(type, loginHandler)
    }

    internal fun unbind(type: LoginType, loginHandler: ILoginHandler) {

        // Same verification gate as bind and upgrade, ahead of BindManager.unbind.
        if (AccountManager.isNeedVerify()) {
            showFakeGuestVerifyView()
            loginHandler.onFail(111101, "need verify account")
            return
        }

        BindManager.unbind(type, loginHandler)
    }

    internal fun socialLogin(type: LoginType, loginHandler: ILoginHandler) {

        // A failed authorization is passed straight to the handler with its own code and message;
        // only a success starts the backend login on the main scope.
        SocialFactory.auth(type) { authRet ->

            if (authRet.success) {
                ExtUtils.getMainScope().launch {
                    socialLoginFromAuth(type, authRet, loginHandler)
                }
            } else {
                loginHandler.onFail(authRet.code, authRet.msg)
            }
        }
    }

    internal suspend fun socialLogin(
        type: LoginType,
        info: SocialInfo<JSONObject>?,
        loginHandler: ILoginHandler
    ) {

        // The minors config supplies extra API parameters, and the login type is passed twice to
        // ApiUtil.socialLogin.
        val params = FPA.config().minors.apiParams()
        val loginRet = ApiUtil.socialLogin(type, info, params, type)
        if (loginRet.success) {
            AccountManager.loginSuccess(loginRet.data)
            loginHandler.onSuccess(loginRet)
        } else {
            // On failure the message is shown as a toast before the handler is told.
            FPToast.show(loginRet.msg, false)
            loginHandler.onFail(loginRet.code, loginRet.msg)
        }
        // The result is reported to Eagle after either outcome, with the same success flag, code
        // and message the handler got.
        Eagle.socialLoginRet(loginRet.success, type, loginRet.code, loginRet.msg)
    }

    internal fun refreshBindInfo(type: LoginType, iBack: Callback<FPUser.BindInfo>) {
        if (AccountManager.isNeedVerify()) {
            showFakeGuestVerifyView()
            iBack.onFail(111101, "need verify account")
            return
        }
        SocialFactory.auth(type) { authRet ->
            if (authRet.success) {
                // The authorization data is cast to SocialInfo<JSONObject> without a check before
                // the backend lookup.
                socialCheck(type, authRet.data as SocialInfo<JSONObject>) { ret ->
                    if (ret.success) {
                        // Even when the check succeeds, a user with no bind entry for this type is
                        // reported as a failure, using the successful reply's code and message.
                        val bindInfo = ret.data?.findBindInfo(type)
                        if (bindInfo != null) {
                            iBack.callback(bindInfo)
                        } else {
                            iBack.onFail(ret.code, ret.msg)
                        }
                    } else {
                        iBack.onFail(ret.code, ret.msg)
                    }
                }
            } else {
                iBack.onFail(authRet.code, authRet.msg)
            }
        }
    }

    internal fun getSocialInfo(
        type: LoginType,
        sessionKey: String,
        iBack: Callback<SocialTokenInfo>
    ) {
        ExtUtils.logD("FPA >> AccountHandler::getSocialInfo > type: ${type.socialName}")
        // The token lookup is a suspend flow, so it is launched on the main scope and this call
        // returns at once.
        ExtUtils.getMainScope().launch {
            getSocialInfoFlow(type, sessionKey, iBack)
        }
    }

    internal fun refreshSocial(
        type: LoginType,
        sessionKey: String,
        iBack: Callback<SocialTokenInfo>
    ) {
        ExtUtils.logD("FPA >> AccountHandler::refreshSocial > start auth, type: ${type.socialName}")
        // runCatching wraps the call to SocialFactory.auth; if that call throws, the caller gets
        // failure -3 with the exception message.
        val startAuthException = runCatching {
            SocialFactory.auth(type) { authRet ->
                ExtUtils.logD(
                    "FPA >> AccountHandler::refreshSocial > auth result, type: ${type.socialName}, code: ${authRet.code}"
                )
                // Every check in this callback fails with code -3: a failed authorization, an
                // empty authorization code, or a blank scope in the social data.
                if (!authRet.success) {
                    iBack.onFail(-3, authRet.msg)
                    return@auth
                }

                val code = authRet.data?.socialToken
                if (code.isNullOrEmpty()) {
                    iBack.onFail(
                        -3,
                        "Discord authorization code is empty"
                    )
                    return@auth
                }

                // Social data that is not a JSONObject gives a null scope and so fails the blank
                // check below.
                val discordSocialData = authRet.data?.socialData as? JSONObject
                val scope = discordSocialData?.optString("scope")
                if (scope.isNullOrBlank()) {
                    iBack.onFail(
                        -3,
                        "Discord authorization scope is empty"
                    )
                    return@auth
                }

                ExtUtils.getMainScope().launch {
                    // The code and the full social data object are passed on, with this object as
                    // the handler the flow can call back into.
                    refreshSocialFlow(type, sessionKey, code, discordSocialData, this@AccountHandler, iBack)
                }
            }
        }.exceptionOrNull()
        if (startAuthException != null) {
            ExtUtils.logE("FPA >> AccountHandler::refreshSocial > start auth exception", startAuthException)
            iBack.onFail(
                -3,
                startAuthException.message ?: "start Discord auth failed"
            )
        }
    }

    internal fun dispatchSocialTokenResult(
        operation: String,
        ret: FunReply<SocialTokenInfo>,
        iBack: Callback<SocialTokenInfo>
    ) {
        // The operation name is used only in the log line.
        ExtUtils.logD("FPA >> AccountHandler::$operation > result, code: ${ret.code}")
        // A success with null data is reported as a failure with the reply's code and message.
        if (ret.success && ret.data != null) {
            iBack.callback(ret.data)
        } else {
            iBack.onFail(ret.code, ret.msg)
        }
    }

    private fun socialCheck(
        type: LoginType,
        socialInfo: SocialInfo<JSONObject>,
        iBack: (FunReply<FPUser>) -> Unit
    ) {
        // Bridges the callback-style caller to the suspend check; iBack receives the reply
        // produced by socialCheckAndBind.
        ExtUtils.getMainScope().launch {
            socialCheckAndBind(type, socialInfo, iBack)
        }
    }
}
