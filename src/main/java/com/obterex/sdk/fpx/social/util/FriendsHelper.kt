/*
 * Fetches a friend list through a FriendsTemplate, passes the template's result to
 * ApiService.getSocialFriends, and reports a JSONObject to the optional callback. The callback's
 * second argument is 1 on every path. The outcome is carried in the JSON's auth_status field: 1 on
 * success, the server code when the server call does not return code 1, and -1 or 0 when the
 * template itself fails.
 */
package com.obterex.sdk.fpx.social.util

import com.`milavia`.sdk.base.exceptions.FunException
import com.`milavia`.sdk.base.interfaces.IFPCallback
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.fpx.core.base.OnPluginCallback
import com.obterex.sdk.fpx.social.api.ApiService
import com.obterex.sdk.fpx.social.base.FriendsTemplate
import com.obterex.sdk.plugin.social.base.SocialInfo
import org.json.JSONObject

class FriendsHelper {

    companion object {
        @JvmStatic
        fun getFriends(template: FriendsTemplate, needAuth: Boolean, callback: OnPluginCallback?) {
            template.getFriends(needAuth, object : IFPCallback<SocialInfo<List<SocialInfo<Void>>>, Int> {

                override fun onSuccess(t: SocialInfo<List<SocialInfo<Void>>>) {
                    FunLog.d("FriendsHelper::getFriends > onSuccess, ret: {1}", t)
                    ApiService.getSocialFriends(t) { socialRet ->
                        FunLog.d("FriendsHelper::getFriends > getSocialFriends, ret: {1}", socialRet)
                        if (socialRet.code == 1) {
                            // This branch runs only when code is 1. The data is cast without a
                            // check, so anything other than a JSONObject throws here. The platform
                            // and social identity are added to the server's own object, and a null
                            // id or name is written as an empty string.
                            val ret = (socialRet.data as JSONObject)
                            FunJson.put(ret, "platform", template.socialPlatformName)
                            FunJson.put(ret, "social_id", t.getSocialId() ?: "")
                            FunJson.put(ret, "social_name", t.getSocialName() ?: "")
                            FunJson.put(ret, "auth_status", 1)
                            FunLog.i("FriendsHelper::getFriends > back: {1}", ret)
                            callback?.callback(null, 1, "success", ret)
                        } else {
                            callback?.callback(null, 1, socialRet.msg,
                                JSONObject().apply {
                                    put("platform", template.socialPlatformName)
                                    FunJson.put(this, "auth_status", socialRet.code)
                                })
                        }
                    }
                }

                override fun onFail(code: Int, exception: FunException) {
                    callback?.callback(
                        null, 1, exception.message, JSONObject().apply {
                            put("platform", template.socialPlatformName)
                            FunJson.put(
                                this, "auth_status",
                                when (code) {
                                    // A template failure with code 4 is reported as auth_status
                                    // -1; every other code, for example 3, becomes 0.
                                    4 -> -1
                                    else -> 0
                                }
                            )
                        })
                }
            })
        }
    }

}
