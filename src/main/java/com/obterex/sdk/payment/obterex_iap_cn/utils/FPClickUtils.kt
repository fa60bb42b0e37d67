/*
 * Blocks payment taps that come close together. isFastClick returns true within 1500 ms of the
 * last accepted tap, and only accepted taps move lastClickTime, so repeated fast taps do not
 * extend the block.
 */
package com.obterex.sdk.payment.obterex_iap_cn.utils

import com.`milavia`.sdk.base.log.FunLog

/**
 * 处理支付防止快速点击
 */
object FPClickUtils {
    private var lastClickTime: Long = 0

    @Synchronized
    fun isFastClick(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        return if (currentTimeMillis - lastClickTime < 1500) {
            FunLog.d("FPClickUtils  fast click")
            true
        } else {
            lastClickTime = currentTimeMillis
            false
        }
    }
}
