/*
 * Runs a suspending request and delivers its result to a separate continuation instead of
 * returning it.
 */
package com.obterex.sdk.platforms.fp_account.api

import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume

/**
 * 开始执行请求，捕获执行请求时的取消异常
 * @param request 异步请求接口
 * @param cont 接收请求结果的协程
 */
private suspend fun <T>  ApiUtil.resumeRequest(
    request: suspend () -> T,
    cont: CancellableContinuation<T>
) {
    try {
        val ext = request()
        // If cont is no longer active, the result is dropped.
        if (cont.isActive)cont.resume(ext)
    }catch (e: CancellationException) {
        // Only cancellation is forwarded to cont; other exceptions propagate to the caller.
        cont.cancel(e)
    }
}
