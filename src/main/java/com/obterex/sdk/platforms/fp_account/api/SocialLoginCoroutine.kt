/*
 * Runs a social login as a suspending step and hands its reply to a waiting continuation. run
 * merges extJson with data, calls ApiUtil.socialLogin with the login type, social info, merged
 * JSON and login method, then resumes cont.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import com.obterex.sdk.plugin.social.base.SocialInfo
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import kotlin.coroutines.resume

internal class SocialLoginCoroutine(
    private val extJson: JSONObject, private val data: JSONObject,
    private val cont: CancellableContinuation<FunReply<FPUser>>,
    private val type: LoginType, private val info: SocialInfo<JSONObject>,
    private val loginMethod: LoginType, private val interceptor: ApiInterceptor?
) {
    /**
     * Must be called from a coroutine, since it suspends until ApiUtil.socialLogin returns.
     */
    suspend fun run() {
        val all = FunJson.mergeNewJObject(extJson, data)
        val result = ApiUtil.socialLogin(type, info, all, loginMethod, interceptor)
        cont.resume(result)
    }
}
