/*
 * Connects the shared social-login flow in BaseSocial to HuaWei: the login, logout and auth hooks
 * all return the same HuaWeiSocialHelper singleton, and loginType tags every result as
 * LoginType.HuaWei.
 */
package com.obterex.sdk.platforms.fp_account.social.impl

import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.social.base.BaseSocial
import com.obterex.sdk.plugin.social.login.IAuth
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.platform.HuaWeiSocialHelper

class HuaWeiHelper private constructor() : BaseSocial() {
    companion object {
        /**
         * Built lazily on first access, and the private constructor leaves this as the only
         * instance.
         */
        @JvmStatic
        val instance: HuaWeiHelper by lazy { HuaWeiHelper() }
    }

    override fun loginImpl(): ILogin {
        return HuaWeiSocialHelper.getInstance()
    }

    override fun logoutImpl(): ILogout {
        return HuaWeiSocialHelper.getInstance()
    }

    override fun loginType(): LoginType {
        return LoginType.HuaWei
    }

    override fun authImpl(): IAuth {
        return HuaWeiSocialHelper.getInstance()
    }
}
