/*
 * Holds a result code and message, with an optional payload attached afterwards through chainable
 * setData; mData is outside the primary constructor, so equals, hashCode and copy ignore it, and
 * copy drops it.
 */
package com.obterex.sdk.payment.obterex_iap_cn.bean

/**
 * 支付结果
 * @param code 结果代码
 * @param msg 结果信息
 */
data class FPPayResult<T> constructor(
    val code: Int,
    val msg: String
) {

    fun setData(data: T?): FPPayResult<T> {
        mData = data
        return this
    }

    /**
     * 数据，可能为空
     */
    val data: T?
        get() = mData

    private var mData: T? = null

    override fun toString(): String {
        return "FPPayResult(code=$code, msg='$msg', mData=$mData)"
    }

}
