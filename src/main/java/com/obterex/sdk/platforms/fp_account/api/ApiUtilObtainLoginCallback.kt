/*
 * Turns the HTTP result of a login-type request into a FunReply<FPUser> and resumes the suspended
 * caller's continuation with it. On a response, the body's code, msg and data are parsed into a
 * user. On a failure, ApiUtil.handleFailResponse builds the reply. When a login snapshot is given,
 * the shared AtomicBoolean and the continuation's active state let only the first callback
 * proceed. The interceptor hides loading and may take over the reply through handleApiCode, in
 * which case nothing is resumed and no statistics are recorded. BiUtil statistics are sent only
 * when isLoginApi is set.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.LoginRequest
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.IApiInterceptor
import com.obterex.sdk.platforms.fp_account.utils.BiUtil
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

/**
 * 登录接口回调
 * @param snapshot 登录快照，不为空时只处理首次回调，且协程已结束时不再回调
 * @param cont onResponse 或 onFailure 通过 resume 回调请求结果
 */
internal class ApiUtilObtainLoginCallback(
    private val snapshot: LoginRequest?,
    private val cont: CancellableContinuation<FunReply<FPUser>>,
    private val received: AtomicBoolean,
    private val interceptor: IApiInterceptor?,
    private val type: LoginType,
    private val loginMethod: LoginType?,
    private val iReplay: ((JSONObject) -> Unit)?,
    private val params: JSONObject,
    private val isLoginApi: Boolean
): FunCallback {

    /**
     * With a null snapshot no guard applies and every callback proceeds. Otherwise isActive is
     * checked before compareAndSet, so a cancelled continuation leaves received false.
     */
    override fun onResponse(resp: FunResponse) {
        //避免重复回调
        if (snapshot != null && !(cont.isActive && received.compareAndSet(false,true)))return

        ExtUtils.logI(
            "FPA >> ApiUtil::obtainLoginCallback > body:[${resp.bodyString()}]"
        )

        // Runs before parsing, so loading is dismissed on every path past the guard, including the
        // intercepted one.
        interceptor?.dismissLoading()

        val json = resp.bodyJson()
        // A missing code becomes -1, which is not 0, so the reply counts as a failure.
        val code = FunJson.optInt(json,"code",-1)
        val msg = FunJson.optString(json,"msg")
        val dataJson = FunJson.optJObject(json,"data")
        val user = FPUser.fromResponseBodyData(dataJson)
        // A loginType parsed from the server wins; the requested type is only a fallback.
        // loginMethod is always overwritten, even with null.
        user.loginType = if (user.loginType == null) type else user.loginType
        user.loginMethod = loginMethod

        // For code 131001 the snapshot is attached as the pending request unless its route is
        // FORCE_BIND. A null snapshot compares unequal to FORCE_BIND, so null is passed.
        if (code == 131001 && snapshot?.route != LoginRequest.Route.FORCE_BIND) {
            user.setPendingLoginRequest(snapshot)
        }

        // Each entry whose type matches overwrites displayName, so the last match wins. With no
        // match, the parsed name stays.
        user.bindInfo?.forEach {
            if (it.type == type) {
                user.displayName = it.displayName
            }
        }

        // Success means exactly code 0. For example, 131001 gives success false with the user
        // still attached.
        val reply = FunReply<FPUser>(code == 0,code,msg,user)
        //拦截处理
        if (ExtUtils.isTrue(interceptor?.handleApiCode(cont, reply, iReplay, params))) {
            ExtUtils.logD("FPA >> ApiUtil::obtainLoginCallback > interceptor handle")
            return
        }

        ExtUtils.logD("FPA >> ApiUtil::obtainLoginCallback > invoke FunReply")
        //无快照或协程仍活跃时回调结果
        if (snapshot == null || cont.isActive) {
            cont.resume(reply)
        }

        // 登录统计
        if (isLoginApi) {
            // Recorded after resuming, with the parsed fpUid, even when code is nonzero.
            BiUtil.loginUserCenterDone(user.fpUid, type.name, reply.success, reply.msg)
        }
    }

    override fun onFailure(ex: FunHttpException) {
        //避免重复回调
        if (snapshot != null && !(cont.isActive && received.compareAndSet(false,true)))return

        ExtUtils.logE(
            "FPA >> ApiUtil::obtainLoginCallback > fail, ${ex.httpInfo()}", ex
        )

        interceptor?.dismissLoading()

        val reply = ApiUtil.handleFailResponse<FPUser>(ex)
        if (snapshot == null || cont.isActive) {
            cont.resume(reply)
        }

        // 登录统计
        if (isLoginApi) {
            // No user is parsed on failure, so uid 0 is reported.
            BiUtil.loginUserCenterDone(0, type.name, false, reply.msg)
        }
    }
}
