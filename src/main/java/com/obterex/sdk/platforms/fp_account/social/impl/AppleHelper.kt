/*
 * Connects the Apple login to BaseSocial, using the AppleSocialHelper singleton for login, logout
 * and closing its view. Authentication skips the base adapter: AppleSocialHelper.auth is called
 * with this helper's AuthorizeGateway. Results are mapped as in BaseSocial, except that a failure
 * status other than 2 goes through appleAuthFailureCode.
 */
package com.obterex.sdk.platforms.fp_account.social.impl

import com.`milavia`.sdk.base.data.FunReply
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.social.AuthListener
import com.obterex.sdk.platforms.fp_account.social.base.BaseSocial
import com.obterex.sdk.plugin.social.login.IAuth
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.platform.AppleSocialHelper

class AppleHelper private constructor() : BaseSocial() {
    /**
     * instance is the only AppleHelper, so every auth call shares this one gateway.
     */
    private val authorizeGateway = AuthorizeGateway()

    override fun loginType(): LoginType {
        return LoginType.Apple
    }

    override fun loginImpl(): ILogin {
        return AppleSocialHelper.getInstance()
    }

    override fun logoutImpl(): ILogout {
        return AppleSocialHelper.getInstance()
    }

    /**
     * Does not use loginImpl; the gateway is passed so the Apple flow can fetch its authorize
     * session.
     */
    override fun authImpl(): IAuth {
        return IAuth { callback ->
            AppleSocialHelper.getInstance().auth(authorizeGateway, callback)
        }
    }

    /**
     * Same handling as BaseSocial.auth without logging; only the failure branch differs.
     */
    override fun auth(listener: AuthListener?) {
        authImpl().auth { status, msg, data ->
            when (status) {
                0 -> {
                    if (null != data) {
                        if (null == data.socialId) {
                            data.socialId = "empty"
                        } else {
                            if (data.socialId!!.isEmpty()) data.socialId = "empty"
                        }
                    }
                    listener?.onResult(FunReply(true, 1, msg, data))
                }

                2 -> listener?.onResult(FunReply(false, 111102))

                else -> listener?.onResult(FunReply(false, appleAuthFailureCode(status), msg))
            }
        }
    }

    override fun closeView() {
        AppleSocialHelper.getInstance().closeView()
    }

    companion object {
        @JvmStatic
        val instance: AppleHelper by lazy { AppleHelper() }
    }
}

/**
 * Maps only status 1 to the generic auth failure code 111405 and passes every other status through
 * unchanged.
 */
fun appleAuthFailureCode(status: Int): Int {
    return when (status) {
        1 -> 111405
        else -> status
    }
}
