/*
 * Drives a one-click phone login through OneKeyLoginManager, with all state kept on the main
 * thread. init sets up the SDK once and then starts preLogin, which fetches phone info and passes
 * the result to any callbacks waiting for it. ifEnvReady lets a caller run only once a pre-login
 * result exists, and it uses up that result. openAuthPage shows the auth screen and sends its
 * outcome to handleAuthResult, which either falls back to phone login or sends the carrier token
 * to the server through exchangeToken. The flags in this object track init, pre-login and
 * auth-page state, and onHostWindowFocusChanged reads them to bring the auth task back to the
 * front.
 */
package com.obterex.sdk.platforms.fp_account.manager

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.utils.BiUtil
import com.shlogin.sdk.OneKeyLoginManager
import com.shlogin.sdk.tool.LoginUIConfig
import kotlinx.coroutines.launch

/**
 * One-click login manager.
 *
 * Lifecycle: init -> preLogin -> openAuthPage -> callback/close.
 */
internal object RichAuthHelper {

    private const val CODE_INIT_SUCCESS = 1022
    /**
     * Both openLoginAuth callbacks check this code: one to learn whether the page appeared, the
     * other to learn whether login on it succeeded.
     */
    private const val CODE_AUTH_SUCCESS = 1000
    private const val CODE_USER_CANCEL  = 1011
    /**
     * Passed to setTimeOutForPreLogin to bound the getPhoneInfo call that preLogin makes.
     */
    private const val PRE_LOGIN_TIMEOUT_SECONDS = 5

    private var isInit = false
    /**
     * True while a pre-login result is available and no caller has used it yet; ifEnvReady and
     * preLogin reset it when they hand it over.
     */
    private var isPreLogin = false
    /**
     * Stops a second getPhoneInfo from starting while one is in flight; callbacks that arrive
     * meanwhile wait in pendingReadyCallbacks.
     */
    private var isPreLoginRunning = false
    /**
     * Set before the SDK replies, so even a failed init blocks every later init call.
     */
    private var hasInitAttempted = false
    private var isAuthPageOpened = false
    /**
     * Guards onHostWindowFocusChanged against re-entry while it restores the task.
     */
    private var isRestoringAuthTask = false
    /**
     * Callbacks waiting for the in-flight pre-login: all of them run on success, and all are
     * dropped on failure or on init failure.
     */
    private val pendingReadyCallbacks = mutableListOf<() -> Unit>()

    internal fun init(activity: Activity, appId: String) {
        ExtUtils.mainThread {
            if (hasInitAttempted) {
                ExtUtils.logI("FPA >> RichAuthHelper::init > skip duplicate init")
                return@mainThread
            }
            hasInitAttempted = true
            ExtUtils.logI("FPA >> RichAuthHelper::init")

            val mgr = OneKeyLoginManager.getInstance()
            mgr.setDebug(ExtUtils.logEnable())
            mgr.setTimeOutForPreLogin(PRE_LOGIN_TIMEOUT_SECONDS)
            // The SDK callback is posted back to the main thread so the flags and the pending list
            // only ever change there.
            mgr.init(activity.applicationContext, appId) { code, result ->
                ExtUtils.mainThread {
                    if (code == CODE_INIT_SUCCESS) {
                        ExtUtils.logI("FPA >> RichAuthHelper::init > init success")
                        isInit = true
                        // A successful init starts pre-login at once with no callback, so a later
                        // ifEnvReady may find isPreLogin already set.
                        preLogin()
                    } else {
                        ExtUtils.logW("FPA >> RichAuthHelper::init > init fail: code=$code, result=$result")
                        isInit = false
                        clearPreLoginState()
                    }
                }
            }
        }
    }

    /**
     * Before init succeeds this call does nothing, and that onReady is discarded.
     */
    internal fun ifEnvReady(onReady: () -> Unit) {
        ExtUtils.mainThread {
            when {
                isPreLogin -> {
                    // The result is used up before onReady runs, so one pre-login never backs two
                    // auth pages.
                    isPreLogin = false
                    onReady()
                }

                // After init but before a result arrives, onReady is queued; if that pre-login
                // fails, onReady is dropped without notice.
                isInit -> preLogin(onReady)
                else -> Unit
            }
        }
    }

    internal fun preLogin(onReady: (() -> Unit)? = null) {
        ExtUtils.mainThread {
            when {
                isPreLogin -> {
                    // With no callback, a ready result is left alone, so repeated warm-up calls do
                    // nothing.
                    if (onReady != null) {
                        isPreLogin = false
                        onReady.invoke()
                    }
                }

                else -> {
                    onReady?.let(pendingReadyCallbacks::add)
                    // If init has not succeeded yet, the callback stays queued until the preLogin
                    // that a successful init starts.
                    if (isInit && !isPreLoginRunning) {
                        isPreLoginRunning = true
                        val mgr = OneKeyLoginManager.getInstance()
                        mgr.getPhoneInfo { code, result ->
                            ExtUtils.mainThread {
                                isPreLoginRunning = false
                                if (code == CODE_INIT_SUCCESS) {
                                    ExtUtils.logI("FPA >> RichAuthHelper::preLogin > preLogin success")
                                    isPreLogin = true
                                    // Waiting callbacks consume the pre-login result
                                    pendingReadyCallbacks.toList().also {
                                        // The list is copied and cleared first, so a callback that
                                        // adds to pendingReadyCallbacks does not change the list
                                        // being iterated.
                                        pendingReadyCallbacks.clear()
                                        // Example: two queued callbacks both run on this one
                                        // result and isPreLogin ends false; with none queued it
                                        // stays true for the next ifEnvReady.
                                        if (it.isNotEmpty()) isPreLogin = false
                                        it.forEach { cb -> cb.invoke() }
                                    }
                                } else {
                                    ExtUtils.logW("FPA >> RichAuthHelper::preLogin > preLogin fail: code=$code, result=$result")
                                    isPreLogin = false
                                    pendingReadyCallbacks.clear()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Used when init fails, so queued callbacks are dropped and a later preLogin can start a fresh
     * request.
     */
    private fun clearPreLoginState() {
        isPreLogin = false
        isPreLoginRunning = false
        pendingReadyCallbacks.clear()
    }

    internal fun openAuthPage(
        config: LoginUIConfig,
        loginHandler: ILoginHandler?,
        viewActions: ViewActions
    ) {
        ExtUtils.mainThread {
            val mgr = OneKeyLoginManager.getInstance()

            mgr.setActionListener { action, result, _ ->
                ExtUtils.mainThread {
                    when (action) {
                        // Action 2 stores whether the privacy box is agreed (result 1); action 3
                        // only records a login click; any other action is ignored.
                        2  -> FPA.fpInfo?.isDefAgreePrivacy = (result == 1)
                        3  -> BiUtil.onRichAuthClick("click_login")
                    }
                }
            }

            mgr.setAuthThemeConfig(config, null)

            mgr.openLoginAuth(
                true,
                { code, result ->
                    ExtUtils.mainThread {
                        if (code == CODE_AUTH_SUCCESS) {
                            ExtUtils.logI("FPA >> RichAuthHelper::openAuthPage > auth page shown")
                            // Marking the page open lets a later focus change in the host restore
                            // its task.
                            onAuthPageOpened()
                            viewActions.onAuthPageShown()
                            BiUtil.showRichAuthView(true)
                        } else {
                            ExtUtils.logW("FPA >> RichAuthHelper::openAuthPage > show failed: code=$code, result=$result")
                            viewActions.closeAuthView()
                            BiUtil.showRichAuthView(false)
                        }
                    }
                },
                { code, result ->
                    ExtUtils.mainThread {
                        handleAuthResult(code, result, loginHandler, viewActions)
                    }
                }
            )
        }
    }

    /**
     * The flags are cleared before the activity finishes, so a focus change during close does not
     * try to restore it; listeners are removed so the next openAuthPage starts fresh.
     */
    internal fun closeAuthPage() {
        ExtUtils.mainThread {
            onAuthPageClosed()
            val mgr = OneKeyLoginManager.getInstance()
            mgr.finishAuthActivity()
            mgr.removeAllListener()
        }
    }

    private fun onAuthPageOpened() {
        isAuthPageOpened = true
    }

    private fun onAuthPageClosed() {
        isAuthPageOpened = false
        isRestoringAuthTask = false
    }

    private fun handleAuthResult(
        code: Int,
        result: String,
        loginHandler: ILoginHandler?,
        viewActions: ViewActions
    ) {
        when (code) {
            CODE_AUTH_SUCCESS -> {
                // A blank token is handled like a failure and falls back to phone login.
                val token = FunJson.optString(FunJson.toJObject(result), "token")
                if (token.isBlank()) {
                    ExtUtils.logW("FPA >> RichAuthHelper::handleAuthResult > token is empty")
                    viewActions.closeAuthView()
                    AccountHandler.loginByPhone(false, loginHandler)
                    BiUtil.onRichAuthDone(false, "token is empty")
                } else {
                    // exchangeToken maps this carrier name to a numeric id for the server.
                    val carrier = OneKeyLoginManager.getInstance()
                        .getOperatorType(ExtUtils.sdkAppContext())
                    ExtUtils.logI("FPA >> RichAuthHelper::handleAuthResult > carrier=$carrier")
                    exchangeToken(token, carrier, loginHandler, viewActions)
                }
            }

            CODE_USER_CANCEL -> {
                viewActions.closeAuthView()
                BiUtil.onRichAuthClick("close_page")
                BiUtil.onRichAuthDone(false, result)
                // A cancel does not fall back to phone login; the handler receives -1888 instead.
                loginHandler?.onFail(-1888, "user cancel")
            }

            else -> {
                // Any other code closes the page and falls back to phone login.
                ExtUtils.logW("FPA >> RichAuthHelper::handleAuthResult > failed: code=$code, result=$result")
                viewActions.closeAuthView()
                AccountHandler.loginByPhone(false, loginHandler)
                BiUtil.onRichAuthDone(false, result)
            }
        }
    }

    private fun exchangeToken(
        token: String, carrierName: String?,
        loginHandler: ILoginHandler?,
        viewActions: ViewActions
    ) {
        // Carrier id sent to the server: 1 mobile, 2 unicom, 3 telecom, 0 unknown
        val carrier = when (carrierName) {
            "mobile",  "CMCC" -> 1
            "unicom",  "CUCC" -> 2
            "telecom", "CTCC" -> 3
            else              -> 0
        }
        // Example: carrierName "CUCC" maps to 2, and null maps to 0. The server call runs in a
        // coroutine, so this method returns at once.
        ExtUtils.getMainScope().launch {
            val reply = ApiUtil.mobileQuickLogin(token, carrier)
            // A successful reply closes the view whatever its code.
            if (reply.success) {
                viewActions.closeAuthView()
            }
            when (reply.code) {
                0 -> {
                    // Code 0 stores reply.data as the logged-in FPUser and passes the whole reply
                    // to the handler.
                    AccountManager.loginSuccess(reply.data as FPUser)
                    loginHandler?.onSuccess(reply)
                }

                // For 110002 the flow switches to the configured default login type and shows the
                // server message; the handler is left to that fallback login.
                110002 -> {
                    viewActions.closeAuthView()
                    AccountHandler.loginByType(
                        FPA.config().defLoginType, false, loginHandler
                    )
                    viewActions.showMessage(reply.msg)
                }

                // 110017 closes the view, while the else branch leaves it open and only shows the
                // message and fails.
                110017 -> {
                    viewActions.closeAuthView()
                    viewActions.showMessage(reply.msg)
                    loginHandler?.onFail(reply.code, reply.msg)
                }

                else -> {
                    viewActions.showMessage(reply.msg)
                    loginHandler?.onFail(reply.code, reply.msg)
                }
            }
            // Reported for every reply once its branch has run.
            BiUtil.onRichAuthDone(reply.success, reply.msg)
        }
    }

    /**
     * Meant to be called when the host window's focus changes: if the host regains focus while the
     * auth page is open, the auth activity's task is moved back to the front.
     */
    internal fun onHostWindowFocusChanged(
        hasWindowFocus: Boolean,
        onRestoreFailed: () -> Unit
    ) {
        ExtUtils.mainThread {
            // Ignores focus loss, a page that is not open, and re-entry during a restore.
            if (!hasWindowFocus || !isAuthPageOpened || isRestoringAuthTask) return@mainThread

            val authActivity = OneKeyLoginManager.getInstance().authActivity
            // A missing or finishing auth activity cannot be restored, so the caller's fallback
            // runs; isAuthPageOpened stays true.
            if (authActivity == null || authActivity.isFinishing || authActivity.isDestroyed) {
                ExtUtils.logW("FPA >> RichAuthHelper::onHostWindowFocusChanged > auth activity is unavailable")
                onRestoreFailed.invoke()
                return@mainThread
            }

            isRestoringAuthTask = true
            try {
                val activityManager =
                    authActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // moveTaskToFront can throw SecurityException when the app lacks REORDER_TASKS,
                // and that case goes to the catch block.
                activityManager.moveTaskToFront(authActivity.taskId, 0)
                ExtUtils.logI("FPA >> RichAuthHelper::onHostWindowFocusChanged > task restored")
            } catch (e: Exception) {
                ExtUtils.logW("FPA >> RichAuthHelper::onHostWindowFocusChanged > restore failed: ${e.message}")
                onRestoreFailed.invoke()
            } finally {
                // Cleared on every path, because the move is requested synchronously within this
                // block.
                isRestoringAuthTask = false
            }
        }
    }

    /**
     * Hooks the host supplies so the helper can drive its view; showMessage may receive a null
     * server message.
     */
    internal class ViewActions(
        val onAuthPageShown: () -> Unit,
        val closeAuthView: () -> Unit,
        val showMessage: (String?) -> Unit
    )
}
