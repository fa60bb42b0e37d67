/*
 * Bridges a plain JSON callback into the suspending social-login flow. When it is invoked with a
 * JSON object, it launches a coroutine on the main scope. That coroutine passes the object,
 * together with the extra JSON, continuation, login types, social info and interceptor captured at
 * construction, to a new SocialLoginCoroutine and runs it.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import com.obterex.sdk.plugin.social.base.SocialInfo
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 社交登录 — 拿到 JSON 后在主线程协程中继续异步处理。
 */
internal class SocialLoginJsonHandler(
    private val extJson: JSONObject,
    private val cont: CancellableContinuation<FunReply<FPUser>>,
    private val type: LoginType,
    private val info: SocialInfo<JSONObject>,
    private val loginMethod: LoginType,
    private val interceptor: ApiInterceptor?,
) : (JSONObject) -> Unit {
    /**
     * Returns at once without waiting. The non-suspending callback cannot do the login itself, so
     * the work moves into the launched coroutine, and this handler's caller is never blocked.
     */
    override fun invoke(obj: JSONObject) {
        ExtUtils.getMainScope().launch {
            socialLoginAsync(
                extJson = extJson,
                obj = obj,
                cont = cont,
                type = type,
                info = info,
                loginMethod = loginMethod,
                interceptor = interceptor,
            )
        }
    }

    /**
     * A new SocialLoginCoroutine is built on every call, so several invocations each run their own
     * flow. Both type and loginMethod are passed through unchanged as separate arguments.
     */
    private suspend fun socialLoginAsync(
        extJson: JSONObject,
        obj: JSONObject,
        cont: CancellableContinuation<FunReply<FPUser>>,
        type: LoginType,
        info: SocialInfo<JSONObject>,
        loginMethod: LoginType,
        interceptor: ApiInterceptor?,
    ) = SocialLoginCoroutine(extJson, obj, cont, type, info, loginMethod, interceptor).run()
}
