/*
 * Wraps a login handler so that only the first of onSuccess, onGuestLoginSuccess or onFail reaches
 * it. onLogout and closeView always pass through. An atomic flag keeps this true when callbacks
 * race across threads.
 */
package com.obterex.sdk.platforms.fp_account.interfaces.impl

import com.`milavia`.sdk.base.data.FunReply
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.FPXUser
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import java.util.concurrent.atomic.AtomicBoolean

internal class OneTimeLoginHandler(
    private val handler: ILoginHandler
) : ILoginHandler {

    private val hasTerminalCallback = AtomicBoolean(false)

    override fun onSuccess(reply: FunReply<FPUser>) {
        dispatchOnce { handler.onSuccess(reply) }
    }

    override fun onGuestLoginSuccess(reply: FunReply<FPXUser>) {
        dispatchOnce { handler.onGuestLoginSuccess(reply) }
    }

    override fun onFail(code: Int, msg: String?, isGuest: Boolean) {
        dispatchOnce { handler.onFail(code, msg, isGuest) }
    }

    override fun onLogout() {
        handler.onLogout()
    }

    override fun closeView() {
        handler.closeView()
    }

    private inline fun dispatchOnce(action: () -> Unit) {
        // Only the first caller changes false to true. For example, onFail arriving after
        // onSuccess finds true and is skipped.
        if (hasTerminalCallback.compareAndSet(false, true)) {
            action()
        }
    }

    companion object {

        fun wrap(handler: ILoginHandler?): ILoginHandler? {
            // Returning null or an existing wrapper as given avoids nesting wrappers.
            return if (handler == null || handler is OneTimeLoginHandler) {
                handler
            } else {
                OneTimeLoginHandler(handler)
            }
        }

    }

}
