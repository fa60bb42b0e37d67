/*
 * Runs one Apple sign-in at a time and delivers its result to an AuthCallback. init parses and
 * keeps an AppleAuthConfig. auth with a gateway then requests an authorize session, checks its URL
 * and opens it in an AppleAuthView on the current activity. Gateway and view events are moved onto
 * the main thread and all end in finish, which reports code 0 on success, 1 on failure and 2 on
 * cancel; a failure carrying a raw code reports that code instead. The authCallback field is both
 * the pending caller and the busy flag: it is set when an auth starts and cleared by the first
 * finish, so later events for that attempt are dropped.
 */
package com.obterex.sdk.plugin.social.platform

import android.os.Handler
import android.os.Looper
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.exceptions.FunException
import com.`milavia`.sdk.base.interfaces.IFPCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.plugin.social.Constant
import com.obterex.sdk.plugin.social.apple.AppleAuthErrorCode
import com.obterex.sdk.plugin.social.apple.AppleAuthorizeCall
import com.obterex.sdk.plugin.social.apple.AppleAuthorizeFailure
import com.obterex.sdk.plugin.social.apple.AppleAuthorizeGateway
import com.obterex.sdk.plugin.social.apple.AppleAuthorizeSession
import com.obterex.sdk.plugin.social.apple.AppleCallbackResult
import com.obterex.sdk.plugin.social.apple.config.AppleAuthConfig
import com.obterex.sdk.plugin.social.apple.config.AppleAuthConfigResult
import com.obterex.sdk.plugin.social.apple.web.AppleAuthView
import com.obterex.sdk.plugin.social.apple.web.AppleAuthViewListener
import com.obterex.sdk.plugin.social.base.SocialInfo
import com.obterex.sdk.plugin.social.login.AuthCallback
import com.obterex.sdk.plugin.social.login.LoginCallback
import com.obterex.sdk.plugin.social.login.LoginImp
import java.net.IDN
import java.net.URI
import java.util.Locale
import org.json.JSONObject

class AppleSocialHelper private constructor(): LoginImp() {

    /**
     * Non-null exactly while an attempt is pending; see finish.
     */
    private var authCallback: AuthCallback? = null

    /**
     * Handle of the in-flight authorize request, cancelled by cleanup.
     */
    private var authorizeCall: AppleAuthorizeCall? = null

    /**
     * Null until init parses a valid config, and reset to null when a later init fails; auth
     * refuses to start while it is null.
     */
    private var config: AppleAuthConfig? = null

    private val mainHandle = Handler(Looper.getMainLooper())

    companion object {
        // The single shared instance is created on first access, and the private constructor makes
        // getInstance the only way to obtain it.
        private val lazyInstance: AppleSocialHelper by lazy {
            AppleSocialHelper()
        }

        @JvmStatic
        fun getInstance(): AppleSocialHelper {
            return lazyInstance
        }
    }

    override fun getSocialPlatform(): Constant.SocialPlatform {
        return Constant.SocialPlatform.Apple
    }

    override fun init(json: JSONObject?, iCommonCallback: IFPCallback<JSONObject?, Int>?) {
        ExtUtils.logI("[AppleSocialHelper] init, config=$json")
        // Parsing either replaces the config and reports success with no data, or clears the
        // config and reports code 1 with the parse error code.
        when (val result = AppleAuthConfig.parse(json)) {
            is AppleAuthConfigResult.Success -> {
                config = result.config
                ExtUtils.logI("[AppleSocialHelper] init success, config=${result.config}")
                iCommonCallback?.onSuccess(null)
            }

            is AppleAuthConfigResult.Failure -> {
                config = null
                ExtUtils.logW("[AppleSocialHelper] init failed, result=$result")
                iCommonCallback?.onFail(1, FunException(result.errorCode))
            }
        }
    }

    /**
     * This overload has no gateway to make a request with, so it always reports failure code 1;
     * callers must use the overload that takes a gateway.
     */
    override fun auth(callback: AuthCallback?) {
        callback?.callback(1, "APPLE_AUTH_CONFIG_INVALID", null)
    }

    fun auth(gateway: AppleAuthorizeGateway, callback: AuthCallback?) {
        val currentConfig = config
        if (currentConfig == null) {
            ExtUtils.logW("[AppleSocialHelper] auth failed, config=$currentConfig")
            callback?.callback(1, "APPLE_AUTH_CONFIG_INVALID", null)
            return
        }
        // A second call while one is pending is rejected without touching the first attempt's
        // callback.
        if (authCallback != null) {
            ExtUtils.logW("[AppleSocialHelper] auth ignored, another auth is still pending")
            callback?.callback(1, "Apple: auth in progress", null)
            return
        }
        authCallback = callback
        ExtUtils.logI("[AppleSocialHelper] auth start, config=$currentConfig")
        ExtUtils.logI("[AppleSocialHelper] authorize request start")
        // Gateway replies may arrive on any thread, so both are posted to the main thread, where
        // the view and shared state are handled.
        val startResult = runCatching {
            gateway.authorize(object : AppleAuthorizeGateway.Callback {
                override fun onSuccess(session: AppleAuthorizeSession) {
                    runOnMain {
                        openAuthorization(currentConfig, session)
                    }
                }

                override fun onFailure(failure: AppleAuthorizeFailure) {
                    runOnMain {
                        onAuthorizeFailure(failure)
                    }
                }
            })
        }
        // If authorize throws, the attempt fails at once through onAuthorizeFailure with a default
        // failure, which clears authCallback. authorizeCall is then set to NONE instead of a live
        // call.
        startResult.onFailure { error ->
            ExtUtils.logW("[AppleSocialHelper] authorize request exception", error)
            onAuthorizeFailure(AppleAuthorizeFailure())
            authorizeCall = AppleAuthorizeCall.NONE
        }.onSuccess { call ->
            authorizeCall = call
        }
    }

    fun closeView() {
        ExtUtils.logI("[AppleSocialHelper] closeView")
        // When closeActive returns false and an attempt is pending, the close is reported here as
        // a cancel with code 2. When it returns true, nothing is reported from here.
        if (!AppleAuthView.closeActive()) {
            if (authCallback != null) {
                finish(2, "Apple: auth cancelled")
            }
        }
    }

    /**
     * No Apple session is kept here, so logout always reports success code 0.
     */
    override fun logout(callback: LoginCallback?) {
        callback?.callback(0, "success", null)
    }

    private fun openAuthorization(
        config: AppleAuthConfig,
        session: AppleAuthorizeSession
    ) {
        // A response that arrives after the attempt was finished, for example by closeView, is
        // ignored.
        if (authCallback == null) {
            ExtUtils.logI("[AppleSocialHelper] ignore authorize response, auth already closed")
            return
        }
        if (!isValidSession(session)) {
            ExtUtils.logW("[AppleSocialHelper] authorize response invalid, session=$session")
            finishFailure(AppleAuthErrorCode.APPLE_AUTHORIZE_FAILED)
            return
        }
        ExtUtils.logI("[AppleSocialHelper] authorize response success, session=$session")
        // Without a current activity, or if the view cannot be built or shown, the attempt ends
        // with APPLE_WEBVIEW_CREATE_FAILED.
        val activity = FunSdk.getActivity()
        if (activity == null) {
            finishFailure(AppleAuthErrorCode.APPLE_WEBVIEW_CREATE_FAILED)
            return
        }
        val authView = runCatching {
            AppleAuthView(activity, config, session, createViewListener())
        }.onFailure { error ->
            ExtUtils.logW("[AppleSocialHelper] create WebView failed", error)
        }.getOrNull()
        if (authView == null) {
            finishFailure(AppleAuthErrorCode.APPLE_WEBVIEW_CREATE_FAILED)
            return
        }
        runCatching {
            authView.show(session.authorizeUrl)
        }.onSuccess {
            ExtUtils.logI("[AppleSocialHelper] WebView open, url=${session.authorizeUrl}")
        }.onFailure { error ->
            ExtUtils.logW("[AppleSocialHelper] WebView open failed, url=${session.authorizeUrl}", error)
            finishFailure(AppleAuthErrorCode.APPLE_WEBVIEW_CREATE_FAILED)
        }
    }

    private fun createViewListener(): AppleAuthViewListener {
        // Each view event is moved to the main thread before it reaches finish. A user cancel ends
        // with code 2; a failure or an interruption ends with code 1 and the error code name.
        return object : AppleAuthViewListener {
            override fun onCompletion(result: AppleCallbackResult) {
                runOnMain {
                    handleCompletion(result)
                }
            }

            override fun onUserCancelled() {
                runOnMain {
                    finish(2, "Apple: auth cancelled")
                }
            }

            override fun onFailure(code: AppleAuthErrorCode, httpStatus: Int?) {
                runOnMain {
                    finishFailure(code, httpStatus)
                }
            }

            override fun onInterrupted() {
                runOnMain {
                    finishFailure(AppleAuthErrorCode.APPLE_AUTH_INTERRUPTED)
                }
            }
        }
    }

    private fun handleCompletion(result: AppleCallbackResult) {
        // NotCompletion is neither logged nor acted on, which leaves the attempt pending for a
        // later event.
        if (result != AppleCallbackResult.NotCompletion) {
            ExtUtils.logI("[AppleSocialHelper] completion detected, result=${result}")
        }
        when (result) {
            is AppleCallbackResult.Success -> {
                val callbackData = result.data
                // A success with a blank ticket or id is treated as an invalid callback rather
                // than a login.
                if (callbackData.socialTicket.isBlank() || callbackData.socialId.isBlank()) {
                    finishFailure(AppleAuthErrorCode.APPLE_CALLBACK_INVALID)
                    return
                }
                ExtUtils.logI("[AppleSocialHelper] callback validation success, data=$callbackData")
                val data = SocialInfo<JSONObject>()
                // The callback's ticket is passed on as the social token; socialData stays null
                // for Apple.
                data.socialToken = callbackData.socialTicket
                data.socialId = callbackData.socialId
                data.socialName = callbackData.socialName
                data.socialEmail = callbackData.socialEmail
                data.socialAvatar = callbackData.socialAvatar
                data.socialPlatform = Constant.SocialPlatform.Apple
                data.socialData = null
                finish(0, "Apple: auth success", data)
            }

            is AppleCallbackResult.Cancelled -> {
                finish(2, "Apple: auth cancelled")
            }

            is AppleCallbackResult.Failed -> {
                finishFailure(AppleAuthErrorCode.APPLE_AUTH_FAILED)
            }

            is AppleCallbackResult.Invalid -> {
                finishFailure(AppleAuthErrorCode.APPLE_CALLBACK_INVALID)
            }

            AppleCallbackResult.NotCompletion -> {}
        }.let {
            Unit
        }
    }

    private fun onAuthorizeFailure(
        failure: AppleAuthorizeFailure
    ) {
        ExtUtils.logW("[AppleSocialHelper] authorize request failed, failure=$failure")
        // A raw code is handed to the caller unchanged, together with the raw message or else the
        // reason name. Only failures without a raw code are mapped to code 1.
        val rawCode = failure.rawCode
        if (rawCode != null) {
            finish(rawCode, failure.rawMessage ?: failure.reason.name)
        } else {
            finishFailure(failure.reason, failure.httpStatus)
        }
    }

    private fun finishFailure(
        code: AppleAuthErrorCode,
        httpStatus: Int? = null
    ) {
        // httpStatus is only logged; the caller sees code 1 and the enum name, such as
        // APPLE_AUTH_FAILED.
        ExtUtils.logW("[AppleSocialHelper] auth failed, code=${code}, httpStatus=${httpStatus}")
        finish(1, code.name)
    }

    private fun finish(code: Int, message: String, data: SocialInfo<JSONObject>? = null) {
        // Taking and clearing the callback before anything else makes each attempt report at most
        // once; any later finish returns here silently.
        val authCallback = authCallback ?: return
        this.authCallback = null
        ExtUtils.logI("[AppleSocialHelper] auth result, code=${code}, message=${message}, data=${data}")
        // The request is cancelled before the caller is told. Off the main thread, that cancel is
        // only posted and runs later.
        cleanup()
        authCallback.callback(code, message, data)
    }

    private fun cleanup() {
        runOnMain {
            // Exceptions from cancel are swallowed, so the reference is still cleared.
            runCatching { authorizeCall?.cancel() }
            authorizeCall = null
            ExtUtils.logI("[AppleSocialHelper] auth cleanup")
        }
    }

    private fun isValidSession(session: AppleAuthorizeSession): Boolean {
        if (session.expiresInSeconds <= 0) {
            return false
        }
        val uri = runCatching { URI(session.authorizeUrl) }.getOrNull() ?: return false
        // The host is converted to ASCII and lowercased before the comparison, so case differences
        // do not matter. A URL that cannot be parsed or has no host fails.
        val host = runCatching { IDN.toASCII(uri.host, IDN.USE_STD3_ASCII_RULES) }.getOrNull()
            ?.lowercase(Locale.ENGLISH) ?: return false
        return uri.scheme.equals("https", ignoreCase = true) &&
            host == "appleid.apple.com" &&
            uri.rawPath == "/auth/authorize" &&
            uri.rawUserInfo == null &&
            uri.rawFragment == null &&
            (uri.port == -1 || uri.port == 443)
    }

    private fun runOnMain(block: () -> Unit) {
        // On the main thread the block runs at once, keeping the caller's order of steps;
        // otherwise it is posted to the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
            return
        }
        mainHandle.post { block() }
    }

}
