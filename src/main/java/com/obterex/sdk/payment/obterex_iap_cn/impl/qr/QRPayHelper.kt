/*
 * Shows the order's QR code in a QRPayView and polls the order status on the UI thread until
 * payment succeeds or the view is dismissed. pay reads the interval and the base64 image from
 * payParam. If a view already exists, it stops the earlier poll and detaches that view before
 * building a new one. It then posts a StateRunnable that calls FPPaymentApi.orderQuery and queues
 * itself again through queryRun. The fields view and queryRun hold the state of the current
 * payment, and clear resets both.
 */
package com.obterex.sdk.payment.obterex_iap_cn.impl.qr

import android.view.ViewGroup

import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.interfaces.ICommonCallback
import com.`milavia`.sdk.base.utils.FunJson
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import com.obterex.sdk.payment.obterex_iap_cn.api.FPPaymentApi
import com.obterex.sdk.payment.obterex_iap_cn.base.IPay
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPayResult
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPurchaseInfo
import com.obterex.sdk.payment.obterex_iap_cn.bean.PayTypeEnum
import com.obterex.sdk.payment.obterex_iap_cn.utils.Tools
import com.obterex.sdk.payment.obterex_iap_cn.view.QRPayView

import org.json.JSONObject

class QRPayHelper(val payType: PayTypeEnum) : IPay {
    internal var view: QRPayView? = null
    var queryRun: Runnable? = null
    override fun init(json: JSONObject) {

    }

    override fun pay(orderInfo: FPPurchaseInfo, callback: ICommonCallback<FPPayResult<String>>) {
        val jObject = FunJson.toJObject(orderInfo.payParam)
        // Poll interval in seconds, at least 5
        val delayTime =
            FunJson.optInt(jObject, "query_interval", 5).coerceAtLeast(5) *1000L
        val qrCodeUrl = FunJson.optString(jObject, "qr_code_str")
        val bitmap = Tools.base64ToBitmap(qrCodeUrl)
        // A missing string or a failed decode ends the payment with code -1 before any view is
        // created.
        if (bitmap == null) {
            callback.callback(FPPayResult(-1, "未获取到二维码"))
            return
        }
        if (view == null) {
            view = QRPayView(FunSdk.getActivity(), payType)
        } else {
            // A repeat call cancels the old poll and only detaches the old view, so the earlier
            // order stops being queried.
            clear(queryRun, false)
            view = QRPayView(FunSdk.getActivity(), payType)
        }

        // Polls the order state until it is paid or the runnable is destroyed
        val runnable = ThreadUtil.StateRunnable { next ->
                    FPPaymentApi.orderQuery(orderInfo) { result ->
                        if (!next.isDestroy) {
                            if (result.data == true) {
                                // Pending polls are removed and the view is closed before success
                                // is reported, so no further query runs.
                                clear(null, true)
                                callback.callback(FPPayResult<String>(0, "支付成功").setData(""))
                            } else {
                                // The next poll is queued through queryRun rather than the local
                                // runnable, so once clear sets queryRun to null the chain stops.
                                queryRun?.let {
                                    ThreadUtil.runOnUI(delayTime, it)
                                }
                            }
                        }
                    }
        }
        // Stored so that clear and the reschedule step can both reach the current poll.
        queryRun = runnable
        view?. show(orderInfo, bitmap, callback = { isShow ->
            if (isShow) {
                // The first query runs one interval after the view reports it is shown.
                ThreadUtil.runOnUI(delayTime, runnable)
            } else {
                // When the view reports it was not shown or was dismissed, polling stops and the
                // view closes, and the payment callback is never called.
                clear(runnable, true)
            }
        })
    }

    /**
     * Removes both the given runnable and the current queryRun from the UI queue. closeView
     * chooses between the view's own close path and a plain removal from its parent. Both fields
     * are then reset, so the next pay starts fresh.
     */
    private fun clear(run: Runnable?,closeView:Boolean) {
        run?.let {
            ThreadUtil.removeOnUI(it)
        }
        queryRun?.let {
            ThreadUtil.removeOnUI(it)
        }
        if (closeView) {
            view?.closeCurrentView()
        } else if (view?.parent is ViewGroup) {
            (view?.parent as ViewGroup).removeView(view )
        }
        queryRun = null
        view = null
    }
}
