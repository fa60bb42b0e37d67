package com.obterex.sdk.platforms.fp_account.interfaces

import com.`milavia`.sdk.base.data.FunReply
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.FPXUser

/**
 * closeView and onGuestLoginSuccess do nothing unless a handler needs them.
 */
interface ILoginHandler {
    fun closeView() {}
    fun onSuccess(reply: FunReply<FPUser>)
    fun onLogout()
    /**
     * isGuest defaults to false, so plain failures can leave it out.
     */
    fun onFail(code: Int, msg: String?, isGuest: Boolean = false)
    fun onGuestLoginSuccess(reply: FunReply<FPXUser>) {}
}
