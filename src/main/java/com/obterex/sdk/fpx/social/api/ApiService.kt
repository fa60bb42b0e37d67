/*
 * Builds a friends request from a social account and its friend entries, posts it through the
 * inherited send to the friends endpoint, and turns the reply into a FunResult. Each friend entry
 * becomes a JSON object through addSocialInfo. The caller's callback is wrapped by getUICallback,
 * so every success or failure result goes through ThreadUtil.runOnUI. The session key is read from
 * FPXData when the call is made, so user data should be set before this runs.
 */
package com.obterex.sdk.fpx.social.api

import android.text.TextUtils

import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.FunJson
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import com.obterex.sdk.fpx.core.data.FPXData
import com.obterex.sdk.fpx.core.http.FunApiError
import com.obterex.sdk.fpx.core.http.FunResult
import com.obterex.sdk.fpx.platform.api.PlatformApi
import com.obterex.sdk.plugin.social.base.SocialInfo

import org.json.JSONArray
import org.json.JSONObject

object ApiService : PlatformApi() {
    private const val SOCIAL_FRIENDS = "/api/social/get_social_friends"

    fun getSocialFriends(
        socialInfo: SocialInfo<List<SocialInfo<Void>>>,
        call: ApiResultCallback<JSONObject>?,
    ) {
        // Wrapped first so the response path and the failure path below both report through one
        // callback.
        val cb = getUICallback(call)

        val params = JSONObject()
        params.put("bind_type", socialInfo.socialPlatform.authCode)
        // A null or empty id or token is sent as the literal "empty" rather than being left out.
        params.put("social_id", socialInfo.socialId.fixNullOrEmpty("empty"))
        params.put("access_token", socialInfo.socialToken.fixNullOrEmpty("empty"))
        val jsonArray = JSONArray()
        socialInfo.socialData.forEach {
            jsonArray.put(JSONObject().addSocialInfo(it))
        }
        FunJson.put(params, "friends", jsonArray)
        FunJson.put(params, "session_key", FPXData.getInstance().getUserData().sessionKey)

        FunLog.d("ApiService::getSocialFriends > get social platform Friends: {0}", jsonArray.length())
        // Runs after every request field is set, so the inherited baseParams sees the finished
        // object before send.
        baseParams(params)
        send(
            SOCIAL_FRIENDS,
            params,
            object : FunCallback {
                override fun onResponse(response: FunResponse) {
                    FunLog.i("[PlatformApi|getSocialFriends] body:[{0}]", response.bodyString())

                    val body = response.bodyJson()
                    val data = FunJson.optJObject(body, "data")
                    val code = FunJson.optInt(body, "code")
                    // Only code 1 counts as success; any other code is passed on with the server's
                    // msg and no data.
                    if (code == 1) {
                        val friends = FunJson.optJArray(data, "friends")
                        // The raw list is removed so the result carries only friends_list; for
                        // example, three returned friends with one empty account_id give a
                        // friends_list of two.
                        data.remove("friends")
                        // keep only friends that have an account id
                        val friendsList = JSONArray()
                        for (i in 0 until friends.length()) {
                            val obj = friends.getJSONObject(i)
                            val accountId = FunJson.optString(obj, "account_id")
                            if (!TextUtils.isEmpty(accountId)) {
                                friendsList.put(obj)
                            }
                        }
                        FunJson.put(data, "friends_list", friendsList)
                        cb.onResult(FunResult(1, "").setData(data))
                    } else {
                        val msg = FunJson.optString(body, "msg")
                        cb.onResult(FunResult(code, msg))
                    }
                }

                override fun onFailure(ex: FunHttpException) {
                    FunLog.e("[PlatformApi|getSocialFriends] failure, {0}", ex.httpInfo(), ex)
                    val result = FunApiError.handleFailureResponse<JSONObject>(ex)
                    cb.onResult(result)
                }
            },
        )
    }

    /**
     * Null and "" both map to defVal; for example, null with "empty" gives "empty", while "abc"
     * stays "abc".
     */
    fun String?.fixNullOrEmpty(defVal: String): String =
        if (this.isNullOrEmpty()) defVal else this

    /**
     * A null receiver yields null, and a null socialInfo returns the receiver unchanged; otherwise
     * the fields are written into that same object, which is returned.
     */
    fun <T> JSONObject?.addSocialInfo(socialInfo: SocialInfo<T>?): JSONObject? =
        this.let {
            if (it == null || socialInfo == null) {
                it
            } else {
                FunJson.put(it, "social_id", socialInfo.socialId)
                FunJson.put(it, "access_token", socialInfo.socialToken)
                FunJson.put(it, "social_email", socialInfo.socialEmail)
                FunJson.put(it, "social_name", socialInfo.socialName)
                FunJson.put(it, "social_avatar", socialInfo.socialAvatar)
                // socialData is copied only when it is a JSONObject; any other type, including a
                // list, is skipped.
                if (socialInfo.socialData is JSONObject) {
                    FunJson.put(it, "social_data", socialInfo.socialData)
                }
                it
            }
        }

    /**
     * Results reach the caller through ThreadUtil.runOnUI; when the callback is null, the returned
     * wrapper drops every result.
     */
    private fun <T> getUICallback(callback: ApiResultCallback<T>?): ApiResultCallback<T> {
        return ApiResultCallback { result ->
            if (callback != null) ThreadUtil.runOnUI { callback.onResult(result) }
        }
    }
}
