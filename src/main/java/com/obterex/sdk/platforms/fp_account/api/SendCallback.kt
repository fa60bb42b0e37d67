package com.obterex.sdk.platforms.fp_account.api

import android.os.SystemClock
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunRequest
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback

/**
 * Wraps an API callback: reports each request's timing and sizes (RUM) before handing the result
 * on. A failure with no response reports http code 0.
 */
internal class SendCallback(
    private val callback: FunCallback,
    private val stateTs: Long,
    private val request: FunRequest,
    private val startTimestamp: Long
) : FunCallback {

    override fun onResponse(response: FunResponse) {
        report(response.httpCode(), response.bodyContentLength())
        callback.onResponse(response)
    }

    override fun onFailure(e: FunHttpException) {
        report(e.httpCode(), e.response()?.bodyContentLength() ?: 0L)
        callback.onFailure(e)
    }

    private fun report(httpCode: Int, respSize: Long) {
        ApiUtil.reportRum(
            SystemClock.elapsedRealtime() - stateTs,
            request.body()?.contentLength() ?: 0L,
            respSize,
            ApiUtil.parseServiceName(request.url()),
            request.url(),
            httpCode,
            startTimestamp
        )
    }
}
