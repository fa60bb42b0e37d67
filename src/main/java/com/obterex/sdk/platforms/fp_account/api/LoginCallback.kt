/*
 * Turns a login HTTP response into a FunReply of FPUser and resumes the suspended caller. The
 * interceptor hides loading and may take over the reply through handleApiCode, which receives the
 * continuation, the replay function iReplay and the original params. When this callback resumes
 * the caller itself and isLoginApi is set, it also reports the outcome through BiUtil.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.IApiInterceptor
import com.obterex.sdk.platforms.fp_account.utils.BiUtil

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

import org.json.JSONObject

class LoginCallback(
    private val interceptor: IApiInterceptor?,
    private val type: LoginType,
    private val loginMethod: LoginType,
    private val cont: CancellableContinuation<FunReply<FPUser>>,
    private val iReplay: ((JSONObject) -> Unit),
    private val params: JSONObject,
    private val isLoginApi: Boolean
) : FunCallback {
    override fun onResponse(resp: FunResponse) {
        ExtUtils.logI("FPA >> ApiUtil::obtainLoginCallback > body:[${resp.bodyString()}]")
        interceptor?.dismissLoading()

        val body = resp.bodyJson()
        val code = FunJson.optInt(body, "code", -1)
        val msg = FunJson.optString(body, "msg")
        val data = FunJson.optJObject(body, "data")
        val user = FPUser.fromResponseBodyData(data)

        // A login type sent by the server wins; otherwise the requested type is used.
        user.loginType = user.loginType ?: type
        user.loginMethod = loginMethod

        // If several bind entries match the type, the display name of the last matching entry is
        // kept.
        user.bindInfo?.forEach {
            if (it.type == type) {
                user.displayName = it.displayName
            }
        }

        // Only code 0 counts as success. For example, 0 gives true, while -1, the default for a
        // missing code, gives false.
        val reply = FunReply(code == 0, code, msg, user)
        val needWaitReplay = interceptor?.handleApiCode(cont, reply, iReplay, params)
        if (ExtUtils.isTrue(needWaitReplay)) {
            ExtUtils.logD("FPA >> ApiUtil::obtainLoginCallback > interceptor handle")
        } else {
            ExtUtils.logD("FPA >> ApiUtil::obtainLoginCallback > invoke FunReply")
            cont.resume(reply)

            if (isLoginApi) {
                BiUtil.loginUserCenterDone(user.fpUid, type.name, reply.success, reply.msg)
            }
        }
    }

    override fun onFailure(ex: FunHttpException) {
        ExtUtils.logE("FPA >> ApiUtil::obtainLoginCallback > fail, ${ex.httpInfo()}", ex)
        interceptor?.dismissLoading()
        val reply = ApiUtil.handleFailResponse<FPUser>(ex)
        cont.resume(reply)

        if (isLoginApi) {
            // No user is parsed on failure, so uid 0 is reported.
            BiUtil.loginUserCenterDone(0, type.name, false, reply.msg)
        }
    }
}
