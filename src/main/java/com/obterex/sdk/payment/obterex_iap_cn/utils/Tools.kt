/*
 * Remembers the last pay type both in memory and in shared preferences under LAST_PAY_TYPE_KEY.
 * Also decodes base64 image strings, which may carry a data URI prefix, into bitmaps.
 */
package com.obterex.sdk.payment.obterex_iap_cn.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.FunSPref
import com.obterex.sdk.payment.obterex_iap_cn.bean.PayTypeEnum

object Tools {
    private var lastPayType: PayTypeEnum? = null
    const val LAST_PAY_TYPE_KEY = "fp_payment_last_type"

    fun getLastPayType(): PayTypeEnum? {
        // The cached value comes first. Otherwise the stored code is read, with -1 if it is
        // absent, and matched against PayTypeEnum codes. A code with no match returns null and is
        // not cached.
        lastPayType?.let {
            return it
        }
        val code =
            FunSPref.getInt(FunSdk.getActivity(), LAST_PAY_TYPE_KEY, -1)
        for (payType in PayTypeEnum.entries) {
            if (payType.code == code) {
                lastPayType = payType
                return lastPayType
            }
        }
        return null
    }

    fun setLastPayType(type: PayTypeEnum) {
        lastPayType = type
        // Only the enum's code is persisted, so getLastPayType can rebuild the type after a
        // restart.
        FunSPref.putInt(FunSdk.getActivity(), LAST_PAY_TYPE_KEY, type.code)
    }

    fun base64ToBitmap(base64String: String?): Bitmap? {
        var base64String = base64String ?: return null
        return try {
            // Strip a data URI prefix such as "data:image/png;base64,"
            base64String = if (base64String.contains(",")) {
                base64String.substringAfter(",")
            } else {
                base64String
            }
            val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (e: Throwable) {
            FunLog.e("FunPayment.base64ToBitmap err", e)
            null
        }
    }
}
