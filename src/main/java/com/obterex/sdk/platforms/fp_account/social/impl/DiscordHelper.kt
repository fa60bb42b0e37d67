/*
 * Connects the Discord login to BaseSocial by returning the DiscordSocialHelper singleton for
 * login, logout and auth. Because that object serves as the IAuth directly, the base adapter that
 * maps login statuses is not used. closeView is forwarded to the same object.
 */
package com.obterex.sdk.platforms.fp_account.social.impl

import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.social.base.BaseSocial
import com.obterex.sdk.plugin.social.login.IAuth
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.platform.DiscordSocialHelper

class DiscordHelper private constructor() : BaseSocial() {
    override fun loginImpl(): ILogin {
        return DiscordSocialHelper.getInstance()
    }

    override fun logoutImpl(): ILogout {
        return DiscordSocialHelper.getInstance()
    }

    override fun loginType(): LoginType {
        return LoginType.Discord
    }

    override fun authImpl(): IAuth {
        return DiscordSocialHelper.getInstance()
    }

    override fun closeView() {
        DiscordSocialHelper.getInstance().closeView()
    }

    companion object {
        @JvmStatic
        val instance: DiscordHelper by lazy { DiscordHelper() }
    }
}
