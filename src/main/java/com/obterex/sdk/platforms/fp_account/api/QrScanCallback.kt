/*
 * Completes a suspended QR scan. A non-zero code fails with the server's msg. Code 0 is accepted
 * only when QrScanData.fromJson builds data. A transport failure resumes with ApiUtil's failure
 * reply.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.QrScanData
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Reads the QR scan reply; code 0 with data that fails QrScanData's checks becomes code 132001.
 */
internal class QrScanCallback(
    private val cont: CancellableContinuation<FunReply<QrScanData>>
) : FunCallback {
    override fun onResponse(resp: FunResponse) {
        ExtUtils.logI("FPA >> ApiUtil::qrScan > body: {1}", resp.bodyString())
        val obj = resp.bodyJson()
        val code = FunJson.optInt(obj, "code", -1)
        val msg = FunJson.optString(obj, "msg")
        if (code != 0) {
            // A failure carries no data.
            cont.resume(FunReply(false, code, msg))
            return
        }
        val data = QrScanData.fromJson(FunJson.optJObject(obj, "data"))
        if (data == null) {
            // 132 * 1000 + 1 is 132001, and the server's msg is replaced by a fixed text.
            cont.resume(FunReply(false, 132 * 1000 + 1, "invalid qr code"))
        } else {
            // Success keeps the server's code, which is 0 here, along with its msg.
            cont.resume(FunReply(true, code, msg, data))
        }
    }

    override fun onFailure(ex: FunHttpException) {
        ExtUtils.logE("FPA >> ApiUtil::qrScan > fail: {1}", ex.httpInfo(), ex)
        cont.resume(ApiUtil.handleFailResponse(ex))
    }
}
