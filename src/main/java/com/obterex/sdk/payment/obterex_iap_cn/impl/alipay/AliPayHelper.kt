/*
 * Runs an Alipay payment from the order's payParam and reports the outcome through the supplied
 * callback. pay rejects an empty payParam at once. Otherwise execPayTask calls PayTask.payV2 on a
 * background thread and then goes back to the UI thread. There the raw result map is wrapped in
 * AlPayResult and mapped to an FPPayResult.
 */
package com.obterex.sdk.payment.obterex_iap_cn.impl.alipay

import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.interfaces.ICommonCallback
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import com.obterex.sdk.payment.obterex_iap_cn.base.IPay
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPayResult
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPurchaseInfo
import org.json.JSONObject

class AliPayHelper : IPay {

    /**
     * Needs no configuration, so this does nothing.
     */
    override fun init(json: JSONObject) {
    }

    override fun pay(
        orderInfo: FPPurchaseInfo,
        callback: ICommonCallback<FPPayResult<String>>
    ) {
        // An empty or null payParam gets E_APP_ID_EMPTY and returns before any Alipay call, so the
        // callback still fires exactly once.
        val payParam = if (TextUtils.isEmpty(orderInfo.payParam)) {
            callback.callback(FPPayResult(E_APP_ID_EMPTY, "AliPay: payParam is empty"))
            return
        } else {
            orderInfo.payParam!!
        }

        execPayTask(payParam, callback)
    }

    private fun execPayTask(payParam: String, listener: ICommonCallback<FPPayResult<String>>) {
        // payV2 blocks until the Alipay flow ends, so it runs through ThreadUtil.exec. The
        // callback is then delivered on the UI thread.
        ThreadUtil.exec(Runnable {
            val alipay = PayTask(FunSdk.getActivity())
            val payResult = alipay.payV2(payParam, true)
            ThreadUtil.runOnUI {
                FunLog.i("[FPAliPayHelper|handleMessage] pay payResult: {0}", payResult)
                val alPayResult = AlPayResult(payResult)

                // Only resultStatus "9000" counts as success and gives code 0 with empty data.
                // Every other status, including null, gives code -1.
                if (TextUtils.equals(alPayResult.resultStatus, "9000")) {
                    listener.callback(FPPayResult<String>(0, "ok")
                        .setData(""))
                } else {
                    // If result is empty, the memo alone is used. For example, resultStatus "x",
                    // result "" and memo "m" gives error "m" and data "err:m". Otherwise the whole
                    // toString text is used.
                    val error = if (TextUtils.isEmpty(alPayResult.result)) alPayResult.memo else alPayResult.toString()
                    listener.callback(FPPayResult<String>(-1, error ?: "")
                        .setData("err:$error"))
                }
            }
        })
    }

    companion object {
        /**
         * Returned when an order has no payParam.
         */
        const val E_APP_ID_EMPTY = 121301
    }
}
