/*
 * Completes a suspended QR action request. A reply becomes a FunReply whose success means code 0,
 * carrying the server's msg and data unchanged. A transport failure resumes with ApiUtil's failure
 * reply.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Reads the QR action reply: success is code 0, and the data object is handed back as it came.
 */
internal class QrActionCallback(
    private val cont: CancellableContinuation<FunReply<org.json.JSONObject>>
) : FunCallback {
    override fun onResponse(resp: FunResponse) {
        ExtUtils.logI("FPA >> ApiUtil::qrAction > body: {1}", resp.bodyString())
        val obj = resp.bodyJson()
        // A missing code reads as -1, so such a reply counts as failed.
        val code = FunJson.optInt(obj, "code", -1)
        cont.resume(FunReply(code == 0, code, FunJson.optString(obj, "msg"), FunJson.optJObject(obj, "data")))
    }

    override fun onFailure(ex: FunHttpException) {
        ExtUtils.logE("FPA >> ApiUtil::qrAction > fail: {1}", ex.httpInfo(), ex)
        cont.resume(ApiUtil.handleFailResponse(ex))
    }
}
