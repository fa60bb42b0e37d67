/*
 * Asks the server to start a new game and, on success, switches to the returned account as a guest
 * before notifying the handlers.
 */
package com.obterex.sdk.platforms.fp_account.manager

import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler

internal suspend fun startNewGameAndNotify(
    sessionKey: String?,
    loginHandler: ILoginHandler?
) {
    val reply = ApiUtil.startNewGame(sessionKey)
    if (reply.success) {
        // onLogout fires before the new account is saved.
        loginHandler?.onLogout()
        AccountManager.saveCurrentAccount(reply.data)
        AccountManager.showGuestLogin(true)
        AccountManager.lastLoginIsGuest(true)
        FPA.fpxHandler?.onNewUser(reply.data?.fpxUser)
        loginHandler?.onSuccess(reply)
    } else {
        // A failure leaves the stored account state unchanged.
        loginHandler?.onFail(reply.code, reply.msg, false)
    }
}
