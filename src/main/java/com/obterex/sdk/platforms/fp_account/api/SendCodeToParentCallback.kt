/*
 * Handles the HTTP result of sending a code to a parent and resumes the waiting continuation from
 * whichever of onResponse or onFailure the HTTP layer calls. Both paths dismiss the interceptor's
 * loading state before resuming.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class SendCodeToParentCallback(
    private val interceptor: ApiInterceptor?,
    private val cont: CancellableContinuation<FunReply<Any?>>,
) : FunCallback {

    override fun onResponse(resp: FunResponse) {
        ExtUtils.logI("FPA >> ApiUtil::sendCodeToParent > body:[${resp.bodyString()}]")
        interceptor?.dismissLoading()

        val obj = resp.bodyJson()
        // A body without a code yields -1, so it counts as a failure; only code 0 succeeds. For
        // example, {"code":0,"msg":"ok"} gives FunReply(true, 0, "ok", resp).
        val code = FunJson.optInt(obj, "code", -1)

        val msg = FunJson.optString(obj, "msg")
        cont.resume(FunReply(code == 0, code, msg, resp))
    }

    override fun onFailure(ex: FunHttpException) {
        ExtUtils.logE("FPA >> ApiUtil::sendCodeToParent > fail:[${ex.httpInfo()}]", ex)
        interceptor?.dismissLoading()
        val result = ApiUtil.handleFailResponse<Any?>(ex)
        cont.resume(result)
    }
}
