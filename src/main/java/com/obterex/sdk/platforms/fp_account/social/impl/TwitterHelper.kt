/*
 * Connects BaseSocial to Twitter: the login, logout and auth hooks all return the
 * TwitterSocialHelper singleton, and loginType tags the flow as LoginType.Twitter.
 */
package com.obterex.sdk.platforms.fp_account.social.impl

import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.social.base.BaseSocial
import com.obterex.sdk.plugin.social.login.IAuth
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.platform.TwitterSocialHelper

class TwitterHelper private constructor() : BaseSocial() {
    companion object {
        @JvmStatic
        val instance: TwitterHelper by lazy { TwitterHelper() }
    }

    override fun loginImpl(): ILogin {
        return TwitterSocialHelper.getInstance()
    }

    /**
     * Declared nullable, yet this override always returns the helper instance.
     */
    override fun logoutImpl(): ILogout? {
        return TwitterSocialHelper.getInstance()
    }

    override fun loginType(): LoginType {
        return LoginType.Twitter
    }

    override fun authImpl(): IAuth {
        return TwitterSocialHelper.getInstance()
    }
}
