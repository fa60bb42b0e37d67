/*
 * Connects the Facebook login to BaseSocial by returning the FacebookSocialHelper singleton for
 * login, logout and auth, so the base login adapter is skipped. closeView is not overridden and
 * stays a no-op.
 */
package com.obterex.sdk.platforms.fp_account.social.impl

import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.social.base.BaseSocial
import com.obterex.sdk.plugin.social.login.IAuth
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.platform.FacebookSocialHelper

class FacebookHelper private constructor() : BaseSocial() {
    override fun loginImpl(): ILogin {
        return FacebookSocialHelper.getInstance()
    }

    override fun logoutImpl(): ILogout {
        return FacebookSocialHelper.getInstance()
    }

    override fun loginType(): LoginType {
        return LoginType.Facebook
    }

    override fun authImpl(): IAuth {
        return FacebookSocialHelper.getInstance()
    }

    companion object {
        @JvmStatic
        val instance: FacebookHelper by lazy { FacebookHelper() }
    }
}
