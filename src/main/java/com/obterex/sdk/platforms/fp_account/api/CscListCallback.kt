/*
 * Turns a JSON array of objects with "csc" and "name" fields into Config.CscInfo entries, keeping
 * the array order, and hands the list to the Config given at construction. A successful response
 * also saves its raw body through SPCache.cscList(String). A failed request rebuilds the list from
 * SPCache.cscList(), so the last body that succeeded serves as the fallback.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.Config
import com.obterex.sdk.platforms.fp_account.utils.SPCache

internal class CscListCallback(private val config: Config) : FunCallback {

    override fun onResponse(resp: FunResponse) {
        ExtUtils.logI("FPA >> ApiUtil::fetchCscList > body: {1}", resp.bodyString())
        val jData = FunJson.toJArray(resp.bodyString())
        val cscList = mutableListOf<Config.CscInfo>()
        for (i in 0 until jData.length()) {
            // optJSONObject gives null for an element that is not an object, and that null is
            // passed to FunJson.optString unchanged.
            val jItem = jData.optJSONObject(i)
            val csc = FunJson.optString(jItem, "csc")
            val name = FunJson.optString(jItem, "name")
            cscList.add(Config.CscInfo(csc, name))
        }
        config.setCscList(cscList)

        // Only this success path writes the cache, and it stores the same text that was just
        // parsed.
        SPCache.cscList(resp.bodyString())
    }

    override fun onFailure(ex: FunHttpException) {
        ExtUtils.logE("FPA >> ApiUtil::fetchCscList > fail, ${ex.httpInfo()}", ex)
        // Fall back to the cached list
        val jData = FunJson.toJArray(SPCache.cscList())
        val cscList = mutableListOf<Config.CscInfo>()
        for (i in 0 until jData.length()) {
            val jItem = jData.optJSONObject(i)
            val csc = FunJson.optString(jItem, "csc")
            val name = FunJson.optString(jItem, "name")
            cscList.add(Config.CscInfo(csc, name))
        }
        // setCscList runs on both paths, so the Config gets a list pushed to it even when the
        // request fails.
        config.setCscList(cscList)
    }

}
