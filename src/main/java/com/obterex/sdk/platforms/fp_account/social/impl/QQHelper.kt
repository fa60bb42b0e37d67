/*
 * Connects BaseSocial to QQ by returning the QQSocialHelper singleton from the login, logout and
 * auth hooks under LoginType.QQ. Availability, exposed through ISocialAvailable, depends on
 * whether the helper reports QQ as installed.
 */
package com.obterex.sdk.platforms.fp_account.social.impl

import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.social.ISocialAvailable
import com.obterex.sdk.platforms.fp_account.social.base.BaseSocial
import com.obterex.sdk.plugin.social.login.IAuth
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.platform.QQSocialHelper

class QQHelper private constructor() : BaseSocial(), ISocialAvailable {
    companion object {
        @JvmStatic
        val instance: QQHelper by lazy { QQHelper() }
    }

    override fun loginImpl(): ILogin {
        return QQSocialHelper.getInstance()
    }

    /**
     * The return type allows null, but this override always returns the helper.
     */
    override fun logoutImpl(): ILogout? {
        return QQSocialHelper.getInstance()
    }

    override fun loginType(): LoginType {
        return LoginType.QQ
    }

    override fun authImpl(): IAuth {
        return QQSocialHelper.getInstance()
    }

    override fun isAvailable(): Boolean {
        // Checked fresh on every call, logged at debug level with the FPA prefix for tracing, then
        // returned unchanged.
        val b = QQSocialHelper.getInstance().isInstallQQ
        ExtUtils.logD("FPA >> QQHelper::isAvailable: $b")
        return b
    }

    override fun showTips() {

    }
}
