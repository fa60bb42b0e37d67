/*
 * Lists the supported pay types, each tying a numeric code, title and icon, a BI tag and the
 * channel/method pair sent in requests; lookups map config names or channel pairs back to entries.
 */
package com.obterex.sdk.payment.obterex_iap_cn.bean

import java.util.Locale

enum class PayTypeEnum(
    val code: Int,
    val title: String,
    val icon: String,
    val biType: String,
    val channel: String,
    val method: String,
    // 显示名称和图标，默认取title和icon
    val baseName: String? = title,
    val baseIcon: String? = icon,
) {
    WECHAT(0, "微信支付", "payment_cn/fp__wechat.png", "wechat_payment", "wxpay", "app"),
    ALI(1, "支付宝支付", "payment_cn/fp__al.png", "Alipay_payment_1", "alipay", "app"),
    HUA_BEI(2, "花呗支付", "payment_cn/fp__hb.png", "Alipay_payment_2", "alipay", "huabei"),
    /**
     * Both QR entries override baseName and baseIcon with a shorter label and a logo; the other
     * entries reuse title and icon.
     */
    WECHAT_QR(4, "微信扫码", "payment_cn/fp__wechat_qr.png", "wechat_payment_qr", "wxpay", "NATIVE", "微信", "payment_cn/fp__wechat_logo.png"),
    ALI_QR(5, "支付宝扫码", "payment_cn/fp__al_qr.png", "Alipay_payment_qr", "alipay", "qr_code", "支付宝", "payment_cn/fp__al_logo.png"),
    QQ(3, "QQ支付", "payment_cn/fp__qq.png", "qq_payment", "qqpay", "app");

    companion object {
        fun fromConfigValue(value: String): PayTypeEnum? {
            // Uppercasing with a fixed locale keeps matching independent of device language; QQ
            // has no config name, so it never appears in FPGameInfo.payTypes.
            return when (value.uppercase(Locale.ENGLISH)) {
                "WECHAT" -> WECHAT
                "WECHAT_QR" -> WECHAT_QR
                "ALI_HUABEI" -> HUA_BEI
                "ALIPAY_QR" -> ALI_QR
                "ALIPAY" -> ALI
                else -> null
            }
        }

        /**
         * Returns the first entry whose channel and method both match ignoring case; for example,
         * ("ALIPAY", "QR_CODE") gives ALI_QR.
         */
        fun getByChannel(channel: String, paymentMethod: String): PayTypeEnum? {
            return values().find {
                it.channel.equals(channel, ignoreCase = true) && it.method.equals(
                    paymentMethod,
                    ignoreCase = true
                )
            }
        }
    }

    /**
     * These values are sent by toJObject as "channel" and "payment_method".
     */
    fun setChannelConfig(info: FPPurchaseInfo) {
        info.payChannel = channel
        info.paymentMethod = method
    }
}
