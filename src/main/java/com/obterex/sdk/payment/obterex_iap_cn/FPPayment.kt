/*
 * Runs a purchase from the game's configuration through to a finished payment. initWithConfig must
 * run first: it stores the game info, fills the list of offered pay types, and passes each
 * channel's config to its handler in PAY_LIST. pay checks its inputs, records the start with
 * Eagle, and shows FPCnPayView. The chosen type then goes to toPay, which creates a server order
 * and hands it to the matching IPay handler. A success comes either from the handler or from a
 * server reply that the order is already paid, and both paths go through onPaySuccess, which
 * informs the caller, shows the success tip, tracks the result and stores the pay type.
 */
package com.obterex.sdk.payment.obterex_iap_cn

import android.widget.Toast

import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.interfaces.Callback
import com.`milavia`.sdk.base.interfaces.ICommonCallback
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.`milavia`.sdk.base.utils.FunViewManager
import com.`milavia`.sdk.widget.FPLoadingHelper
import com.obterex.sdk.payment.obterex_cn.SdkInfo
import com.obterex.sdk.payment.obterex_iap_cn.api.FPPaymentApi
import com.obterex.sdk.payment.obterex_iap_cn.base.IPay
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPGameInfo
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPurchaseInfo
import com.obterex.sdk.payment.obterex_iap_cn.bean.PayTypeEnum
import com.obterex.sdk.payment.obterex_iap_cn.bi.BiManager
import com.obterex.sdk.payment.obterex_iap_cn.bi.Eagle
import com.obterex.sdk.payment.obterex_iap_cn.bi.OnTrackingCallback
import com.obterex.sdk.payment.obterex_iap_cn.impl.alipay.AliPayHelper
import com.obterex.sdk.payment.obterex_iap_cn.impl.qr.QRPayHelper
import com.obterex.sdk.payment.obterex_iap_cn.impl.wechat.WeChatPayHelper
import com.obterex.sdk.payment.obterex_iap_cn.utils.Tools
import com.obterex.sdk.payment.obterex_iap_cn.view.FPCnPayView
import com.obterex.sdk.payment.obterex_iap_cn.view.TipView

object FPPayment {

    /**
     * Runs once, on first access to the object, so the version is logged before any other use.
     */
    init {
        SdkInfo.print()
    }

    /**
     * Keeps insertion order. ALI and HUA_BEI share one AliPayHelper instance, so config given to
     * either in initWithConfig reaches the same object, while each QR type gets its own
     * QRPayHelper bound to that type.
     */
    internal val PAY_LIST = run {
        val list = linkedMapOf<PayTypeEnum, IPay>()
        list[PayTypeEnum.WECHAT] = WeChatPayHelper()
        val aliPayHelper = AliPayHelper()
        list[PayTypeEnum.ALI] = aliPayHelper
        list[PayTypeEnum.HUA_BEI] = aliPayHelper
        list[PayTypeEnum.WECHAT_QR] = QRPayHelper(PayTypeEnum.WECHAT_QR)
        list[PayTypeEnum.ALI_QR] = QRPayHelper(PayTypeEnum.ALI_QR)
        list
    }

    var mGameInfo: FPGameInfo? = null
    /**
     * Refilled on each successful initWithConfig call.
     */
    internal var supportPayList: MutableList<PayTypeEnum> = mutableListOf()

    fun initWithConfig(gameInfo: FPGameInfo?) {
        if (gameInfo == null) {
            FunLog.d("[FPPayment|initWithConfig] gameInfo null")
            return
        }
        this.mGameInfo = gameInfo
        supportPayList.clear()
        // A null payTypes falls back to every PAY_LIST key in insertion order: WECHAT, ALI,
        // HUA_BEI, WECHAT_QR, ALI_QR.
        supportPayList.addAll(gameInfo.payTypes ?: PAY_LIST.keys)
        gameInfo.payTypeConfig.forEach {
            // Config entries whose type has no handler in PAY_LIST are skipped without notice.
            PAY_LIST[it.key]?.init(it.value)
        }
    }

    /**
     * Until initWithConfig succeeds, each call returns a new default FPGameInfo, which is not
     * stored.
     */
    fun getGameInfo(): FPGameInfo = mGameInfo ?: FPGameInfo()

    fun attachTracking(trackingCallback: OnTrackingCallback?) {
        BiManager.setOnTrackingCallback(trackingCallback)
    }

    fun pay(purchase: FPPurchaseInfo?, fpPaymentCallback: Callback<FPPurchaseInfo>?) {
        // A null callback ends the call with only a log line, and nothing is tracked.
        if (fpPaymentCallback == null) {
            FunLog.d("[FPPayment|pay] sdk not init")
            return
        }
        // Fails with code 10003. mGameInfo stays null until initWithConfig gets a non-null
        // argument.
        if (purchase == null || mGameInfo == null) {
            FunLog.d("[FPPayment|pay] purchaseInfo or GameInfo is null")
            Eagle.fpPayStart(purchase, false, "purchaseInfo or GameInfo is null")
            fpPaymentCallback.onFail(
                10003,
                "[FPPayment|pay] purchaseInfo or GameInfo is null"
            )
            return
        }
        Eagle.fpPayStart(purchase, true, "ok")
        FPCnPayView.show(purchase, object : Callback<PayTypeEnum> {
            override fun callback(payType: PayTypeEnum) {
                // toPay only ever answers true, so after a type is chosen the caller hears of
                // success and of nothing else.
                toPay(payType, purchase) {
                    if (it) {
                        fpPaymentCallback.callback(purchase)
                    }
                }
            }

            // Failures raised by the pay view itself pass through unchanged.
            override fun onFail(code: Int, msg: String) {
                fpPaymentCallback.onFail(code, msg)
            }
        })
    }

    internal fun toPay(
        selectPayType: PayTypeEnum,
        orderInfo: FPPurchaseInfo,
        callback: ICommonCallback<Boolean>
    ) {
        // Runs before createOrder, so whatever it sets on orderInfo is part of the order request.
        selectPayType.setChannelConfig(orderInfo)
        // Loading stays visible until createOrder answers; it is hidden at the start of the result
        // block on every path.
        FPLoadingHelper.showLoading()

        FPPaymentApi.createOrder(orderInfo) { result ->
            FPLoadingHelper.hideLoading()
            // 下单成功
            if (result.code == 0 && result.data != null) {
                val result1 = selectPayType
                // If a server order exists but PAY_LIST has no handler for the type, the code
                // shows a toast and ends without any callback.
                val mPay = PAY_LIST[result1]
                if (mPay != null) {
                    // This inner result shadows the createOrder result, so the codes checked below
                    // come from the handler.
                    mPay.pay(orderInfo) { result ->
                        if (result.code == 0) {
                            // Handler code 0 means the payment went through. Any other code is
                            // tracked as a failure with that code through both Eagle and
                            // BiManager.
                            Eagle.payPurchase(
                                orderInfo,
                                true,
                                0,
                                result.toString()
                            )
                            onPaySuccess(callback, orderInfo, result1)
                        } else {
                            Eagle.payPurchase(
                                orderInfo,
                                false,
                                result.code,
                                result.toString()
                            )
                            BiManager.payResult(
                                false,
                                result1.biType,
                                orderInfo,
                                result.code
                            )
                        }
                    }
                } else {
                    Toast.makeText(
                        FunSdk.getActivity(),
                        "暂不支持${selectPayType.title}，请尝试更新到最新版本尝试",
                        Toast.LENGTH_SHORT
                    ).show()
                    FunLog.w("支付失败: 未找到${selectPayType.title}")
                }
            } else {
                // 订单已支付
                if (result.code == 120010) {
                    // Code 120010 is handled as success. The returned payParam's channel and
                    // payment_method pick the type that was actually used, falling back to the
                    // selected type when they match none. Success is then reported with a
                    // repeat-payment message.
                    val payParam = FunJson.toJObject(result.data?.payParam)
                    val payTypeEnum = PayTypeEnum.getByChannel(
                        FunJson.optString(payParam, "channel"),
                        FunJson.optString(payParam, "payment_method")
                    ) ?: selectPayType
                    onPaySuccess(
                        callback,
                        orderInfo,
                        payTypeEnum,
                        "商品已在${payTypeEnum.title}完成支付,请勿重复支付"
                    )
                    // Returns early so the network-failure toast below is skipped.
                    return@createOrder
                }

                // Every other outcome, including code 0 with null data, shows a network toast and
                // is only logged.
                Toast.makeText(
                    FunSdk.getActivity(),
                    "支付失败:请检查网络",
                    Toast.LENGTH_SHORT
                ).show()
                FunLog.w("支付失败:" + result.msg)
            }
        }
    }

    private fun onPaySuccess(
        callback: ICommonCallback<Boolean>,
        orderInfo: FPPurchaseInfo,
        selectPayType: PayTypeEnum,
        msg: String? = null
    ) {
        // The caller is told of success before the tip appears. A null msg keeps the default
        // product-name message.
        callback.callback(true)
        if (msg == null) {
            showPaySuccessView(orderInfo)
        } else {
            showPaySuccessView(orderInfo, msg)
        }
        BiManager.payResult(true, selectPayType.biType, orderInfo, 0)
        // Stores the type actually used, which for an already-paid order may differ from the one
        // the user selected.
        Tools.setLastPayType(selectPayType)
    }

    /**
     * Gives Java callers a one-argument overload that uses the default message.
     */
    @JvmOverloads
    fun showPaySuccessView(orderInfo: FPPurchaseInfo, msg: String = "已成功购买商品：${orderInfo.productName}") {
        // Shown on the main thread after a 300 ms delay. When the tip's completion block runs, all
        // views for fp-api-cn are closed.
        ExtUtils.mainThread(300L) {
            TipView(FunSdk.getActivity()).show("支付成功", msg, true) {
                FunViewManager.closeAllView("fp-api-cn")
            }
        }
    }
}
