/*
 * Logs in again from a stored login history entry, using its type and session. It then stores the
 * user, starts a forced bind, or falls back to the login UI, and finally reports the outcome.
 */
package com.obterex.sdk.platforms.fp_account.manager

import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.LoginHistory
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import com.obterex.sdk.platforms.fp_account.utils.BiUtil
import com.obterex.sdk.platforms.fp_account.view.base.ForceBindView

internal suspend fun sessionLoginFlow(info: LoginHistory, loginHandler: ILoginHandler?) {
    val reply = ApiUtil.sessionLogin(
        info.type, info.session, ApiInterceptor(false)
    )
    when (reply.code) {
        0 -> {
            // On code 0 the reply data must be an FPUser, and the user is stored before the
            // handler is notified.
            AccountManager.loginSuccess(reply.data as FPUser)
            loginHandler?.onSuccess(reply)
        }

        131001 -> {
            // bind
            BindManager.forceBind(
                ExtUtils.sdkActivity(),
                ForceBindView.PreInfo(sessionKey = info.session),
                loginHandler,
            )
        }

        else -> {
            // Any other code opens the login UI instead of calling onFail.
            AccountHandler.loginUi(true, loginHandler)
        }
    }
    // Runs after every branch, and the uid is null when no user is stored.
    BiUtil.fpLoginRet(AccountManager.fpUser()?.fpUid, info.type, false, reply.success, reply.msg)
}
