/*
 * Connects BaseSocial to VK through the VKSocialHelper singleton under LoginType.VK. It also
 * guards auth: the base auth flow runs only if the helper reports isSupport, and otherwise the
 * caller gets a failure reply at once.
 */
package com.obterex.sdk.platforms.fp_account.social.impl

import com.`milavia`.sdk.base.data.FunReply
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.social.AuthListener
import com.obterex.sdk.platforms.fp_account.social.base.BaseSocial
import com.obterex.sdk.plugin.social.login.IAuth
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.platform.VKSocialHelper

class VKHelper private constructor() : BaseSocial() {
    companion object {
        @JvmStatic
        val instance: VKHelper by lazy { VKHelper() }
    }

    override fun loginImpl(): ILogin {
        return VKSocialHelper.getInstance()
    }

    override fun logoutImpl(): ILogout {
        return VKSocialHelper.getInstance()
    }

    override fun loginType(): LoginType {
        return LoginType.VK
    }

    override fun authImpl(): IAuth {
        return VKSocialHelper.getInstance()
    }

    override fun auth(listener: AuthListener?) {
        // Checked on every auth call, so support can change between calls.
        if (VKSocialHelper.getInstance().isSupport) {
            super.auth(listener)
        } else {
            // The failure reply carries code 111103 and a fixed message, and no base auth work is
            // started. With a null listener the call simply returns.
            listener?.onResult(FunReply(false, 111103, "VK not support"))
        }
    }
}
