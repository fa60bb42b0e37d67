/*
 * Send-code counterpart of the login callback: it resumes a FunReply<String> continuation with the
 * response's code and msg, or with ApiUtil.handleFailResponse's reply on an HTTP failure. The
 * reply carries no data payload. protectContinuation turns on the first-callback-only guard
 * through the shared received flag. The interceptor hides loading and may claim the reply through
 * handleApiCode, which receives the continuation, iReplay and params; this class then does not
 * resume. No statistics are sent.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.interfaces.IApiInterceptor
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

internal class ApiUtilObtainSendCodeCallback(
    private val protectContinuation: Boolean,
    private val cont: CancellableContinuation<FunReply<String>>,
    private val received: AtomicBoolean,
    private val interceptor: IApiInterceptor?,
    private val iReplay: ((JSONObject) -> Unit)?,
    private val params: JSONObject
): FunCallback {
    /**
     * When protectContinuation is false every callback passes. When it is true, a cancelled
     * continuation short-circuits before compareAndSet, leaving received false.
     */
    override fun onResponse(resp: FunResponse) {
        //避免重复回调
        if (protectContinuation && !(cont.isActive && received.compareAndSet(false, true))) return

        ExtUtils.logI(
            "FPA >> ApiUtil::obtainSendCodeCallback > body:[${resp.bodyString()}]"
        )

        interceptor?.dismissLoading()

        val json = resp.bodyJson()
        // A missing code defaults to -1, so success is false.
        val code = FunJson.optInt(json,"code",-1)
        val msg = FunJson.optString(json,"msg")

        val reply = FunReply<String>(code == 0,code,msg)
        //拦截处理
        if (ExtUtils.isTrue(interceptor?.handleApiCode(cont, reply, iReplay, params))) {
            ExtUtils.logD("FPA >> ApiUtil::obtainSendCodeCallback > interceptor handle")
            return
        }

        // Unlike the login callback, this resumes without checking isActive.
        cont.resume(reply)
    }

    override fun onFailure(ex: FunHttpException) {
        //避免重复回调
        if (protectContinuation && !(cont.isActive && received.compareAndSet(false, true)))return

        ExtUtils.logE(
            "FPA >> ApiUtil::obtainSendCodeCallback > fail:[${ex.httpInfo()}]", ex
        )

        interceptor?.dismissLoading()

        // The failure reply comes entirely from the exception via handleFailResponse.
        cont.resume(ApiUtil.handleFailResponse<String>(ex))
    }

}
