/*
 * Holds the Alipay result map and reads its resultStatus, result and memo entries into separate
 * properties.
 */
package com.obterex.sdk.payment.obterex_iap_cn.impl.alipay

import android.text.TextUtils

data class AlPayResult(val obj : Map<String, String>?) {
    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null

    /**
     * Any other keys are ignored. A null map leaves all three properties null.
     */
    init {
        if (obj != null) {
            for ((key, value) in obj) {
                val item = key
                if (TextUtils.equals(item, "resultStatus")) {
                    resultStatus = value.toString()
                } else if (TextUtils.equals(item, "result")) {
                    result = value
                } else if (TextUtils.equals(item, "memo")) {
                    memo = value
                }
            }
        }
    }

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }

    /**
     * Compares only the source map, so two instances built from equal maps are equal whatever
     * their properties hold later.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AlPayResult) {
            return false
        }

        if (obj != other.obj) {
            return false
        }
        return true
    }

    /**
     * Matches equals: it hashes the map, and a null map gives 0.
     */
    override fun hashCode(): Int {
        return obj?.hashCode() ?: 0
    }
}
