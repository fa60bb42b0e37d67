/*
 * Builds an ApiInfo from caller params, filling gaps from the current game data, the platform
 * account template and the user data. It then hands this to Funtap, either to check a user or to
 * open Funtap, on the activity FunSdk returns. checkUser wraps Funtap's result in a JSONObject
 * holding uid and user_info and passes it to the optional reply. A blank token or uid is only
 * logged and does not stop either call.
 */
package com.obterex.sdk.fpx.platform.util

import android.util.Log

import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.interfaces.IReply
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.FunJson
import com.`milavia`.sdk.base.utils.FunMapUtil
import com.obterex.sdk.fpx.core.data.FPXData
import com.obterex.sdk.fpx.platform.PlatformDistribution
import com.obterex.sdk.id_auth.funtap.Funtap
import com.obterex.sdk.id_auth.funtap.data.ApiInfo

import org.json.JSONObject

object FuntapUtil {
    fun checkUser(params: Map<String, Any?>?, iReply: IReply<JSONObject>?) {
        val retParams = handleParams(params)
        val activity = FunSdk.getActivity()
        Funtap.checkUser(activity, retParams) {
            FunLog.d("FuntapUtil::checkUser > ret: {1}", it)
            JSONObject().apply {
                // The reply's uid is the resolved role id, whether it came from params or
                // gameData, or else the account id fallback.
                put("uid", retParams.characterId)
                put("user_info", it.data)
            }.also { jObg ->
                iReply?.onReply(
                    FunReply<JSONObject>(
                        it.success,
                        msg = it.msg,
                        data = jObg
                    )
                )
            }
        }
    }

    /**
     * Each server and role field takes the params value when present, otherwise the gameData
     * field; for example, role_id "r1" in params beats gameData.roleId "r2".
     */
    private fun handleParams(params: Map<String, Any?>?): ApiInfo {
        val gameData = FPXData.getInstance().gameData
        val serverId =
            FunMapUtil.getString(params, "server_id", null) ?: gameData.serverId
        val serverName =
            FunMapUtil.getString(params, "server_name", null) ?: gameData.serverName
        val roleId =
            FunMapUtil.getString(params, "role_id", null) ?: gameData.roleId
        val roleName =
            FunMapUtil.getString(params, "role_name", null) ?: gameData.roleName
        val accountTemplate = PlatformDistribution.getInstance().getAccountTemplate()
        // The token comes from the account template's extrConfig under "funtap_token"; this
        // template may be null.
        val token = FunJson.optString(accountTemplate?.extrConfig, K_TOKEN)
        if (token.isBlank()) {
            // The error object is only logged, not thrown, so a blank token still goes into
            // ApiInfo.
            Log.e("F+Sdk", "FuntapUtil::checkUser > funtap token is empty", NoClassDefFoundError("sdk【id-auth-funtap】not found"))
        }

        // The uid uses roleId when it is non-empty, then the account id, then an empty string.
        val uid = if (!roleId.isNullOrEmpty()) roleId else FPXData.getInstance().getUserData()?.accountId ?: ""
        if (uid.isBlank()) {
            Log.e("F+Sdk", "FuntapUtil::checkUser > uid is empty", IllegalArgumentException("uid cannot be empty"))
        }

        return ApiInfo(
            token = token,
            serviceId = serverId!!,
            serviceName = serverName!!,
            characterId = uid,
            characterName = roleName!!,
        )
    }

    fun openFuntap(params: Map<String, Any?>?) {
        val retParams = handleParams(params)
        val activity = FunSdk.getActivity()
        Funtap.openFuntap(activity, retParams)
    }

    private const val K_TOKEN = "funtap_token"
}
