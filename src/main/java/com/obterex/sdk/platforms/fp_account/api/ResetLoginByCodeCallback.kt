/*
 * Completes a suspended reset-login call. The loading indicator is hidden on both reply and
 * failure before the call resumes. ResetLoginBySocialCallback changes only the operation name used
 * in the logs.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Reads a reset-login reply (by code here, by social account in the subclass): the account's
 * user, successful on code 0.
 */
internal open class ResetLoginByCodeCallback(
    private val interceptor: ApiInterceptor?,
    private val cont: CancellableContinuation<FunReply<FPUser>>,
    private val operation: String = "resetLoginByCode"
) : FunCallback {
    override fun onResponse(resp: FunResponse) {
        ExtUtils.logI("FPA >> ApiUtil::$operation > body: {1}", resp.bodyString())
        // Loading is dismissed before resuming, so the caller continues with the indicator already
        // gone.
        interceptor?.dismissLoading()
        val body = resp.bodyJson()
        val code = FunJson.optInt(body, "code", -1)
        // The user is parsed even for a non-zero code, so a failed reply may still carry one.
        val user = FPUser.fromResponseBodyData(FunJson.optJObject(body, "data"))
        cont.resume(FunReply(code == 0, code, FunJson.optString(body, "msg"), user))
    }

    override fun onFailure(ex: FunHttpException) {
        ExtUtils.logE("FPA >> ApiUtil::$operation > fail: {1}", ex.httpInfo(), ex)
        interceptor?.dismissLoading()
        cont.resume(ApiUtil.handleFailResponse(ex))
    }
}

internal class ResetLoginBySocialCallback(
    interceptor: ApiInterceptor?,
    cont: CancellableContinuation<FunReply<FPUser>>
) : ResetLoginByCodeCallback(interceptor, cont, "resetLoginBySocial")
