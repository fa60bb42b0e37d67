/*
 * Sends a payment through WeChatSocialHelper, which is kept in a companion field shared by all
 * instances. init must run first to fill iPay. pay turns payParam into JSON and maps the (code,
 * msg, bundle) reply to an FPPayResult, with a null msg becoming an empty string.
 */
package com.obterex.sdk.payment.obterex_iap_cn.impl.wechat

import com.`milavia`.sdk.base.interfaces.ICommonCallback
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.payment.obterex_iap_cn.base.IPay
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPayResult
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPurchaseInfo
import com.obterex.sdk.plugin.social.platform.WeChatSocialHelper

import org.json.JSONObject

class WeChatPayHelper : IPay {
    companion object {
        var iPay: com.obterex.sdk.plugin.social.pay.IPay? = null
    }
    override fun init(json: JSONObject) {
        iPay = WeChatSocialHelper.getInstance()
        // An exception from init is logged and swallowed, and iPay stays set to the helper.
        try {
            iPay?.init(json)
        } catch (e: Exception) {
            FunLog.i("WeChatPayHelper add WX init err")
        }
    }

    override fun pay(orderInfo: FPPurchaseInfo, callback: ICommonCallback<FPPayResult<String>>) {
        val jObject = FunJson.toJObject(orderInfo.payParam)
        if (iPay!=null) {
            iPay?.pay(jObject) { code, msg, bundle ->
                callback.callback(
                    FPPayResult<String>(
                        code,
                        msg ?: ""
                    ).setData(bundle?.toString())
                )
            }
        } else {
            // If init never ran, pay reports code -1 at once.
            FunLog.i("WeChatPayHelper pay err")
            callback.callback(FPPayResult(-1, "WeChatPayHelper pay err"))
        }
    }
}
