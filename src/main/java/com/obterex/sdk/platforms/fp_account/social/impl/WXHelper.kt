/*
 * Connects BaseSocial to WeChat: the login, logout and auth hooks all return the
 * WeChatSocialHelper singleton under LoginType.WeChat. Through ISocialAvailable, availability
 * depends on whether the helper reports WeChat as installed.
 */
package com.obterex.sdk.platforms.fp_account.social.impl

import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.social.ISocialAvailable
import com.obterex.sdk.platforms.fp_account.social.base.BaseSocial
import com.obterex.sdk.plugin.social.login.IAuth
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.platform.WeChatSocialHelper

class WXHelper private constructor() : BaseSocial(), ISocialAvailable {
    companion object {
        @JvmStatic
        val instance: WXHelper by lazy { WXHelper() }
    }

    override fun loginImpl(): ILogin {
        return WeChatSocialHelper.getInstance()
    }

    /**
     * Nullable in its signature, but always returns the helper here.
     */
    override fun logoutImpl(): ILogout? {
        return WeChatSocialHelper.getInstance()
    }

    override fun loginType(): LoginType {
        return LoginType.WeChat
    }

    override fun authImpl(): IAuth {
        return WeChatSocialHelper.getInstance()
    }

    override fun isAvailable(): Boolean {
        // Queried on each call instead of cached, and logged at debug level with the FPA prefix
        // before the value is returned unchanged.
        val b = WeChatSocialHelper.getInstance().isInstallWX
        ExtUtils.logD("FPA >> WXHelper::isAvailable > $b")
        return b
    }

    /**
     * Empty body, so nothing is shown when WeChat is unavailable.
     */
    override fun showTips() {

    }
}
