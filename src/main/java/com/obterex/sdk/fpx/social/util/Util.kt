/*
 * Holds two small helpers: a per-name call throttle and a mapping of share result codes.
 */
package com.obterex.sdk.fpx.social.util

import java.util.concurrent.ConcurrentHashMap

class Util {

    companion object {

        // 防抖，某些接口3s内限制调用1次
        private val fastClickIntervalMap: Map<String, Long> = mapOf(
            Pair("share", 3 * 1000L),
        )
        private val fastClickTimeMap = ConcurrentHashMap<String, Long>()

        @Synchronized
        fun isFastClick(funcName: String): Boolean {
            // Names missing from the interval map, which holds only share, are never throttled.
            // For share, an accepted call at 10000 ms stores 10000. A call at 11500 is then
            // rejected without updating the stored time, and a call at 13000 is accepted.
            val intervalTime = fastClickIntervalMap[funcName] ?: return false
            val nowTime: Long = System.currentTimeMillis()
            val lastTime: Long = fastClickTimeMap[funcName] ?: 0
            if (nowTime - lastTime < intervalTime) {
                return true
            }
            fastClickTimeMap[funcName] = nowTime
            return false
        }

        /**
         * 分享结果码转换
         */
        fun getShareCode(sdkCode: Int): Int {
            return when (sdkCode) {
                0 -> 1
                1 -> 0
                2 -> -1
                101 -> 2
                else -> sdkCode
            }
        }

    }

}
