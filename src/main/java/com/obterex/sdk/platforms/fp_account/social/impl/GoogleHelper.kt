/*
 * Connects the Google login to BaseSocial, with GoogleSocialHelper serving as login, logout and
 * auth. Because it implements ISocialAvailable, BaseSocial.init reports failure code 3 when
 * GoogleSocialHelper says it is unavailable, and showTips asks that helper to show its install
 * prompt. Every auth result is followed by a logout.
 */
package com.obterex.sdk.platforms.fp_account.social.impl

import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.social.AuthListener
import com.obterex.sdk.platforms.fp_account.social.ISocialAvailable
import com.obterex.sdk.platforms.fp_account.social.base.BaseSocial
import com.obterex.sdk.plugin.social.login.IAuth
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.platform.GoogleSocialHelper

class GoogleHelper private constructor() : BaseSocial(), ISocialAvailable {

    override fun loginImpl(): ILogin {
        return GoogleSocialHelper.getInstance()
    }

    override fun logoutImpl(): ILogout {
        return GoogleSocialHelper.getInstance()
    }

    override fun loginType(): LoginType {
        return LoginType.Google
    }

    override fun authImpl(): IAuth {
        return GoogleSocialHelper.getInstance()
    }

    override fun auth(listener: AuthListener?) {
        // Base status mapping and socialId normalisation run first; GoogleAuthListener then
        // delivers the result and calls logout.
        super.auth(GoogleAuthListener(listener, this))
    }

    override fun isAvailable(): Boolean {
        // Read by BaseSocial.init only after a successful init.
        return GoogleSocialHelper.getInstance().isAvailable
    }

    override fun showTips() {
        GoogleSocialHelper.getInstance().showInstall()
    }

    companion object {
        @JvmStatic
        val instance: GoogleHelper by lazy { GoogleHelper() }
    }
}
