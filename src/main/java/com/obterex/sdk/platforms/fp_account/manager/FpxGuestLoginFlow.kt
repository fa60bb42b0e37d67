/*
 * Runs one guest login request and routes its reply code to the success handler, a failure
 * callback, or a dialog. Only code 1 counts as success. The codes in the network branch close the
 * view and offer a retry that restarts the whole flow with the same handler and fromUI flag.
 */
package com.obterex.sdk.platforms.fp_account.manager

import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunViewManager
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import com.obterex.sdk.platforms.fp_account.utils.Eagle
import com.obterex.sdk.platforms.fp_account.view.base.MsgDialog

internal suspend fun fpxGuestLoginFlow(fromUI: Boolean, loginHandler: ILoginHandler?) {
    val reply = ApiUtil.fpxGuestLogin(
        ApiInterceptor(fromUI)
    )
    // Every reply is reported before branching, so each attempt, retries included, is reported
    // once.
    Eagle.fpxGuestLogin(reply.success, reply.code, reply.msg)
    when (reply.code) {
        1 -> {
            AccountHandler.fpxGuestLoginSuccess(ret = reply, loginHandler = loginHandler)
        }

        130001 -> {
            loginHandler?.onFail(reply.code, reply.msg, true)
            // Besides reporting the failure, this branch clears every view held by FunViewManager.
            FunViewManager.cleanAllViews()
        }

        110018 -> {
            loginHandler?.onFail(reply.code, reply.msg, true)
            // Shows the server's own message, and its button only dismisses the dialog.
            MsgDialog.make(ExtUtils.sdkActivity())
                .setTitle()
                .setMessage(reply.msg)
                .setButton(ExtUtils.resString("fpa__i_know"))
                .show()
        }

        400, 403, 500, 101000 -> {
            // network-level failure: offer a retry of the whole guest login
            loginHandler?.closeView()
            MsgDialog.make(ExtUtils.sdkActivity())
                .setTitle()
                .setMessage(ExtUtils.resString("fpa__please_check_network_is_ok"))
                .setButton(ExtUtils.resString("fpa__retry")) { view ->
                    view.closeCurrentView()
                    AccountHandler.fpxGuestLogin(loginHandler, fromUI)
                }
                .show()
        }

        else -> loginHandler?.onFail(reply.code, reply.msg, true)
    }
}
