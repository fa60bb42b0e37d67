/*
 * Receives each named tracking event with its map of detail values.
 */
package com.obterex.sdk.payment.obterex_iap_cn.bi

/**
 * @Description: 记录数据到BI平台
 **/
interface OnTrackingCallback {
    fun onEvent(event: String, detail: Map<String, Any?>)
}
