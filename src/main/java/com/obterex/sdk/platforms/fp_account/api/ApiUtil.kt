/*
 * Builds, encrypts, signs and sends the account-service HTTP calls for login, binding,
 * verification codes, QR login and social tokens, and exposes each call as a suspend function that
 * returns a FunReply. An account call fills a JSONObject with shared device and app fields from
 * setFpBaseParams or setFpxBaseParams, then adds its own fields. fpRequest or fpxRequest turns
 * that object into an AES-CBC encrypted POST with an HMAC header and backup URLs. The coroutine
 * then stays suspended until a callback object resumes it. Login flows that may need resending are
 * held as LoginRequest snapshots and run through replayLogin, where an AtomicBoolean lets the
 * replay resume the continuation only once.
 */
package com.obterex.sdk.platforms.fp_account.api

import android.content.Context
import android.os.SystemClock
import android.telephony.TelephonyManager

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.event_notify.FunNotify
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunRequest
import com.`milavia`.sdk.base.http.FunRequestBody
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.helper.FunHttpHelper
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ArrayUtils
import com.`milavia`.sdk.base.utils.DeviceUtils
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunDevice
import com.`milavia`.sdk.base.utils.FunEncrypt
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.bi.FunLogAgent
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.data.Config
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.FPXUser
import com.obterex.sdk.platforms.fp_account.data.LoginRequest
import com.obterex.sdk.platforms.fp_account.data.QrScanData
import com.obterex.sdk.platforms.fp_account.data.SocialTokenInfo
import com.obterex.sdk.platforms.fp_account.data.VerifyCodeInfo
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.data.enums.VerifyCode
import com.obterex.sdk.platforms.fp_account.interfaces.IApiInterceptor
import com.obterex.sdk.platforms.fp_account.interfaces.IRiskHandler
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.view.base.ForceBindView
import com.obterex.sdk.plugin.social.base.SocialInfo

import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONObject

/**
 * Keeps no mutable state of its own. Each request reads URLs, keys and ids from FPA.getFpInfo()
 * when it is built, so a change to that info affects only requests built afterwards.
 */
object ApiUtil {

    /**
     * fpRequest appends these paths to the passport server URL. The FPX_ paths are the exception:
     * fpxRequest appends them to the fpx server URL. Both builders also append the path to every
     * backup domain.
     */
    private const val CONFIG = "/api/get_config" // 配置
    private const val QR_SCAN = "/api/qr/scan" // 扫码
    private const val QR_ACTION = "/api/qr/action" // 二维码登录操作
    private const val SEND_CODE = "/api/send_code" // 发送验证码
    private const val SEND_CODE_SESSION = "/api/send_code_session" // 发送验证码
    private const val SEND_CODE_TO_PARENT = "/api/send_code_to_parent" // 发送验证码
    private const val LOGIN = "/api/login" // 登录
    private const val SWITCH_BIND_CHECK = "/api/switch_check" // 切换绑定验证码校验
    private const val VERIFY_CAPTCHA = "/api/behavior_verify" // 行为验证码校验
    private const val SWITCH_BIND = "/api/switch_bind" // 切换绑定
    private const val SEND_CODE_BY_FPUID = "/api/send_code_fpuid"//发送验证码（fpuid）
    private const val CODE_CHECK_BY_UID = "/api/code_check"//验证码检验（fpuid）
    private const val SOCIAL_CHECK = "/api/social_check"//第三方快速验证
    private const val GET_USER_BIND_LIST = "/api/get_user_login_type_list"//获取用户登录方式列表
    private const val SESSION_LOGIN = "/api/session_login"
    private const val BIND = "/api/bind"//绑定
    private const val SOCIAL_BIND = "/api/social_bind"//社交绑定
    private const val SOCIAL_UNBIND = "/api/social_unbind"//社交解绑
    private const val SOCIAL_LOGIN = "/api/social_login"//社交登录
    private const val APPLE_AUTHORIZE = "/api/third/apple/authorize"//苹果授权码
    private const val DOUYIN_CLOUD_GAME_PHONE_LOGIN = "/api/dycloud_phone_login"//抖音云游戏手机号登录
    private const val SOCIAL_LOGIN_DY = "/api/dymini_phone_login"//抖音登录
    private const val SOCIAL_ACCESS_TOKEN = "/api/social/access_token"//当前登录态的社交平台 access_token
    private const val SOCIAL_REAUTHORIZE = "/api/social/reauthorize"//重新授权
    private const val RESET_LOGIN_BY_CODE = "/api/reset_login_by_code"//验证码重置登录
    private const val RESET_LOGIN_BY_SOCIAL = "/api/reset_login_by_social"//社交账号重置登录
    private const val FPX_DEVICE_LOGIN = "/api/device_login"//游客登录
    private const val MOBILE_QUICK_LOGIN = "/api/mobile_quick_login"//手机号快速登录
    private const val FPX_BIND_UPGRADE = "/api/bind_upgrade" //游客升级
    private const val FPX_START_NEW_GAME = "/api/start_new_game" //创建新角色
    private const val FORCE_BIND = "/api/force_bind" //强制绑定
    /**
     * reauthorizeSocial sends this as social_id, because that call has only an authorization code
     * and no real social id to put there.
     */
    private const val SOCIAL_ID_PLACEHOLDER = "ignored"

    /**
     * Both base-parameter builders send this as sdk_version.
     */
    private const val API_VERSION = "26.7.11"

    internal suspend fun qrScan(
        sessionKey: String?,
        qrTicket: String?
    ): FunReply<QrScanData> {
        // A null or blank session key fails locally, before any network work, with code 111 * 1000
        // + 101 = 111101. qrAction returns the same code for the same case.
        if (sessionKey.isNullOrBlank()) {
            return FunReply(
                false,
                111 * 1000 + 101,
                "session key is empty"
            )
        }
        // QrScanCallback is the only thing that resumes iBack. No interceptor is involved, so no
        // loading indicator is shown or dismissed.
        return suspendCancellableCoroutine { iBack ->
            val jo = JSONObject()
            setFpBaseParams(jo)
            jo.put("session_key", sessionKey)
            // org.json's put with a null value removes the key, so a null qrTicket is simply
            // absent from the body.
            jo.put("qr_ticket", qrTicket)
            fpRequest(QR_SCAN, jo).build().also {
                send(it, QrScanCallback(iBack))
            }
        }
    }

    internal suspend fun qrAction(
        sessionKey: String?,
        qrTicket: String?,
        action: String?
    ): FunReply<JSONObject> {
        if (sessionKey.isNullOrBlank()) {
            return FunReply(
                false,
                111 * 1000 + 101,
                "session key is empty"
            )
        }
        // Only the exact strings "approve" and "cancel" pass this check. A null action, "" or
        // "Approve" fails with 132 * 1000 + 1 = 132001, and nothing is sent.
        if (action != "approve" && action != "cancel") {
            return FunReply(false, 132 * 1000 + 1, "invalid qr action")
        }
        return suspendCancellableCoroutine { iBack ->
            val jo = JSONObject()
            setFpBaseParams(jo)
            jo.put("session_key", sessionKey)
            jo.put("qr_ticket", qrTicket)
            jo.put("action", action)
            fpRequest(QR_ACTION, jo).build().also {
                send(it, QrActionCallback(iBack))
            }
        }
    }

    internal suspend fun createAppleAuthorize(): FunReply<AppleAuthorizeSessionData> {
        // Sends only the base parameters, with no interceptor and no loading.
        // AppleAuthorizeCallback alone resumes the coroutine.
        return suspendCancellableCoroutine { iBack ->
            val jo = JSONObject()
            setFpBaseParams(jo)
            fpRequest(APPLE_AUTHORIZE, jo).build().also {
                send(it, AppleAuthorizeCallback(iBack))
            }
        }
    }

    /**
     * Sends nothing. It only builds a failed reply with code 10 * 1000 + 111 = 10111 and the
     * caller's message.
     */
    internal fun invalidAppleAuthorizeResponse(msg: String?): FunReply<AppleAuthorizeSessionData> {
        return FunReply(false, 10 * 1000 + 111, msg)
    }

    internal suspend fun fetchConfig(): FunReply<Config> {
        return suspendCancellableCoroutine { iBack ->
            val jo = JSONObject()
            setFpBaseParams(jo)
            fpRequest(CONFIG, jo).build().also {
                send(it, FetchConfigCallback(iBack))
            }
        }
    }

    /**
     * The default creates a new ApiInterceptor for each call. Passing null turns off loading
     * display for this request.
     */
    internal suspend fun fpxGuestLogin(interceptor: ApiInterceptor? = ApiInterceptor()): FunReply<FPXUser> {
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpxBaseParams(jo)
            // obtainGuestLoginCallback expects a (FunReply<FPXUser>) -> Unit, so the continuation
            // is wrapped to fit that shape before it is handed on.
            val iInnerBack = FpxGuestLoginReply(iBack)
            // The risk handler gets the same jo, reply wrapper and interceptor. Whatever it does
            // therefore works on this request's parameters and completes through the same reply.
            val iRisk = FpxGuestLoginRiskHandler(jo, iInnerBack, interceptor)
            fpxRequest(FPX_DEVICE_LOGIN, jo).build().also {
                send(it, obtainGuestLoginCallback(iInnerBack, iRisk, interceptor))
            }
        }
    }

    internal suspend fun fpxBindUpgrade(
        fpSessionKey: String?,
        fpxSessionKey: String?,
        bindChannelUid: String?,
        channelData: JSONObject?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPXUser> {
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            // When ExtUtils.isGlobalApp() returns true the channel id is "fp_account"; otherwise
            // it is "fp_account_cn".
            val channelId = if (ExtUtils.isGlobalApp()) "fp_account" else "fp_account_cn"
            val jo = JSONObject()
            setFpxBaseParams(jo)
            // Null inputs become "" or an empty JSONObject, so every field is present in the body.
            // The fpx key travels as session_key and the fp session key as bind_channel_token.
            jo.put("session_key", fpxSessionKey ?: "")
            jo.put("bind_channel_id", channelId)
            jo.put("bind_channel_uid", bindChannelUid ?: "")
            jo.put("bind_channel_token", fpSessionKey ?: "")
            jo.put("bind_channel_data", channelData ?: JSONObject())
            fpxRequest(FPX_BIND_UPGRADE, jo).build().also {
                send(
                    it,
                    FpxBindUpgradeCallback(
                        interceptor,
                        iBack
                    )
                )
            }
        }
    }

    internal suspend fun askBindList(nowType: LoginType, fpUid: Long): FunReply<FPUser> {
        // Shows no loading and passes no interceptor. The request is retried once, 1000 ms after a
        // failure. Its callback is a non-login one (isLoginApi false), with jo as its params.
        return suspendCancellableCoroutine { iBack ->
            val jo = JSONObject()
            jo.put("fp_uid", fpUid)
            setFpBaseParams(jo)
            fpRequest(GET_USER_BIND_LIST, jo)
                .retryCount(1) //重试次数
                .retryIntervalMs(1000) //重试间隔时间
                .build().also {
                    send(
                        it,
                        obtainLoginCallback(iBack, false, nowType, jo)
                    )
                }
        }
    }

    internal suspend fun sessionLogin(
        type: LoginType,
        sessionKey: String?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        // Unlike most calls here, the body is built before suspending. It is then wrapped in a
        // Route.SESSION LoginRequest, so replayLogin sends it from a snapshot that later steps can
        // resend.
        val jo = JSONObject()
        setFpBaseParams(jo)
        jo.put("session_key", sessionKey ?: "")
        // The first attempt always goes out with bypass_force_bind false.
        jo.put("bypass_force_bind", false)
        val snapshot = LoginRequest(LoginRequest.Route.SESSION, type, jo)
        return replayLogin(snapshot, interceptor)
    }

    internal suspend fun startNewGame(
        sessionKey: String?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        // Runs against the fpx server with the fpx base parameters. StartNewGameCallback resumes
        // the coroutine and receives the interceptor.
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            // setFpxBaseParams does not write session_key, so putting it first does not lose it.
            jo.put("session_key", sessionKey ?: "")
            setFpxBaseParams(jo)
            fpxRequest(FPX_START_NEW_GAME, jo).build().also {
                send(it, StartNewGameCallback(interceptor, iBack))
            }
        }
    }

    /**
     * Only the Bind code type passes the interceptor to cancellableRequest. So only for Bind does
     * cancelling the coroutine dismiss the loading shown on the next line.
     */
    internal suspend fun sendCode(
        loginType: LoginType,
        content: String?,
        csc: String?,
        codeType: VerifyCode,
        extJson: JSONObject?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<String> = cancellableRequest(if (codeType == VerifyCode.Bind) interceptor else null) { iBack ->
        interceptor?.showLoading()
        // The body is built on FunJson.clone(extJson). Both follow-up branches below receive the
        // caller's original extJson, not this jo.
        val jo = FunJson.clone(extJson)
        setFpBaseParams(jo)
        jo.put("bind_type", loginType.code)
        jo.put("code_type", codeType.code)
        // Phone sends csc and mobile. Every other login type sends content as email.
        if (loginType == LoginType.Phone) {
            jo.put("csc", csc)
            jo.put("mobile", content)
        } else {
            jo.put("email", content)
        }
        fpRequest(SEND_CODE, jo).build().also {
            // The last flag becomes protectContinuation, which is true only for Bind. The trailing
            // lambda is the replay hook, run with the server's JSON response.
            send(it, obtainSendCodeCallback(
                iBack,
                jo,
                interceptor,
                codeType == VerifyCode.Bind
            ) { resp ->
                if (codeType == VerifyCode.Bind) {
                    // For Bind, sendCodeStep runs as a new coroutine through resumeRequest, and
                    // its result resumes iBack. Nothing runs if the continuation is already
                    // inactive.
                    resumeRequest(iBack) {
                        sendCodeStep(resp, extJson, loginType, content, csc, codeType, interceptor)
                    }
                } else {
                    // Other code types launch sendCodeResume on the main scope and give it iBack,
                    // so that function is responsible for resuming this coroutine.
                    ExtUtils.getMainScope().launch {
                        sendCodeResume(resp, extJson, iBack, loginType, content, csc, codeType, interceptor)
                    }
                }
            })
        }
    }

    internal suspend fun sendCodeBySession(
        loginType: LoginType,
        codeType: VerifyCode,
        sessionKey: String?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<String> {
        // Addresses the user by session key rather than by mobile or email. The replay hook builds
        // a SendCodeBySessionCallback from the original arguments and invokes it with the
        // response.
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpBaseParams(jo)
            jo.put("session_key", sessionKey ?: "")
            jo.put("bind_type", loginType.code)
            jo.put("code_type", codeType.code)
            fpRequest(SEND_CODE_SESSION, jo).build().also {
                send(it, obtainSendCodeCallback(iBack, jo, interceptor) { resp ->
                    SendCodeBySessionCallback(iBack, loginType, codeType, sessionKey, interceptor)(resp)
                })
            }
        }
    }

    internal suspend fun sendCodeByUid(
        type: LoginType,
        fpUid: Long,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<String> {
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpBaseParams(jo)
            jo.put("fp_uid", fpUid)
            // code_type is fixed at 1 here rather than taken from a VerifyCode.
            jo.put("code_type", 1)
            jo.put("bind_type", type.code)
            fpRequest(SEND_CODE_BY_FPUID, jo).build().also {
                send(
                    it,
                    obtainSendCodeCallback(iBack, jo, interceptor) { resp ->
                        SendCodeByUidCallback(iBack, type, fpUid, interceptor)(resp)
                    })
            }
        }
    }

    internal suspend fun codeCheckByUid(
        type: LoginType,
        fpUid: Long,
        code: String?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        // The result comes through a non-login login callback. Its replay hook runs
        // CodeCheckByUidHandler with the original uid, type and code.
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpBaseParams(jo)
            jo.put("fp_uid", fpUid)
            jo.put("bind_type", type.code)
            // A null code removes the key, so the body then carries no code field.
            jo.put("code", code)
            fpRequest(CODE_CHECK_BY_UID, jo).build().also {
                send(
                    it,
                    obtainLoginCallback(iBack, false, type, jo, interceptor = interceptor) { resp ->
                        CodeCheckByUidHandler(iBack, type, fpUid, code, interceptor)(resp)
                    })
            }
        }
    }

    internal suspend fun login(
        type: LoginType,
        content: String?,
        csc: String?,
        code: String?,
        extJson: JSONObject?,
        loginMethod: LoginType? = null,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        // The request body works on FunJson.clone(extJson). The replay hook below gets the
        // original extJson and arguments to build LoginJsonCallback.
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = FunJson.clone(extJson)
            setFpBaseParams(jo)
            jo.put("bind_type", type.code)
            // Both bind_type and code_type carry the same type.code.
            jo.put("code_type", type.code)
            jo.put("code", code)
            if (type == LoginType.Phone) {
                jo.put("csc", csc)
                jo.put("mobile", content)
            } else {
                jo.put("email", content)
            }
            fpRequest(LOGIN, jo).build().also {
                // This is a login callback (isLoginApi true) that also carries loginMethod, which
                // no other direct caller besides replayLogin passes.
                send(
                    it,
                    obtainLoginCallback(
                        iBack,
                        true,
                        type,
                        jo,
                        interceptor,
                        loginMethod,
                        iReplay = { resp ->
                            LoginJsonCallback(extJson, iBack, type, content, csc, code, loginMethod, interceptor)(resp)
                        })
                )
            }
        }
    }

    internal suspend fun bind(
        type: LoginType,
        sessionKey: String?,
        content: String?,
        csc: String?,
        code: String?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        // Binding reuses the login callback with isLoginApi false and no replay hook, so the
        // response is handled only by the generic path.
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpBaseParams(jo)
            jo.put("session_key", sessionKey ?: "")
            jo.put("bind_type", type.code)
            jo.put("code", code)
            if (type == LoginType.Phone) {
                jo.put("mobile", content)
                jo.put("csc", csc)
            } else {
                jo.put("email", content)
            }
            fpRequest(BIND, jo).build().also {
                send(it, obtainLoginCallback(iBack, false, type, jo, interceptor))
            }
        }
    }

    internal suspend fun switchBindCheck(
        type: LoginType,
        sessionKey: String?,
        code: String?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<String> {
        // Like verifySmCaptcha, this resolves to FunReply<String> through CaptchaCallback and does
        // not produce a user.
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpBaseParams(jo)
            jo.put("session_key", sessionKey ?: "")
            jo.put("bind_type", type.code)
            jo.put("code", code)
            fpRequest(SWITCH_BIND_CHECK, jo).build().also {
                send(it, obtainCaptchaCallback(iBack, interceptor))
            }
        }
    }

    internal suspend fun switchBind(
        type: LoginType,
        sessionKey: String?,
        content: String?,
        csc: String?,
        code: String?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpBaseParams(jo)
            jo.put("bind_type", type.code)
            jo.put("session_key", sessionKey ?: "")
            jo.put("code", code)
            if (type == LoginType.Phone) {
                jo.put("mobile", content)
                jo.put("csc", csc)
            } else {
                jo.put("email", content)
            }
            fpRequest(SWITCH_BIND, jo).build().also {
                send(it, obtainLoginCallback(iBack, false, type, jo, interceptor))
            }
        }
    }

    internal suspend fun verifySmCaptcha(
        smToken: String?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<String> {
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpBaseParams(jo)
            // The token is nested as rid inside verify_data, and the captcha channel is fixed to
            // "sm".
            val data = JSONObject()
            data.put("rid", smToken)
            jo.put("verify_data", data)
            jo.put("captcha_channel", "sm")
            fpRequest(VERIFY_CAPTCHA, jo).build().also {
                send(it, obtainCaptchaCallback(iBack, interceptor))
            }
        }
    }

    internal suspend fun socialCheck(
        type: LoginType,
        fpUid: Long?,
        info: SocialInfo<JSONObject>?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpBaseParams(jo)
            // A null uid is sent as 0.
            jo.put("fp_uid", fpUid ?: 0L)
            jo.put("bind_type", type.code)
            jo.put("bind_type", type.code)
            // The social fields are added only when info is non-null. Without it, only the base
            // fields, uid and bind_type go out.
            info?.let { addSocialInfo(jo, it) }
            fpRequest(SOCIAL_CHECK, jo).build().also {
                send(it, obtainLoginCallback(iBack, false, type, jo, interceptor))
            }
        }
    }

    internal suspend fun socialBind(
        type: LoginType,
        sessionKey: String?,
        info: SocialInfo<JSONObject>?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpBaseParams(jo)
            jo.put("session_key", sessionKey ?: "")
            jo.put("bind_type", type.code)
            info?.let { addSocialInfo(jo, it) }
            fpRequest(SOCIAL_BIND, jo).build().also {
                send(it, obtainLoginCallback(iBack, false, type, jo, interceptor))
            }
        }
    }

    internal suspend fun socialUnbind(
        type: LoginType,
        sessionKey: String?,
        info: SocialInfo<JSONObject>?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpBaseParams(jo)
            jo.put("session_key", sessionKey ?: "")
            jo.put("bind_type", type.code)
            info?.let { addSocialInfo(jo, it) }
            fpRequest(SOCIAL_UNBIND, jo).build().also {
                send(it, obtainLoginCallback(iBack, false, type, jo, interceptor))
            }
        }
    }

    internal suspend fun socialLogin(
        type: LoginType,
        info: SocialInfo<JSONObject>?,
        extJson: JSONObject?,
        loginMethod: LoginType? = null,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        // Built before suspending as a Route.SOCIAL snapshot that keeps loginMethod. replayLogin
        // then sends it and can later resend it.
        val jo = FunJson.clone(extJson)
        setFpBaseParams(jo)
        jo.put("bind_type", type.code)
        jo.put("bypass_force_bind", false)
        info?.let { addSocialInfo(jo, it) }
        val currUser = AccountManager.fpUser()
        // When AccountManager's current user is a guest, device_id is written again with the same
        // DeviceUtils.getAndroidId() value that setFpBaseParams already put.
        if (currUser?.loginType == LoginType.Guest) {
            jo.put("device_id", DeviceUtils.getAndroidId())
        }
        val snapshot = LoginRequest(LoginRequest.Route.SOCIAL, type, jo, loginMethod)
        return replayLogin(snapshot, interceptor)
    }

    internal suspend fun getSocialInfo(
        type: LoginType,
        sessionKey: String?
    ): FunReply<SocialTokenInfo> {
        // Passes no social info, so beyond the base fields the body has only session_key and
        // bind_type.
        return requestSocialToken(
            SOCIAL_ACCESS_TOKEN,
            "getSocialInfo",
            type,
            sessionKey,
            null
        )
    }

    internal suspend fun reauthorizeSocial(
        type: LoginType,
        sessionKey: String?,
        authorizationCode: String?,
        authorizationSocialData: JSONObject?
    ): FunReply<SocialTokenInfo> {
        // The authorization code goes in as the social token and the extra data as social data,
        // next to the placeholder id.
        val socialInfo = SocialInfo<JSONObject>()
        socialInfo.setSocialId(SOCIAL_ID_PLACEHOLDER)
        socialInfo.setSocialToken(authorizationCode)
        socialInfo.setSocialData(authorizationSocialData)
        return requestSocialToken(
            SOCIAL_REAUTHORIZE,
            "reauthorizeSocial",
            type,
            sessionKey,
            socialInfo
        )
    }

    /**
     * Shared by both social-token calls. The operation string only labels the log line and is also
     * handed to RequestSocialTokenCallback.
     */
    private suspend fun requestSocialToken(
        apiPath: String,
        operation: String,
        type: LoginType,
        sessionKey: String?,
        socialInfo: SocialInfo<JSONObject>? = null
    ): FunReply<SocialTokenInfo> {
        return suspendCancellableCoroutine { iBack ->
            val jo = JSONObject()
            setFpBaseParams(jo)
            // There is no "" fallback here, so a null session key leaves session_key out of the
            // body entirely.
            jo.put("session_key", sessionKey)
            jo.put("bind_type", type.code)
            socialInfo?.let { addSocialInfo(jo, it) }
            ExtUtils.logI(
                "FPA >> ApiUtil::$operation > request, type: ${type.socialName}, endpoint: $apiPath"
            )
            fpRequest(apiPath, jo).build().also {
                send(it, RequestSocialTokenCallback(operation, iBack))
            }
        }
    }

    internal suspend fun douYinSocialLogin(
        code: String?,
        extJson: JSONObject?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            // The caller's extras are taken through FunJson.clone. The callback reports
            // LoginType.DouYinMini, and its replay hook gets the original extJson and code.
            val jo = FunJson.clone(extJson)
            setFpBaseParams(jo)
            jo.put("dy_code", code)
            fpRequest(SOCIAL_LOGIN_DY, jo).build().also {
                send(
                    it,
                    obtainLoginCallback(
                        iBack,
                        true,
                        LoginType.DouYinMini,
                        jo,
                        interceptor,
                        iReplay = { resp ->
                            DouYinSocialLoginHandler(extJson, iBack, code, interceptor)(resp)
                        })
                )
            }
        }
    }

    internal suspend fun douYinCloudGamePhoneLogin(
        cloudGameToken: String?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        // Sends no extras. The login callback reports this flow as LoginType.Phone.
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpBaseParams(jo)
            jo.put("cloud_game_token", cloudGameToken)
            fpRequest(DOUYIN_CLOUD_GAME_PHONE_LOGIN, jo).build().also {
                send(
                    it,
                    obtainLoginCallback(
                        iBack,
                        true,
                        LoginType.Phone,
                        jo,
                        interceptor,
                        iReplay = { resp ->
                            DouYinCloudGamePhoneLoginHandler(iBack, cloudGameToken, interceptor)(resp)
                        })
                )
            }
        }
    }

    internal suspend fun sendCodeToParent(
        type: LoginType,
        email: String?,
        mobile: String?,
        csc: String?,
        parentEmail: String?,
        sessionKey: String?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<Any?> {
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpBaseParams(jo)
            jo.put("bind_type", type.code)
            jo.put("parent_email", parentEmail)
            // Phone sends csc and mobile, and Email sends email. Any other type sends the session
            // key as access_token, with "" for null.
            when (type) {
                LoginType.Phone -> {
                    jo.put("csc", csc)
                    jo.put("mobile", mobile)
                }

                LoginType.Email -> {
                    jo.put("email", email)
                }

                else -> {
                    jo.put("access_token", sessionKey ?: "")
                }
            }
            fpRequest(SEND_CODE_TO_PARENT, jo).build().also {
                send(it, SendCodeToParentCallback(interceptor, iBack))
            }
        }
    }

    internal suspend fun resetLoginByCode(
        fpUid: Long,
        type: LoginType,
        code: String?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        // Uses a dedicated callback with no replay hook. The body carries only the base fields,
        // code, uid and bind_type.
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpBaseParams(jo)
            jo.put("code", code)
            jo.put("fp_uid", fpUid)
            jo.put("bind_type", type.code)
            fpRequest(RESET_LOGIN_BY_CODE, jo).build().also {
                send(it, ResetLoginByCodeCallback(interceptor, iBack))
            }
        }
    }

    internal suspend fun resetLoginBySocial(
        fpUid: Long,
        type: LoginType,
        info: SocialInfo<JSONObject>?,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpBaseParams(jo)
            jo.put("fp_uid", fpUid)
            jo.put("bind_type", type.code)
            info?.let { addSocialInfo(jo, it) }
            fpRequest(RESET_LOGIN_BY_SOCIAL, jo).build().also {
                send(it, ResetLoginBySocialCallback(interceptor, iBack))
            }
        }
    }

    internal suspend fun mobileQuickLogin(
        token: String?,
        carrier: Int,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        // bind_type is always Phone and a null token becomes "". The replay hook hands the
        // original token and carrier to MobileQuickLoginJsonCallback.
        return suspendCancellableCoroutine { iBack ->
            interceptor?.showLoading()
            val jo = JSONObject()
            setFpBaseParams(jo)
            jo.put("mobile_quick_login_token", token ?: "")
            jo.put("carrier", carrier)
            jo.put("bind_type", LoginType.Phone.code)
            fpRequest(MOBILE_QUICK_LOGIN, jo).build().also {
                send(it, obtainLoginCallback(iBack, true, LoginType.Phone, jo, interceptor) { resp ->
                    MobileQuickLoginJsonCallback(iBack, token, carrier, interceptor)(resp)
                })
            }
        }
    }

    internal suspend fun forceBind(
        bindType: LoginType,
        codeInfo: VerifyCodeInfo,
        info: ForceBindView.PreInfo,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> {
        // When the pre-info kept the LoginRequest that triggered this bind, that request is resent
        // through forBinding with the code info and adult flag, instead of a fresh FORCE_BIND
        // request.
        val originReq = info.loginRequest
        if (originReq != null)
            return replayLogin(
                originReq.forBinding(
                    codeInfo,
                    FPA.config().minors.isAdult
                ),
                interceptor
            )
        // Fallback when no request was kept: build a FORCE_BIND body from the code info and the
        // pre-info's session or social fields.
        val jo = JSONObject()
        setFpBaseParams(jo)
        jo.put("bind_type", bindType.code)
        jo.put("code", codeInfo.code ?: "")
        // putOpt writes nothing for a null value, so absent contact or social fields are left out
        // rather than sent as null.
        jo.putOpt("mobile", codeInfo.mobile)
        jo.putOpt("csc", codeInfo.csc)
        jo.putOpt("email", codeInfo.email)
        jo.putOpt("session_key", info.sessionKey)
        jo.putOpt("social_bind_type", info.socialType)
        jo.putOpt("social_id", info.socialId)
        jo.putOpt("access_token", info.socialToken)
        // is_adult is 1 when config says the user is an adult and 0 otherwise. child_finish_valid
        // is always 0 on this path.
        jo.put("is_adult", if (FPA.config().minors.isAdult) 1 else 0)
        jo.put("child_finish_valid", 0)
        // Route.FORCE_BIND makes replayLogin build its callback with isLoginApi false.
        val snapshot = LoginRequest(LoginRequest.Route.FORCE_BIND, bindType, jo)
        return replayLogin(snapshot, interceptor)
    }

    /**
     * Wraps suspendCancellableCoroutine so that cancellation dismisses the interceptor's loading
     * before the CancellationException is rethrown. The rethrow lets cancellation still reach the
     * caller.
     */
    private suspend fun <T> cancellableRequest(
        interceptor: IApiInterceptor?,
        request: (CancellableContinuation<T>) -> Unit
    ): T = try {
        suspendCancellableCoroutine(request)
    } catch (e: CancellationException) {
        interceptor?.dismissLoading()
        throw e
    }

    /**
     * Runs a suspend step and feeds its result into an existing continuation. This lets a callback
     * that is not itself suspending finish the request with the result of a follow-up call.
     */
    private fun <T> resumeRequest(
        cont: CancellableContinuation<T>,
        request: suspend () -> T
    ) {
        // An inactive continuation was already resumed or cancelled, so the follow-up step is not
        // started at all.
        if (!cont.isActive)
            return
        // The new scope uses the continuation's own context, so the follow-up runs with the same
        // dispatcher and job as the suspended caller.
        CoroutineScope(cont.context).launch {
            cont.resume(request())
        }
    }

    /**
     * Sends a LoginRequest snapshot to its route's path and suspends until the login callback or
     * the replay step resumes it. Cancellation dismisses loading through cancellableRequest.
     */
    internal suspend fun replayLogin(
        snapshot: LoginRequest,
        interceptor: ApiInterceptor? = ApiInterceptor()
    ): FunReply<FPUser> =
        cancellableRequest(interceptor) { iBack ->
            interceptor?.showLoading()
            val jo = snapshot.params()
            // The replay guard is local to this one send. A second response reaching iReplay finds
            // the flag already true and is ignored, so the continuation is resumed at most once
            // from here.
            val isBackReplied = AtomicBoolean(false)
            fpRequest(snapshot.route.path, jo).build().also {
                val iReplay = { resp: JSONObject ->
                    if (iBack.isActive && isBackReplied.compareAndSet(false, true))
                        resumeRequest(iBack) {
                            // replayLoginStep receives the same snapshot and the server response,
                            // and its result becomes this call's reply.
                            replayLoginStep(snapshot, resp, interceptor)
                        }
                }
                send(
                    it,
                    obtainLoginCallback(
                        iBack,
                        snapshot.route != LoginRequest.Route.FORCE_BIND,
                        snapshot.type,
                        jo,
                        interceptor,
                        snapshot.loginMethod,
                        snapshot,
                        iReplay = iReplay
                    )
                )
            }
        }

    /**
     * Copies six social fields into the body. Any getter that returns null leaves its key out,
     * because put with null removes the key.
     */
    private fun addSocialInfo(jo: JSONObject, info: SocialInfo<JSONObject>) {
        jo.put("social_id", info.getSocialId())
        jo.put("access_token", info.getSocialToken())
        jo.put("social_email", info.getSocialEmail())
        jo.put("social_name", info.getSocialName())
        jo.put("social_avatar", info.getSocialAvatar())
        jo.put("social_data", info.getSocialData())
    }

    /**
     * Fire-and-forget GET of the CSC list URL from config, with an 8000 ms timeout. It is not
     * encrypted and does not suspend; CscListCallback receives the config.
     */
    internal fun fetchCscList(config: Config) {
        val req = FunRequest.Builder().url(config.mobileCscUrl).get()
            .timeout(8000) //响应获取的超时时间
            .build()
        send(req, CscListCallback(config))
    }

    /**
     * Internal so guest-login flows outside this object can build the same callback. The risk
     * handler may be null.
     */
    internal fun obtainGuestLoginCallback(
        iBack: (FunReply<FPXUser>) -> Unit,
        iRisk: IRiskHandler?,
        interceptor: IApiInterceptor?
    ): FunCallback = GuestLoginCallback(interceptor, iBack, iRisk)

    /**
     * Each call creates its own AtomicBoolean, separate from the one replayLogin holds. The two
     * guards therefore do not share state.
     */
    private fun obtainLoginCallback(
        cont: CancellableContinuation<FunReply<FPUser>>,
        isLoginApi: Boolean,
        type: LoginType,
        params: JSONObject,
        interceptor: IApiInterceptor? = null,
        loginMethod: LoginType? = null,
        snapshot: LoginRequest? = null,
        iReplay: ((JSONObject) -> Unit)? = null
    ): FunCallback {
        val isBackReplied = AtomicBoolean(false)
        return ApiUtilObtainLoginCallback(
            snapshot,
            cont,
            isBackReplied,
            interceptor,
            type,
            loginMethod,
            iReplay,
            params,
            isLoginApi
        )
    }

    /**
     * protectContinuation defaults to false; only sendCode sets it, and only for the Bind code
     * type. A fresh AtomicBoolean is created for every callback.
     */
    private fun obtainSendCodeCallback(
        cont: CancellableContinuation<FunReply<String>>,
        params: JSONObject,
        interceptor: IApiInterceptor?,
        protectContinuation: Boolean = false,
        iReplay: ((JSONObject) -> Unit)? = null
    ): FunCallback {
        val isBackReplied = AtomicBoolean(false)
        return ApiUtilObtainSendCodeCallback(
            protectContinuation,
            cont,
            isBackReplied,
            interceptor,
            iReplay,
            params
        )
    }

    private fun obtainCaptchaCallback(
        cont: CancellableContinuation<FunReply<String>>,
        interceptor: IApiInterceptor?
    ): FunCallback {
        return CaptchaCallback(interceptor, cont)
    }

    /**
     * Captures a monotonic clock reading and a wall-clock reading just before dispatch.
     * SendCallback gets both, along with the request, so it can measure the request's duration and
     * report its start time.
     */
    internal fun send(request: FunRequest, callback: FunCallback) {
        val stateTs = SystemClock.elapsedRealtime()
        val startTimestamp = System.currentTimeMillis()
        FunHttpHelper.send(request, SendCallback(callback, stateTs, request, startTimestamp))
    }

    /**
     * Packs one HTTP measurement into a "service_monitoring" event under a details map and sends
     * it as "traceRum".
     */
    internal fun reportRum(
        duration: Long,
        reqSize: Long,
        respSize: Long,
        serviceName: String?,
        url: String?,
        httpCode: Int,
        reqTime: Long
    ) {
        val details = mutableMapOf<String, Any?>()
        details["service_name"] = serviceName
        details["protocol"] = "http"
        details["http_url"] = url
        details["http_status"] = httpCode
        details["http_latency"] = duration
        details["request_size"] = reqSize
        details["response_size"] = respSize
        details["request_ts"] = reqTime
        // The received time is derived rather than measured: a request at 1000 that took 250 ms is
        // recorded as received at 1250.
        details["received_ts"] = reqTime + duration

        val data = mutableMapOf<String, Any?>()
        data["tag"] = "rum"
        data["eventName"] = "service_monitoring"
        data["details"] = details

        FunNotify.SendEvent("traceRum", data)
    }

    internal fun parseServiceName(url: String?): String {
        val array = url!!.split("/")
        if (array.isEmpty())
            return ""
        return "fpa-${array.last()}"
    }

    /**
     * Common body fields for the passport server. The app id, fp device id, package id and minor
     * flag are added only when FPA.getFpInfo() is non-null.
     */
    private fun setFpBaseParams(jo: JSONObject) {
        jo.put("device_id", DeviceUtils.getAndroidId())
        jo.put("from", "sdk")
        jo.put("os", "android")
        // The bundle id is resolved from the SDK application context here, whereas the fpx variant
        // uses the SDK activity.
        jo.put("bundle_id", DeviceUtils.getPackageName(ExtUtils.sdkAppContext()))
        jo.put("lang", ExtUtils.appLang())
        jo.put("device_uuid", DeviceUtils.getPlayerUUID())
        jo.put("device_info", FunDevice.obtainApiDeviceInfo())
        jo.put("sdk_version", API_VERSION)
        jo.put("country_code", countryCode())
        FPA.getFpInfo()?.let {
            jo.put("app_id", it.appId)
            jo.put("fp_device_id", it.fpDeviceId)
            jo.put("package_id", it.packageId)
            jo.put("minor_verification", it.globalMinors)
        }
    }

    /**
     * Common body fields for the fpx server. Beyond the passport set, it adds the app version,
     * attribution id, IP, device level, device tag and log tag.
     */
    private fun setFpxBaseParams(jo: JSONObject) {
        jo.put("device_id", DeviceUtils.getAndroidId())
        jo.put("from", "sdk")
        jo.put("os", "android")
        jo.put("app_version", DeviceUtils.getVersionName())
        jo.put("appsflyer_id", FunDevice.getAppsflyerId())
        jo.put("ip", DeviceUtils.getDeviceInfo().outClientIP)
        jo.put("device_level", DeviceUtils.getDeviceInfo().deviceLevel)
        jo.put("bundle_id", DeviceUtils.getPackageName(ExtUtils.sdkActivity()))
        jo.put("lang", ExtUtils.appLang())
        jo.put("device_uuid", DeviceUtils.getPlayerUUID())
        jo.put("fp_device_id", FunDevice.getFpDeviceId())
        jo.put("device_info", FunDevice.obtainApiDeviceInfo())
        jo.put("device_tag", DeviceUtils.getDeviceUUID())
        // Sends "" when the log agent has no config.
        jo.put("log_tag", FunLogAgent.getInstance().config?.logAgentAppId ?: "")
        jo.put("sdk_version", API_VERSION)
        jo.put("country_code", countryCode())
        // The fpx app id replaces app_id here, and the channel and sub-channel ids are added. As
        // before, these are added only when FP info exists.
        FPA.getFpInfo()?.let {
            jo.put("app_id", it.fpxAppId)
            jo.put("channel_id", it.channelId)
            jo.put("package_id", it.packageId)
            jo.put("sub_channel_id", it.subChannelId)
            jo.put("minor_verification", it.globalMinors)
        }
    }

    /**
     * Uses the SIM's ISO country. Any exception, a missing TelephonyManager or a null value
     * becomes "", and an empty result falls back to ExtUtils.defCountry().
     */
    internal fun countryCode(): String {
        val country = runCatching {
            val tm = ExtUtils.sysService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            tm?.simCountryIso
        }.getOrNull() ?: ""
        return country.ifEmpty { ExtUtils.defCountry() }
    }

    private fun fpRequest(apiPath: String, params: JSONObject): FunRequest.Builder {
        val info = FPA.getFpInfo()
        // The server URL comes from FP info at build time and the endpoint path is appended
        // directly.
        val url = info?.serverUrl + apiPath
        val backupUrls = buildBackupUrls(info?.passportBackupUrls, apiPath)
        return fpAesRequest(url, params).backupUrls(*backupUrls)
    }

    internal fun fpxRequest(apiPath: String, params: JSONObject): FunRequest.Builder {
        val info = FPA.getFpInfo()
        val url = info?.fpxServerUrl + apiPath
        val backupUrls = buildBackupUrls(info?.fpxAccountBackupUrls, apiPath)
        return fpxAesRequest(url, params).backupUrls(*backupUrls)
    }

    private fun buildBackupUrls(backupDomains: Array<String>?, apiPath: String): Array<String> {
        return if (backupDomains.isNullOrEmpty()) {
            ArrayUtils.fixNull(backupDomains)
        } else {
            backupDomains.mapTo(ArrayList(backupDomains.size)) { domain ->
                domain + apiPath
            }.toTypedArray()
        }
    }

    private fun fpAesRequest(url: String, params: JSONObject): FunRequest.Builder {
        // The params are serialized once, and this same text is both encrypted and signed. The
        // AUTH signature therefore always covers exactly the plaintext inside the body.
        val paramsText = params.toString()
        ExtUtils.logD("FPA >> ApiUtil::fpAesRequest > paramsText length: ${paramsText.length}")

        val info = FPA.getFpInfo()
        // The body is the AES-CBC encryption of the JSON text under the passport key and IV from
        // FP info.
        val bodyText = FunEncrypt.aesCBCEncrypt(
            info?.apiKey,
            info?.apiIV,
            paramsText
        )
        ExtUtils.logD("FPA >> ApiUtil::fpAesRequest > bodyText: $bodyText")
        val body = FunRequestBody.createTextBody(bodyText)

        // The device token from FP info is used when present, otherwise the one FunDevice holds.
        val fpDeviceToken = info?.fpDeviceToken ?: FunDevice.getFpDeviceToken()

        // A POST with a 7500 ms timeout. AUTH carries an HMAC-SHA256 of the plaintext under the
        // app secret, and Sec-Tag joins the app id and API version with "-".
        return FunRequest.Builder().url(url).post(body)
            .timeout(7500)
            .addHeader(
                "AUTH",
                FunEncrypt.hmacSHA256Encrypt(info?.appSecret, paramsText)
            )
            .addHeader(
                "Sec-Tag",
                "${info?.appId}-${info?.apiVersion}"
            )
            .addHeader(
                "fp_device_token",
                fpDeviceToken
            )
            .setResponseInterceptor { fR ->
                if (fR.httpCode() == -1) { //本地错误，直接返回
                    // Any response not marked -1 is rebuilt with the same request, code and
                    // message, but its body is wrapped in FpAesResponseBody.
                    fR
                } else {
                    FunResponse.Builder()
                        .request(fR.request())
                        .httpCode(fR.httpCode())
                        .msg(fR.msg())
                        .body(FpAesResponseBody(fR))
                        .build()
                }
            }
    }

    /**
     * Same construction as fpAesRequest, but it uses the fpx key, IV, secret and app id, wraps
     * responses in FpxAesResponseBody, and logs the encrypted body at verbose level.
     */
    private fun fpxAesRequest(url: String, params: JSONObject): FunRequest.Builder {
        val paramsText = params.toString()
        ExtUtils.logD("FPA >> ApiUtil::fpxAesRequest > paramsText length: [${paramsText.length}]")

        val info = FPA.getFpInfo()
        val bodyText =
            FunEncrypt.aesCBCEncrypt(info?.fpxApiKey, info?.fpxApiIV, paramsText)
        ExtUtils.logV("FPA >> ApiUtil::fpxAesRequest > bodyText: [$bodyText]")
        val body = FunRequestBody.createTextBody(bodyText)

        val fpDeviceToken = info?.fpDeviceToken ?: FunDevice.getFpDeviceToken()

        return FunRequest.Builder().url(url).post(body)
            .timeout(7500)
            .addHeader(
                "AUTH",
                FunEncrypt.hmacSHA256Encrypt(info?.fpxAppSecret, paramsText)
            )
            .addHeader(
                "Sec-Tag",
                "${info?.fpxAppId}-${info?.apiVersion}"
            )
            .addHeader(
                "fp_device_token",
                fpDeviceToken
            )
            .setResponseInterceptor { fR ->
                if (fR.httpCode() == -1) { //本地错误，直接返回
                    fR
                } else {
                    FunResponse.Builder()
                        .request(fR.request())
                        .httpCode(fR.httpCode())
                        .msg(fR.msg())
                        .body(FpxAesResponseBody(fR))
                        .build()
                }
            }

    }

    /**
     * Turns a failed HTTP exchange into a failed FunReply. When the server returned a JSON error
     * body, its code and msg are taken from it; otherwise a generic network error is used.
     */
    internal fun <T> handleFailResponse(ex: FunHttpException): FunReply<T> {
        val reply = FunReply<T>(false)
        if (isParseErr(ex)) {
            // A JSON body without a code field yields -1.
            reply.code = FunJson.optInt(ex.response().bodyJson(), "code", -1)
            reply.msg = FunJson.optString(ex.response().bodyJson(), "msg")
        } else {
            // Any other failure gets code 101 * 1000 = 101000 and the localized "fpa__network_err"
            // string.
            reply.code = 101 * 1000
            reply.msg = ExtUtils.resString("fpa__network_err")
        }
        return reply
    }

    private fun isParseErr(ex: FunHttpException): Boolean {
        // Only status 400, 403 or 500 with a body that starts with "{" and ends with "}" counts. A
        // 500 with {"code":5} gives code 5, while a 502 or a plain-text 500 falls back to 101000.
        return (ex.httpCode() == 400
                || ex.httpCode() == 403
                || ex.httpCode() == 500)
                && ex.bodyString() != null
                && ex.bodyString()!!.startsWith("{")
                && ex.bodyString()!!.endsWith("}")
    }

}
