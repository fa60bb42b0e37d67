/*
 * Declares hooks for API calls. handleApiCode receives a reply together with its suspended
 * continuation, an optional JSON callback and the request params, and returns a Boolean.
 * showLoading and dismissLoading form a pair.
 */
package com.obterex.sdk.platforms.fp_account.interfaces

import com.`milavia`.sdk.base.data.FunReply
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject

interface IApiInterceptor {

    /**
     * 处理错误码
     */
    fun handleApiCode(
        cont: CancellableContinuation<*>,
        funReply: FunReply<*>,
        iReplay: ((JSONObject) -> Unit)?,
        params: JSONObject
    ): Boolean

    /**
     * 显示加载框
     */
    fun showLoading()

    /**
     * 隐藏加载框
     */
    fun dismissLoading()
}
