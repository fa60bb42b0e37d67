/*
 * Adapts a callback-based captcha request into a suspending result. Both the response path and the
 * failure path hide the loading indicator first, then resume the waiting continuation once with a
 * FunReply.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.interfaces.IApiInterceptor

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class CaptchaCallback(
    private val interceptor: IApiInterceptor?, private val cont: CancellableContinuation<FunReply<String>>
) : FunCallback {
    override fun onResponse(resp: FunResponse) {
        ExtUtils.logI("FPA >> ApiUtil::obtainCaptchaCallback > body:[${resp.bodyString()}]")
        interceptor?.dismissLoading()
        val body = resp.bodyJson()
        val code = FunJson.optInt(body, "code", -1)
        val msg = FunJson.optString(body, "msg")
        // Success is true for any parsed body, so the server code (-1 when absent) and msg carry
        // the real outcome. No data is attached.
        cont.resume(FunReply(true, code, msg))
    }

    override fun onFailure(ex: FunHttpException) {
        ExtUtils.logE("FPA >> ApiUtil::obtainCaptchaCallback > fail:[${ex.httpInfo()}]", ex)
        interceptor?.dismissLoading()
        val reply = ApiUtil.handleFailResponse<String>(ex)
        cont.resume(reply)
    }
}
