/*
 * Holds per-game payment settings: constructor values, package and API credential strings, the
 * enabled pay types parsed from a comma list, and a per-type JSON config map.
 */
package com.obterex.sdk.payment.obterex_iap_cn.bean

import com.`milavia`.sdk.base.utils.ExtUtils
import org.json.JSONObject

data class FPGameInfo(
    val lang: String = "",
    val payUrl: String = "",
    val project: String = "",
    val payRecommend: Int = 0
) {
    // 包信息
    var packageName: String? = null
    var packageId: String? = null

    // 接口密钥
    var apiKey: String? = null
    var apiSecret: String? = null
    var apiIv: String? = null

    // 支付方式
    internal var payTypes: List<PayTypeEnum>? = null

    // 为空时使用资源中的默认列表，支持全角逗号分隔
    fun setPayTypeList(typeList: String?) {
        // Null or blank input falls back to the ExtUtils.resString value; if that also trims to
        // empty, payTypes becomes null rather than an empty list.
        val types = (typeList ?: "").ifBlank {
            ExtUtils.resString("fp_iap__pay_type_list")
        }.trim().ifEmpty { null }
        // Full-width commas become ASCII commas, items are trimmed, and names that fromConfigValue
        // rejects are dropped, so "wechat，ALIPAY_QR, x" yields [WECHAT, ALI_QR].
        payTypes = types?.replace('，', ',')?.split(',')?.map { it.trim() }?.mapNotNull {
            PayTypeEnum.fromConfigValue(it)
        }
    }

    // 上一次支付类型
    var lastPayType: Int? = null

    // 接口配置显示
    val payTypeConfig = mutableMapOf<PayTypeEnum, JSONObject>()
    fun setPayTypeConfig(type: PayTypeEnum, config: JSONObject) {
        payTypeConfig[type] = config
    }

    // 请求信息
    var source = "app"
}
