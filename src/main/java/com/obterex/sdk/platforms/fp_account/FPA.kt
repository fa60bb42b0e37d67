/*
 * Entry point that the platform layer and the app call for account work. It keeps the game's info,
 * the login config and the FPX handler, and forwards login, bind, user-center and session calls to
 * AccountHandler and AccountManager. init() must run first, because refreshConfig() reads fpInfo
 * when it sets up social logins and quick login. The config starts from a regional default, is
 * replaced by the cached copy on init, and is replaced by the server's copy on each successful
 * refresh. UI calls are moved to the main thread before any view is built.
 */
package com.obterex.sdk.platforms.fp_account

import com.`milavia`.sdk.base.interfaces.Callback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.Config
import com.obterex.sdk.platforms.fp_account.data.FPInfo
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.IFpxHandler
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.manager.AccountHandler
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.manager.RichAuthHelper
import com.obterex.sdk.platforms.fp_account.social.SocialFactory
import com.obterex.sdk.platforms.fp_account.utils.SPCache
import com.obterex.sdk.platforms.fp_account.view.base.MsgDialog
import com.obterex.sdk.platforms.fp_account.view.user_center.AccountManageView
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * The account facade: FPX's platform layer calls it for login, bind and the user center.
 * isLogin and logout are JVM statics, since the app reaches them by reflection.
 */
object FPA {

    /**
     * The JVM getter is renamed so it does not clash with getFpInfo() below.
     */
    @get:JvmName("fpInfoValue")
    var fpInfo: FPInfo? = null
        private set

    /**
     * Java sees this getter as configValue, and config() is the static accessor.
     */
    @get:JvmName("configValue")
    var config: Config = defaultConfig()
        private set

    /**
     * Renamed for the same reason as fpInfo, since getFpxHandler() is declared below.
     */
    @get:JvmName("fpxHandlerValue")
    var fpxHandler: IFpxHandler? = null
        private set

    @JvmStatic
    fun getFpInfo(): FPInfo? = fpInfo

    @JvmStatic
    fun config(): Config = config

    @JvmStatic
    fun getFpxHandler(): IFpxHandler? = fpxHandler

    @JvmStatic
    fun setFpxHandler(handler: IFpxHandler?) {
        fpxHandler = handler
    }

    /**
     * Stores the game's info, starts from the cached config and fetches the server's.
     */
    @JvmStatic
    fun init(info: FPInfo) {
        ExtUtils.logD("FPA >> init")
        fpInfo = info
        // The cached config replaces the default only when the cache holds a non-empty string.
        SPCache.config()?.takeIf { it.isNotEmpty() }?.let {
            config = Config(FunJson.toJObject(it))
        }
        // Runs after fpInfo is set, because the launched block reads it.
        refreshConfig()
    }

    /**
     * Fetches the config again (after a language change, say); the cached one stays on failure.
     */
    @JvmStatic
    fun refreshConfig() {
        ExtUtils.getMainScope().launch {
            val ret = ApiUtil.fetchConfig()
            val newConfig = ret.data
            // A non-zero code or missing data keeps the current config.
            if (ret.code == 0 && newConfig != null) {
                config = newConfig
            }
            // Social logins are set up even when the fetch failed, using whichever config is
            // current.
            SocialFactory.init(fpInfo, config)
            val info = fpInfo
            val richAuthId = info?.richAuthId
            // Quick login starts only when it is enabled and has a non-empty id.
            if (info?.isOpenQuickLogin == true && !richAuthId.isNullOrEmpty()) {
                RichAuthHelper.init(ExtUtils.sdkActivity(), richAuthId)
            }
        }
    }

    @JvmStatic
    fun login(loginHandler: ILoginHandler?) = AccountHandler.login(loginHandler)

    @JvmStatic
    fun loginUI(loginHandler: ILoginHandler?) = AccountHandler.loginUi(true, loginHandler)

    @JvmStatic
    fun guestLogin(loginHandler: ILoginHandler?) = AccountHandler.fpxGuestLogin(loginHandler)

    @JvmStatic
    fun thirdLogin(type: LoginType, loginHandler: ILoginHandler) = AccountHandler.socialLogin(type, loginHandler)

    /** socialType is a LoginType's socialName ("mobile", "email", "wechat", ...). */
    @JvmStatic
    fun bind(socialType: String?, loginHandler: ILoginHandler) =
        AccountHandler.bind(LoginType.fromName(socialType), loginHandler)

    @JvmStatic
    fun unbind(socialType: String?, loginHandler: ILoginHandler) =
        AccountHandler.unbind(LoginType.fromName(socialType), loginHandler)

    @JvmStatic
    fun upgrade(socialType: String?, loginHandler: ILoginHandler) =
        AccountHandler.upgrade(LoginType.fromName(socialType), loginHandler)

    @JvmStatic
    fun qrcodeLogin(callback: Callback<JSONObject?>?) {
        // The cast changes only the erased generic type, so the nullable-typed callback passes
        // through without a runtime check.
        @Suppress("UNCHECKED_CAST")
        AccountHandler.qrcodeLogin(callback as Callback<JSONObject>?)
    }

    @JvmStatic
    fun openUserCenter(loginHandler: ILoginHandler?) {
        // The user center view is built on the main thread.
        ExtUtils.mainThread {
            ExtUtils.showFunView(AccountManageView(ExtUtils.sdkActivity(), loginHandler))
        }
    }

    /**
     * Passes the current session key, or null when nobody is signed in.
     */
    @JvmStatic
    fun startNewGame(loginHandler: ILoginHandler?) =
        AccountHandler.startNewGame(AccountManager.fpUser()?.sessionKey, loginHandler)

    @JvmStatic
    fun refreshBindInfo(socialType: String?, iBack: Callback<FPUser.BindInfo>) =
        AccountHandler.refreshBindInfo(LoginType.fromName(socialType), iBack)

    @JvmStatic
    fun loginSuccess(fpUser: FPUser?) = AccountManager.loginSuccess(fpUser)

    @JvmStatic
    fun lastLoginIsGuest(isGuest: Boolean) = AccountManager.lastLoginIsGuest(isGuest)

    @JvmStatic
    fun deleteGuestAccount(accountId: String?) = AccountManager.deleteHistoryGuestByAccountId(accountId)

    @JvmStatic
    fun showAccountBlockView(msg: String?) {
        ExtUtils.mainThread {
            // A null message shows as empty text.
            MsgDialog.make(ExtUtils.sdkActivity())
                .setTitle(ExtUtils.resString("fpa__notice"))
                .setMessage(msg ?: "")
                .setButtonText(ExtUtils.resString("fpa__confirm"))
                .show()
        }
    }

    @JvmStatic
    fun cleanAllView() = AccountHandler.cleanAllView()

    @JvmStatic
    fun isShowLoginToast(): Boolean = config.getShowLoginToast()

    /**
     * Login types come first and bind types after them, duplicates are dropped, and then the types
     * SocialFactory cannot serve are removed. For example, login [Phone, Email] and bind [Email]
     * give [Phone, Email] before filtering.
     */
    @JvmStatic
    fun supportSocialList(): List<LoginType> =
        (config.loginSupportTypeList + config.bindSupportTypeList).distinct().filter { SocialFactory.isSupport(it) }

    /**
     * Adds the signed-in account's binds ("social_bind") to the FPX account info, when the FPX
     * user is this account's.
     */
    @JvmStatic
    fun appendAccountInfo(json: JSONObject, userId: String?) {
        val user = AccountManager.fpUser() ?: return
        // A null userId matches only when the user has no FPX channel id, and any mismatch leaves
        // json untouched.
        if (user.fpxUser?.channelUid != userId) return
        FunJson.put(json, "fp_uid", user.fpUid)
        FunJson.put(json, "login_type", user.loginType?.socialName)
        FunJson.put(json, "display_name", user.displayName)
        // With no bind info the array stays empty but is still written.
        val binds = JSONArray()
        user.bindInfo?.forEach { bind ->
            binds.put(JSONObject().apply {
                put("social_type", bind.type.socialName)
                put("display_name", bind.displayName)
                put("social_info", JSONObject().apply {
                    put("id", bind.info.id)
                    put("name", bind.info.name)
                    put("email", bind.info.email)
                    put("avatar", bind.info.avatar)
                    put("extra", bind.info.extra)
                })
            })
        }
        FunJson.put(json, "social_bind", binds)
    }

    @JvmStatic
    fun fpUser(): FPUser? = AccountManager.fpUser()

    /**
     * Signed in means AccountManager holds a user.
     */
    @JvmStatic
    fun isLogin(): Boolean = AccountManager.fpUser() != null

    @JvmStatic
    fun logout() = AccountManager.logout()

    /**
     * The config used before any cache or server reply: Email for global apps, Phone otherwise.
     */
    private fun defaultConfig(): Config = if (ExtUtils.isGlobalApp()) {
        Config(LoginType.Email, listOf(LoginType.Email))
    } else {
        Config(LoginType.Phone, listOf(LoginType.Phone))
    }
}
