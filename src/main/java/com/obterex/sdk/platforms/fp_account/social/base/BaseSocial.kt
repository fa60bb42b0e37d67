/*
 * Adapts a platform login object to ISocial: subclasses supply loginImpl and logoutImpl, and this
 * base class runs init, auth and logout through them. init wraps the caller's callback, so a
 * successful init still ends in failure code 3 when the subclass is ISocialAvailable and reports
 * itself unavailable. auth gets an IAuth from authImpl and maps its status to a FunReply: 0 gives
 * success with code 1, 2 gives 111102, and any other status gives 111405. On success a null or
 * empty socialId is replaced with "empty".
 */
package com.obterex.sdk.platforms.fp_account.social.base

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunException
import com.`milavia`.sdk.base.interfaces.IFPCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.social.AuthListener
import com.obterex.sdk.platforms.fp_account.social.ISocial
import com.obterex.sdk.platforms.fp_account.social.ISocialAvailable
import com.obterex.sdk.plugin.social.base.SocialInfo
import com.obterex.sdk.plugin.social.login.IAuth
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.login.LoginImp
import org.json.JSONObject

abstract class BaseSocial : ISocial {

    override fun init(config: JSONObject, iBack: IFPCallback<JSONObject, Int>?) {
        val thisPlatformName = this::class.java.name
        ExtUtils.logD("FPA >> BaseSocial::init > config: $config # [${thisPlatformName}]")
        // tmpBack is handed only to LoginImp.init and to the catch block; the availability check
        // therefore runs after a successful init, not before it.
        val tmpBack = object : IFPCallback<JSONObject?, Int> {
            override fun onSuccess(data: JSONObject?) {
                // Inside the anonymous callback, plain this would be the callback, so the outer
                // helper is reached through this@BaseSocial.
                if (this@BaseSocial is ISocialAvailable && !this@BaseSocial.isAvailable()) {
                    iBack?.onFail(
                        3,
                        FunException("Social ${loginType().socialName}")
                    )
                    ExtUtils.logE("FPA >> BaseSocial::init > ${loginType().socialName} is not available")
                    return
                }
                iBack?.onSuccess(data)
            }

            override fun onFail(code: Int, ex: FunException) {
                ExtUtils.logE("FPA >> BaseSocial::init > fail, code:$code", ex)
                iBack?.onFail(code, ex)
            }
        }
        try {
            val impl = loginImpl()
            // Only LoginImp takes a callback. Any other ILogin is initialised by a direct call,
            // and the caller gets success with null data right away, without the availability
            // check.
            if (impl is LoginImp) {
                ExtUtils.logD("FPA >> BaseSocial::init > impl is LoginImp: $impl")
                impl.init(config, tmpBack)
            } else {
                impl.init(config)
                ExtUtils.logD("FPA >> BaseSocial::init > impl not LoginImp: $impl")
                iBack?.onSuccess(null)
            }
        } catch (e: Throwable) {
            ExtUtils.logE("FPA >> BaseSocial::init > error", e)
            // Any Throwable from loginImpl or init ends up here as code 1. tmpBack.onFail logs it
            // again and passes it to iBack.
            tmpBack.onFail(1, FunException(e.message))
        }
    }

    /**
     * Subclasses return their platform object; authImpl adapts it when it is not already an IAuth.
     */
    abstract fun loginImpl(): ILogin

    /**
     * May be null, in which case logout does nothing.
     */
    abstract fun logoutImpl(): ILogout?

    open fun authImpl(): IAuth {
        val login = loginImpl()
        // A login that already is IAuth is used as is. Otherwise login is adapted: status 0
        // stays 0 with SocialInfo, 2 becomes 111102, and anything else becomes 111405 with no
        // data.
        return login as? IAuth ?: IAuth { callback ->
            login.login { status, msg, data ->
                ExtUtils.logI("FPA >> BaseSocial::authImpl > login, code:$status,msg:$msg,data:$data")
                when (status) {
                    // An empty JSONObject is treated like null, so toSocialInfo receives null and
                    // socialData stays null.
                    0 -> callback.callback(
                        0,
                        msg,
                        toSocialInfo(if (data == null || data.length() == 0) null else FunJson.clone(data))
                    )

                    2 -> callback.callback(111102, msg, null)

                    else -> callback.callback(111405, msg, null)
                }
            }
        }
    }

    /**
     * No-op by default; subclasses with a platform view override it.
     */
    override fun closeView() {

    }

    override fun auth(listener: AuthListener?) {
        val thiz = this
        authImpl().auth { status, msg, data ->
            ExtUtils.logI("FPA >> BaseSocial::auth > ${thiz::class.java.name}, code:$status,msg:$msg,data:$data")
            when (status) {
                0 -> {
                    // The socialId is normalised only when data is non-null. For example, "" or
                    // null becomes "empty", while "abc" stays as it is.
                    if (null != data) {
                        if (null == data.socialId) {
                            data.socialId = "empty"
                        } else {
                            if (data.socialId!!.isEmpty()) data.socialId = "empty"
                        }
                    }
                    listener?.onResult(FunReply(true, 1, msg, data))
                }

                // Status 2 drops msg; all other non-zero statuses keep msg in the reply.
                2 -> listener?.onResult(FunReply(false, 111102))

                else -> listener?.onResult(FunReply(false, 111405, msg))
            }
        }
    }

    /**
     * The logout result is only logged; no caller is told whether it succeeded.
     */
    override fun logout() {
        logoutImpl()?.logout { status, msg, data ->
            ExtUtils.logI("FPA >> BaseSocial::logout > ${loginType()} logout, status:$status, msg:$msg, data:$data")
        }
    }

    /**
     * Fields come from the keys accessToken, openId, nickname, email and avatar. socialData is
     * null when data is null or has no keys.
     */
    private fun toSocialInfo(data: JSONObject?) =
        SocialInfo<JSONObject>().apply {
            socialToken = FunJson.optString(data, "accessToken")
            socialId = FunJson.optString(data, "openId")
            socialName = FunJson.optString(data, "nickname")
            socialEmail = FunJson.optString(data, "email")
            socialAvatar = FunJson.optString(data, "avatar")
            socialData = if (data == null || data.length() == 0) null else FunJson.clone(data)
        }


}
