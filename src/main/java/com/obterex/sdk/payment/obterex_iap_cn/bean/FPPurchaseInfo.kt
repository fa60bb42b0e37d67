/*
 * Describes one purchase: constructor fields hold product and order identity, while body fields
 * such as channel, method and pay type are filled in later, for example by
 * PayTypeEnum.setChannelConfig, before toJObject flattens them.
 */
package com.obterex.sdk.payment.obterex_iap_cn.bean

import org.json.JSONObject

data class FPPurchaseInfo(
    var productName: String,
    var productId: String,
    var currency: String?,
    var price: Int,
    var outTradeNo: String?,
    val orderSign: String?,
    val fpId: String = "-1",
) {

    /**
     * 支付渠道
     */
    var payChannel: String? = null

    var payload: String? = null

    /**
     * 支付类型
     */
    var paymentMethod: String? = null

    /**
     * 内部订单号
     */
    var orderId: String? = null

    /**
     * 支付参数
     */
    var payParam: String? = null

    /**
     * 支付回调地址
     */
    var notifyUrl: String? = null

    /**
     * 支付方式
     */
    var payType: PayTypeEnum? = null

    /**
     * putOpt skips null values, so unset fields are left out; price is always sent, payType is
     * sent by enum name such as "ALI_QR", and productName, orderSign and fpId are never included.
     */
    fun toJObject(): JSONObject = JSONObject().apply {
        putOpt("channel", payChannel)
        putOpt("order_id", orderId)
        putOpt("out_trade_no", outTradeNo)
        putOpt("product_id", productId)
        putOpt("product_amount", price)
        putOpt("product_currency", currency)
        putOpt("payload", payload)
        putOpt("payment_method", paymentMethod)
        putOpt("pay_param", payParam)
        putOpt("notify_url", notifyUrl)
        putOpt("pay_type", payType?.name)
    }

}
