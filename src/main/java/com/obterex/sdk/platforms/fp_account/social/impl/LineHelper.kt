/*
 * Connects BaseSocial to Line: the login, logout and auth hooks all hand back the LineSocialHelper
 * singleton, and loginType marks the flow as LoginType.Line.
 */
package com.obterex.sdk.platforms.fp_account.social.impl

import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.social.base.BaseSocial
import com.obterex.sdk.plugin.social.login.IAuth
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.platform.LineSocialHelper

class LineHelper private constructor() : BaseSocial() {
    companion object {
        @JvmStatic
        val instance: LineHelper by lazy { LineHelper() }
    }

    /**
     * Each hook returns the same helper object, so login, logout and auth all go through one
     * instance.
     */
    override fun loginImpl(): ILogin {
        return LineSocialHelper.getInstance()
    }

    override fun logoutImpl(): ILogout {
        return LineSocialHelper.getInstance()
    }

    override fun loginType(): LoginType {
        return LoginType.Line
    }

    override fun authImpl(): IAuth {
        return LineSocialHelper.getInstance()
    }
}
