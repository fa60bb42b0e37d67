/*
 * Handles the guest login response by parsing the body into an FPXUser. It passes that user, the
 * server code and the message to the handler obtained from FPA, together with the result callback
 * iBack and the risk handler iRisk. Unlike the continuation-based callbacks here, it reports
 * through a plain function, and network failures go straight to iBack.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.data.FPXUser
import com.obterex.sdk.platforms.fp_account.interfaces.IApiInterceptor
import com.obterex.sdk.platforms.fp_account.interfaces.IRiskHandler

class GuestLoginCallback(
    private val interceptor: IApiInterceptor?,
    private val iBack: ((FunReply<FPXUser>) -> Unit),
    private val iRisk: IRiskHandler?
) : FunCallback {
    override fun onResponse(resp: FunResponse) {
        ExtUtils.logI("ApiUtil::obtainGuestLoginCallback > onResponse, body:[${resp.bodyString()}]")
        interceptor?.dismissLoading()

        val body = resp.bodyJson()
        val code = FunJson.optInt(body, "code", -1)
        val msg = FunJson.optString(body, "msg")
        val data = FunJson.optJObject(body, "data")

        val user = FPXUser(data)
        val iFpx = FPA.getFpxHandler()
        // When getFpxHandler returns null, nothing is delivered and iBack is never called for this
        // response.
        iFpx?.checkGuestLogin(code, msg, user, iBack, iRisk)
    }

    override fun onFailure(ex: FunHttpException) {
        ExtUtils.logE("FPA >> ApiUtil::obtainGuestLoginCallback > fail, ${ex.httpInfo()}", ex)
        interceptor?.dismissLoading()
        val reply = ApiUtil.handleFailResponse<FPXUser>(ex)
        iBack.invoke(reply)
    }
}
