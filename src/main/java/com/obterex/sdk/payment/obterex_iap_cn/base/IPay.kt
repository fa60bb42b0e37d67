/*
 * Contract for a payment backend: init receives a JSON configuration, and pay takes an
 * FPPurchaseInfo and reports an FPPayResult carrying String data through the callback.
 */
package com.obterex.sdk.payment.obterex_iap_cn.base

import com.`milavia`.sdk.base.interfaces.ICommonCallback
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPayResult
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPurchaseInfo
import org.json.JSONObject

interface IPay {

    /**
     * @param json    初始化配置
     */
    fun init(json: JSONObject)

    /**
     * @param orderInfo    需要购买的商品信息
     */
    fun pay(orderInfo: FPPurchaseInfo, callback: ICommonCallback<FPPayResult<String>>)

}
