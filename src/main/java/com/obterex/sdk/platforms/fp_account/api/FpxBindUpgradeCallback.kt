/*
 * Handles the bind-upgrade HTTP result and resumes the suspended caller with a FunReply<FPXUser>.
 * Both paths first dismiss the interceptor's loading indicator when an interceptor is given. A
 * response is read as JSON with "code", "msg" and "data"; a transport failure is mapped by
 * ApiUtil.handleFailResponse.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.data.FPXUser
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor

import kotlinx.coroutines.CancellableContinuation

internal class FpxBindUpgradeCallback(
    private val interceptor: ApiInterceptor?,
    private val cont: CancellableContinuation<FunReply<FPXUser>>,
) : FunCallback {
    override fun onResponse(resp: FunResponse) {
        ExtUtils.logI("ApiUtil::fpxBindUpgrade > onResponse, " + "body:[" + resp.bodyString() + "]")
        interceptor?.dismissLoading()
        val respJson = resp.bodyJson()
        // Success means code == 1 only, and a missing code counts as -1; for example {"code":0}
        // gives a failed reply that still carries msg and the user.
        val code = FunJson.optInt(respJson, "code", -1)
        val msg = FunJson.optString(respJson, "msg")
        val data = FunJson.optJObject(respJson, "data")
        val fpxUser = FPXUser(data)
        // The handler is updated whatever the code is, so a failed reply still pushes the FPXUser
        // built from "data".
        FPA.fpxHandler?.updateFpxUser(fpxUser)
        cont.resumeWith(Result.success(FunReply(code == 1, code, msg, fpxUser)))
    }

    override fun onFailure(ex: FunHttpException) {
        ExtUtils.logE("ApiUtil::fpxBindUpgrade > fail, " + ex.httpInfo(), ex)
        interceptor?.dismissLoading()
        cont.resumeWith(Result.success(ApiUtil.handleFailResponse<FPXUser>(ex)))
    }
}
