/*
 * Replays one login by deriving the next request from a saved snapshot plus fresh data, then
 * returns ApiUtil.replayLogin's reply unchanged.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.LoginRequest
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import org.json.JSONObject

/**
 * 执行一次重放登录逻辑
 * @return 返回重放登录结果
 */
internal suspend fun ApiUtil.replayLoginStep(
    snapshot: LoginRequest,    //原有登录快照
    extra: JSONObject,         //最新的请求数据，用于补充到快照中
    interceptor: ApiInterceptor?
): FunReply<FPUser> {
    // extra supplies the latest request data that next merges into the snapshot.
    val next = snapshot.next(extra)
    return ApiUtil.replayLogin(next, interceptor)
}
