/*
 * Retries the device login after a risk check. When onLogin gets a non-empty code, it is added to
 * params as verify_data.rid along with captcha_channel "sm". The params are then posted to
 * "/api/device_login", and the outcome goes to iReply through the guest login callback.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.FPXUser
import com.obterex.sdk.platforms.fp_account.interfaces.IRiskHandler
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor

import org.json.JSONObject

/**
 * FPxGuestLogin Risk Verify Handler
 */
internal class FpxGuestLoginRiskHandler(
    private val params: JSONObject,
    private val iReply: (FunReply<FPXUser>) -> Unit,
    private val interceptor: ApiInterceptor?,
) : IRiskHandler {
    override fun onLogin(smCode: String?) {
        if (!smCode.isNullOrEmpty()) {
            // params is changed in place, so the caller's JSONObject keeps these fields
            // afterwards.
            FunJson.put(params, "verify_data", JSONObject().put("rid", smCode))
            FunJson.put(params, "captcha_channel", "sm")
        }
        val request = ApiUtil.fpxRequest("/api/device_login", params).build()
        ApiUtil.send(request!!, ApiUtil.obtainGuestLoginCallback(iReply, null, interceptor))
    }

}
