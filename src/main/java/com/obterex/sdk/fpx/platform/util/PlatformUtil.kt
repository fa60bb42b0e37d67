/*
 * Helpers that read one entry from a parameter map, convert it and report problems as text through
 * an optional callback. There is also a shared lazily built task limiter.
 */
package com.obterex.sdk.fpx.platform.util

import com.`milavia`.sdk.base.interfaces.ICommonCallback
import com.`milavia`.sdk.base.interfaces.IDataProcessing
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import com.`milavia`.sdk.base.utils.thread.limiter.FunTaskLimiter

class PlatformUtil {
    companion object {
        @JvmStatic
        fun <T> checkValue(
            params: Map<String, Any?>?,
            key: String,
            processing: IDataProcessing<Any?, T> = IDataProcessing<Any?, T> {
                // Because T is erased, this default cast does no type check, so the catch below
                // only sees exceptions from custom processing.
                it as T
            },
            iCommonCallback: ICommonCallback<String>? = null
        ): T? {
            // A missing key or null value reports "<key> is null"; a thrown exception reports
            // "<key> parse err:…"; both return null.
            return params?.get(key)?.let {
                try {
                    return processing.callback(it)
                } catch (e: Exception) {
                    iCommonCallback?.callback("$key parse err:${e.message}")
                    return null
                }
            } ?: run {
                iCommonCallback?.callback("$key is null")
                return null
            }
        }

        @JvmStatic
        fun <T> checkPayValue(
            params: MutableMap<String, Any?>?,
            key: String,
            processing: IDataProcessing<Any?, T> = IDataProcessing<Any?, T> {
                it as T
            },
            iCommonCallback: ICommonCallback<String>? = null
        ): T? {
            val value = checkValue(params, key, processing, iCommonCallback)
            value?.let {
                // The key is removed only after it yields a non-null value, so entries that failed
                // stay in params.
                params?.remove(key)
                return it
            } ?: run {
                return null
            }
        }

        /**
         * Built on first access; each task it runs is posted to the UI thread after 1000 ms.
         */
        val consumeLimiter: FunTaskLimiter by lazy {
            FunTaskLimiter(1) {
                ThreadUtil.runOnUI(it, 1000L)
            }
        }
    }
}
