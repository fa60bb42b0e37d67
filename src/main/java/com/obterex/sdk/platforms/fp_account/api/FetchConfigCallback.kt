/*
 * Handles the config fetch response. It builds a Config from the body's data object, resumes the
 * waiting caller, then starts the CSC list fetch and caches the raw data. onFailure logs the HTTP
 * info and resumes with ApiUtil.handleFailResponse.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.Config
import com.obterex.sdk.platforms.fp_account.utils.SPCache
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class FetchConfigCallback(
    private val cont: CancellableContinuation<FunReply<Config>>
): FunCallback {
    override fun onResponse(resp: FunResponse) {
        ExtUtils.logI("FPA >> ApiUtil::fetchConfig > body: {1}", resp.bodyString())
        val jb = resp.bodyJson()
        val msg = FunJson.optString(jb, "msg")
        // A missing code becomes -1, which fails the code == 0 check below, so nothing is cached.
        val code = FunJson.optInt(jb, "code", -1)
        val jbData = FunJson.optJObject(jb, "data")
        val data = Config(jbData)
        // The caller is resumed before the CSC list fetch and the cache write run.
        cont.resume(FunReply(true , code, msg, data))
        ApiUtil.fetchCscList(data)
        if (code == 0) {
            SPCache.config(jbData.toString())
        }
    }

    override fun onFailure(ex: FunHttpException) {
        ExtUtils.logE("FPA >> ApiUtil::fetchConfig > fail: {1}", ex.httpInfo(), ex)
        cont.resume(ApiUtil.handleFailResponse(ex))
    }
}
