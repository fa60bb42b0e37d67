/*
 * Connects BaseSocial to TapTap. The login, logout and auth hooks all return the
 * TapTapSocialHelper singleton, and loginType reports LoginType.TapTap. Through ISocialAvailable,
 * availability follows the helper's isReady flag.
 */
package com.obterex.sdk.platforms.fp_account.social.impl

import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.social.ISocialAvailable
import com.obterex.sdk.platforms.fp_account.social.base.BaseSocial
import com.obterex.sdk.plugin.social.login.IAuth
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.platform.TapTapSocialHelper

class TapTapHelper private constructor() : BaseSocial(), ISocialAvailable {
    companion object {
        @JvmStatic
        val instance: TapTapHelper by lazy { TapTapHelper() }
    }

    override fun loginImpl(): ILogin {
        return TapTapSocialHelper.getInstance()
    }

    override fun logoutImpl(): ILogout {
        return TapTapSocialHelper.getInstance()
    }

    override fun loginType(): LoginType {
        return LoginType.TapTap
    }

    override fun authImpl(): IAuth {
        return TapTapSocialHelper.getInstance()
    }

    override fun isAvailable(): Boolean {
        // Not cached, so a helper that becomes ready later is reported as available on the next
        // call.
        return TapTapSocialHelper.getInstance().isReady
    }

    /**
     * Empty body, so nothing is shown.
     */
    override fun showTips() {

    }
}
