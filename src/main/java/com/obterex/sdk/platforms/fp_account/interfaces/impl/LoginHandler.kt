/*
 * Logs each login callback at debug level, then forwards it unchanged to an optional delegate.
 * Subclasses that call super keep both the log line and the forwarding.
 */
package com.obterex.sdk.platforms.fp_account.interfaces.impl

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.FPXUser
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler

/**
 * handler defaults to null, so LoginHandler() with no argument only logs the callbacks.
 */
open class LoginHandler(val handler: ILoginHandler? = null) : ILoginHandler {

    override fun onSuccess(reply: FunReply<FPUser>) {
        // Only the code and msg of the reply are logged, not its payload.
        ExtUtils.logD("FPA >> LoginHandler::onSuccess > code:${reply.code}, msg:${reply.msg}")
        handler?.onSuccess(reply)
    }

    override fun onGuestLoginSuccess(reply: FunReply<FPXUser>) {
        ExtUtils.logD("FPA >> LoginHandler::onGuestLoginSuccess > code:${reply.code}, msg:${reply.msg}")
        handler?.onGuestLoginSuccess(reply)
    }

    override fun onFail(code: Int, msg: String?, isGuest: Boolean) {
        ExtUtils.logD("FPA >> LoginHandler::onFail > code:$code, msg:$msg, isGuest:$isGuest")
        // The safe call means a missing delegate drops the failure after logging it, with no
        // error.
        handler?.onFail(code, msg, isGuest)
    }

    override fun onLogout() {
        ExtUtils.logD("FPA >> LoginHandler::onLogout")
        handler?.onLogout()
    }

    override fun closeView() {
        ExtUtils.logD("FPA >> LoginHandler::closeView")
        handler?.closeView()
    }

}
