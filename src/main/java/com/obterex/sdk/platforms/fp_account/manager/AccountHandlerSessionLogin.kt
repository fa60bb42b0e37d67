/*
 * Logs in again with a session saved in login history, using an interceptor that shows no loading
 * indicator. Code 0 records the user and notifies the handler. 131001 opens the force-bind flow
 * with the returned user data. Any other code falls back to the login UI. The result is reported
 * to BiUtil for every outcome.
 */
package com.obterex.sdk.platforms.fp_account.manager

import com.`milavia`.sdk.base.utils.sdkActivity
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.LoginHistory
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import com.obterex.sdk.platforms.fp_account.utils.BiUtil
import com.obterex.sdk.platforms.fp_account.view.base.ForceBindView

internal suspend fun sessionLogin(info: LoginHistory, loginHandler: ILoginHandler?) {
    val loginType = info.type
    val sessionKey = info.session
    // false makes showLoading and dismissLoading do nothing for this request.
    val interceptor = ApiInterceptor(false)
    val funReply = ApiUtil.sessionLogin(loginType, sessionKey, interceptor)
    when (funReply.code) {
        0 -> {
            AccountManager.loginSuccess(funReply.data as FPUser?)
            loginHandler?.onSuccess(funReply)
        }
        131001 -> {
            val preInfo = ForceBindView.PreInfo.fromReply(funReply.data as FPUser?)
            BindManager.forceBind(sdkActivity(), preInfo, loginHandler)
        }
        else -> {
            AccountHandler.loginUi(true, loginHandler)
        }
    }
    // Runs after every branch, failures included. The uid is read from AccountManager at this
    // point and may be null.
    BiUtil.fpLoginRet(
        AccountManager.fpUser()?.fpUid, info.type,
        false, funReply.success, funReply.msg
    )
}
