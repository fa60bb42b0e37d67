/*
 * A function object that ignores its JSONObject argument. On the scope from
 * ExtUtils.getMainScope() it runs ApiUtil.forceBind with the stored bind type, code info, pre-info
 * and interceptor. It then resumes the suspended caller's continuation with that reply.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.VerifyCodeInfo
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import com.obterex.sdk.platforms.fp_account.view.base.ForceBindView

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * 异常用户强制绑定Callback
 */
internal class ForceBindCallback(
    private val cont: CancellableContinuation<FunReply<FPUser>>,
    private val bindType: LoginType,
    private val codeInfo: VerifyCodeInfo,
    private val info: ForceBindView.PreInfo,
    private val interceptor: ApiInterceptor,
) : (JSONObject) -> Unit {
    override fun invoke(data: JSONObject) {
        ExtUtils.getMainScope().launch {
            val reply = ApiUtil.forceBind(bindType, codeInfo, info, interceptor)
            // The reply is wrapped in Result.success, so the caller gets forceBind's FunReply
            // exactly as returned.
            cont.resumeWith(Result.success(reply))
        }
    }
}
