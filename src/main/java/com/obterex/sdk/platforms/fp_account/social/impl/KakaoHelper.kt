/*
 * Connects BaseSocial to Kakao by returning the KakaoSocialHelper singleton from the login, logout
 * and auth hooks and tagging results as LoginType.Kakao. Through ISocialAvailable it also tells
 * callers whether Kakao can be used, based on the helper's readiness.
 */
package com.obterex.sdk.platforms.fp_account.social.impl

import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.social.ISocialAvailable
import com.obterex.sdk.platforms.fp_account.social.base.BaseSocial
import com.obterex.sdk.plugin.social.login.IAuth
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.platform.KakaoSocialHelper

class KakaoHelper private constructor() : BaseSocial(), ISocialAvailable {
    companion object {
        @JvmStatic
        val instance: KakaoHelper by lazy { KakaoHelper() }
    }

    override fun loginImpl(): ILogin {
        return KakaoSocialHelper.getInstance()
    }

    override fun logoutImpl(): ILogout {
        return KakaoSocialHelper.getInstance()
    }

    override fun loginType(): LoginType {
        return LoginType.Kakao
    }

    override fun authImpl(): IAuth {
        return KakaoSocialHelper.getInstance()
    }

    /**
     * Reads isReady from the helper on each call instead of caching it, so the answer tracks the
     * helper's current state.
     */
    override fun isAvailable(): Boolean {
        return KakaoSocialHelper.getInstance().isReady
    }

    /**
     * Empty body, so calling it shows nothing.
     */
    override fun showTips() {

    }
}
