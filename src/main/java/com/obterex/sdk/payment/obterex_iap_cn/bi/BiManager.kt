/*
 * Sends payment-page, close-confirmation and payment-result tracking events to whatever
 * OnTrackingCallback is registered on this singleton. Each method builds a map of order and
 * product fields from an FPPurchaseInfo and passes it to onEvent with a fixed event name. Until
 * setOnTrackingCallback receives a non-null value, or after it receives null, every call does
 * nothing.
 */
package com.obterex.sdk.payment.obterex_iap_cn.bi

import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPurchaseInfo

/**
 * @Description: 记录数据到BI平台
 **/
object BiManager {
    /**
     * Shared by all callers of the singleton; the most recent registration replaces any earlier
     * one.
     */
    private var onTrackingCallback: OnTrackingCallback? = null

    /**
     * Passing null switches tracking off.
     */
    fun setOnTrackingCallback(callback: OnTrackingCallback?) {
        onTrackingCallback = callback
    }

    /**
     * 支付页面加载
     */
    fun paymentViewShow(purchaseInfo: FPPurchaseInfo) {
        // base_price is the price divided by 100, so a price of 600 is reported as 6.
        onTrackingCallback?.onEvent(
            "payment_page_loading", hashMapOf(
                "order_id" to purchaseInfo.outTradeNo,
                "iap_product_name" to purchaseInfo.productName,
                "base_price" to purchaseInfo.price / 100,
                "iap_product_id" to purchaseInfo.productId
            )
        )
    }

    /**
     * 支付页面点击
     */
    fun paymentViewClick(purchaseInfo: FPPurchaseInfo, icon: String?) {
        // icon may be null and is put into the map as null.
        onTrackingCallback?.onEvent(
            "payment_page_click", hashMapOf(
                "order_id" to purchaseInfo.outTradeNo,
                "iap_product_name" to purchaseInfo.productName,
                "base_price" to purchaseInfo.price / 100,
                "icon" to icon,
                "iap_product_id" to purchaseInfo.productId
            )
        )
    }

    /**
     * 关闭确认页面加载
     */
    fun closeViewShow(purchaseInfo: FPPurchaseInfo) {
        onTrackingCallback?.onEvent(
            "payment_comfirm_close_loading", hashMapOf(
                "order_id" to purchaseInfo.outTradeNo,
                "iap_product_name" to purchaseInfo.productName,
                "base_price" to purchaseInfo.price / 100,
                "iap_product_id" to purchaseInfo.productId
            )
        )
    }

    /**
     * 关闭确认页面点击
     */
    fun closeViewClick(purchaseInfo: FPPurchaseInfo, icon: String?) {
        onTrackingCallback?.onEvent(
            "payment_comfirm_close_click", hashMapOf(
                "order_id" to purchaseInfo.outTradeNo,
                "iap_product_name" to purchaseInfo.productName,
                "base_price" to purchaseInfo.price / 100,
                "icon" to icon,
                "iap_product_id" to purchaseInfo.productId
            )
        )
    }

    /**
     * Unlike the page events, this one sends no product name but adds the result fields.
     */
    fun payResult(
        isSuccess: Boolean,
        paymentProcessor: String?,
        purchaseInfo: FPPurchaseInfo,
        failCode: Int
    ) {
        // A null orderId is sent as an empty transaction_id, and success is sent as the string "1"
        // or "0". For example, a failure with failCode 3 gives is_success "0" and result_reason 3.
        onTrackingCallback?.onEvent(
            "app_payment_callback", hashMapOf(
                "order_id" to purchaseInfo.outTradeNo,
                "base_price" to purchaseInfo.price / 100,
                "transaction_id" to (purchaseInfo.orderId ?: ""),
                "is_success" to (if (isSuccess) "1" else "0"),
                "payment_processor" to paymentProcessor,
                "iap_product_id" to purchaseInfo.productId,
                "result_reason" to failCode
            )
        )
    }
}
