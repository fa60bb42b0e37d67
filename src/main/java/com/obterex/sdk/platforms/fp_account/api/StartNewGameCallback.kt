/*
 * Handles the HTTP result of the guest start-new-game request and resumes a suspended caller with
 * a FunReply<FPUser>. Both onResponse and onFailure first hide any loading shown by the
 * interceptor. Each then resumes cont, either with a reply built directly from the body's code,
 * msg and data, or with the failure reply from ApiUtil.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.FPXUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 游客开始新游戏请求的回调，直接解析 code/msg 返回。
 */
internal class StartNewGameCallback(
    private val interceptor: ApiInterceptor?,
    private val cont: CancellableContinuation<FunReply<FPUser>>,
) : FunCallback {
    override fun onResponse(resp: FunResponse) {
        ExtUtils.logI("FPA >> ApiUtil::startNewGame > body:[${resp.bodyString()}]")
        interceptor?.dismissLoading()
        val obj = resp.bodyJson()
        // 一个请求，直接解析
        val code = FunJson.optInt(obj, "code", -1)
        val msg = FunJson.optString(obj, "msg")
        val data = FunJson.optJObject(obj, "data")
        // The guest user is built even when code is not 1, so failed replies still carry a user
        // object.
        val user = FPUser()
        user.loginType = LoginType.Guest
        user.fpxUser = FPXUser(data)
        // Success is code == 1 only. For example, code 0 with msg "x" gives FunReply(false, 0,
        // "x", user).
        cont.resume(
            FunReply(
                code == 1,
                code,
                msg,
                user
            )
        )
    }

    override fun onFailure(ex: FunHttpException) {
        ExtUtils.logE("FPA >> ApiUtil::startNewGame > fail:[${ex.httpInfo()}]", ex)
        interceptor?.dismissLoading()
        // Transport or HTTP errors are turned into the reply by ApiUtil.handleFailResponse instead
        // of being parsed here.
        cont.resume(ApiUtil.handleFailResponse(ex))
    }
}
