/*
 * Sends the payment service's two client calls, order creation and order status query, and turns
 * each reply into an FPPayResult delivered on the UI thread. Each public call gathers fields from
 * FPPayment.getGameInfo() and the FPPurchaseInfo into a JSONObject. buildAccountRequest wraps that
 * object as an encrypted POST via FPRequestHelper, and send dispatches it while timing it for
 * reportRum. Replies and failures are logged and reported through Eagle.fpPayment before the
 * caller's callback runs. handleFailureResponse and isParseErr pull a business code out of error
 * bodies that look like JSON objects.
 */
package com.obterex.sdk.payment.obterex_iap_cn.api

import android.text.TextUtils
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.event_notify.FunNotify
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunRequest
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.helper.FunHttpHelper
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.interfaces.ICommonCallback
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.DeviceUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import com.obterex.sdk.payment.obterex_iap_cn.FPPayment
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPayResult
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPurchaseInfo
import com.obterex.sdk.payment.obterex_iap_cn.bi.Eagle
import org.json.JSONObject

/**
 * 支付接口调用逻辑。
 */
object FPPaymentApi {
    /**
     * Relative paths appended to the game info's payUrl; reportRum also uses them to derive the
     * service name.
     */
    const val INFO_PATH = "/c2s/payment/order"
    const val ORDER_QUERY = "/c2s/payment/query"
    const val R_CODE_COMPLETED = 120010


    /**
     * 创建订单。
     * @param purchaseInfo 正在购买的产品的信息。
     * @param mPaymentCallback 支付回调
     */
    fun createOrder(
        purchaseInfo: FPPurchaseInfo,
        mPaymentCallback: ICommonCallback<FPPayResult<FPPurchaseInfo>>
    ) {

        // Game info is read fresh on each call, and the same params object is later handed to
        // Eagle for reporting.
        val gameInfo = FPPayment.getGameInfo()
        val params = JSONObject()
        FunJson.put(params, "app_id", gameInfo.project)
        FunJson.put(params, "channel", purchaseInfo.payChannel)
        FunJson.put(params, "fpid", purchaseInfo.fpId)
        FunJson.put(params, "payment_method", purchaseInfo.paymentMethod)
        FunJson.put(params, "source", gameInfo.source)
        FunJson.put(params, "currency", purchaseInfo.currency)
        FunJson.put(params, "money", purchaseInfo.price)
        FunJson.put(params, "out_trade_no", purchaseInfo.outTradeNo)
        FunJson.put(params, "language", gameInfo.lang)
        FunJson.put(params, "payload", purchaseInfo.payload)
        FunJson.put(params, "notify_url", purchaseInfo.notifyUrl)
        FunJson.put(params, "order_sign", purchaseInfo.orderSign)
        FunJson.put(params, "subject", purchaseInfo.productName)
        // Falls back to the running app's package name when the game info has no packageName.
        FunJson.put(params, "bundle_id", gameInfo.packageName ?: FunSdk.getAppContext().packageName)
        FunJson.put(params, "package_id", gameInfo.packageId)

        // The same path drives both the request URL and the monitoring entry reported in send.
        val request = buildAccountRequest(INFO_PATH, params)
        send(INFO_PATH, request, object : FunCallback {
            override fun onResponse(resp: FunResponse) {

                FunLog.i("[FPPaymentApi|createOrder] body:[{0}]", resp.bodyString())
                val json = resp.bodyJson()

                // A missing or non-numeric code yields -1, so only an explicit 0 counts as
                // success.
                val code = FunJson.optInt(json, "code", -1)
                val msg = FunJson.optString(json, "msg")
                val data = FunJson.optJObject(json, "data")
                val orderId = FunJson.optString(data, "order_id")
                val payParam = FunJson.optString(data, "pay_param")
                // Order id and pay param are copied onto the caller's purchaseInfo even when code
                // is non-zero.
                purchaseInfo.orderId = orderId
                purchaseInfo.payParam = payParam
                // A parsed reply is reported with a fixed HTTP status of 200 plus the server's
                // business code and msg.
                Eagle.fpPayment(
                    params,
                    code == 0,
                    200,
                    code,
                    msg,
                    resp.url()
                )

                // The callback is switched to the UI thread; on success the server's msg is
                // replaced with "ok", and the updated purchaseInfo is attached in both cases.
                ThreadUtil.runOnUI {
                    val payResult: FPPayResult<FPPurchaseInfo> = if (code == 0) {
                        FPPayResult(code, "ok")
                    } else {
                        FPPayResult(code, msg)
                    }
                    mPaymentCallback.callback(payResult.setData(purchaseInfo))
                }

            }

            override fun onFailure(e: FunHttpException) {

                FunLog.w("[FPPaymentApi][createOrder]  failure, {0}", e.httpInfo())
                // Transport failures are reported with business code 0 and the exception's HTTP
                // code and info.
                Eagle.fpPayment(
                    params,
                    false,
                    e.httpCode(),
                    0,
                    e.httpInfo(),
                    e.url()
                )

                ThreadUtil.runOnUI {
                    // Unlike the response path, this result has no purchaseInfo attached as data.
                    val payResult: FPPayResult<FPPurchaseInfo> = handleFailureResponse(e)
                    mPaymentCallback.callback(payResult)
                }
            }
        })
    }

    /**
     * 查单。
     * @param purchaseInfo 正在购买的产品的信息。
     * @param mPaymentCallback 支付回调
     */
    fun orderQuery(
        purchaseInfo: FPPurchaseInfo,
        mPaymentCallback: ICommonCallback<FPPayResult<Boolean>>
    ) {

        val gameInfo = FPPayment.getGameInfo()
        val params = JSONObject()
        FunJson.put(params, "app_id", gameInfo.project)
        // Queries by the orderId that createOrder stored on purchaseInfo, sent under the key
        // transaction_id, so createOrder must have filled it in first.
        FunJson.put(params, "transaction_id", purchaseInfo.orderId)


        val request = buildAccountRequest(ORDER_QUERY, params)
        send(ORDER_QUERY, request, object : FunCallback {
            override fun onResponse(resp: FunResponse) {

                FunLog.i("[FPPaymentApi|orderQuery] body:[{0}]", resp.bodyString())
                val json = resp.bodyJson()

                val code = FunJson.optInt(json, "code", -1)
                val msg = FunJson.optString(json, "msg")
                val data = FunJson.optJObject(json, "data")
                Eagle.fpPayment(
                    params,
                    code == 0,
                    200,
                    code,
                    msg,
                    resp.url()
                )


                // Only a zero code reads data.status; the Boolean data is true only for the exact
                // string "success", so any other status gives "ok" with false.
                if (code == 0) {
                    val status = FunJson.optString(data, "status")
                    val isCompleted = "success" == status
                    ThreadUtil.runOnUI {
                        mPaymentCallback.callback(FPPayResult<Boolean>(code, "ok").setData(isCompleted))
                    }
                } else {
                    ThreadUtil.runOnUI {
                        // A business error still carries false as data, along with the server's
                        // code and msg.
                        val payResult = FPPayResult<Boolean>(code, msg).setData(false)
                        mPaymentCallback.callback(payResult)
                    }
                }

            }

            override fun onFailure(e: FunHttpException) {

                FunLog.w("[FPPaymentApi][orderQuery]  failure, {0}", e.httpInfo())
                Eagle.fpPayment(
                    params,
                    false,
                    e.httpCode(),
                    0,
                    e.httpInfo(),
                    e.url()
                )

                ThreadUtil.runOnUI {
                    val payResult: FPPayResult<Boolean> = handleFailureResponse(e)
                    mPaymentCallback.callback(payResult)
                }
            }
        })
    }

    /**
     * 用于构建基础请求FunRequest。
     */
    private fun buildAccountRequest(apiPath: String, params: JSONObject): FunRequest {
        // The full URL is payUrl plus the path, e.g. payUrl + "/c2s/payment/query", and the
        // timeout is 10 * 1000 = 10000.
        return FPRequestHelper.buildAesRequestBuilder(
            FPPayment.getGameInfo().payUrl + apiPath,
            params
        ).timeout(10 * 1000).build()
    }

    /**
     * 处理回调的FunHttpException. 根据FunHttpException判断是网络异常还是业务异常，并解析返回的json里code的值进行封装返回。
     */
    fun <T> handleFailureResponse(httpException: FunHttpException): FPPayResult<T> {
        // Only error bodies accepted by isParseErr are parsed for code (default -1) and msg; any
        // other status or body becomes code 200100 with the exception's HTTP info as the message.
        return if (isParseErr(httpException)) {
            val jsonObj = httpException.response().bodyJson()
            val code = FunJson.optInt(jsonObj, "code", -1)
            val msg = FunJson.optString(jsonObj, "msg")
            FPPayResult(code, msg)
        } else {
            FPPayResult(200100, httpException.httpInfo())
        }
    }

    /**
     * 判断错误响应体是否为可解析的json
     */
    fun isParseErr(e: FunHttpException): Boolean {
        val httpCode = e.httpCode()
        // Returns true when the error body looks like a JSON object: the status is 400, 403 or 500
        // and the body text starts with "{" and ends with "}". A 502, or an HTML body, returns
        // false.
        if ((httpCode == 400 || httpCode == 403 || httpCode == 500) && e.bodyString() != null) {
            if (e.bodyString().startsWith("{")) {
                if (e.bodyString().endsWith("}")) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 发送请求并处理上报
     */
    private fun send(apiPath: String, funRequest: FunRequest, funCallback: FunCallback) {
        // The start time is taken before dispatch, so the reported latency covers the whole round
        // trip.
        val startTime = DeviceUtils.getFPCurrentTimeMillis()
        FunHttpHelper.send(funRequest, object : FunCallback {
            override fun onResponse(response: FunResponse) {
                val requestSize =
                    if (funRequest.body() != null) funRequest.body().contentLength() else 0L
                // Monitoring is reported before the caller's callback runs. The request size comes
                // from the body's contentLength, or 0 when there is no body.
                reportRum(
                    apiPath,
                    response.httpCode(),
                    startTime,
                    requestSize,
                    response.bodyContentLength()
                );
                funCallback.onResponse(response)
            }

            override fun onFailure(ex: FunHttpException) {
                val requestSize =
                    if (funRequest.body() != null) funRequest.body().contentLength() else 0L
                // Failures report the exception's HTTP code as the status and a response size of
                // 0.
                reportRum(apiPath, ex.httpCode(), startTime, requestSize, 0);
                funCallback.onFailure(ex)
            }
        })
    }

    /**
     * 取请求路径倒数第一个path作为service name
     */
    private fun getServiceName(url: String): String {
        if (!TextUtils.isEmpty(url)) {
            // Trailing empty segments are skipped by scanning back to the last non-empty one. For
            // example, "/c2s/payment/order" splits into ["", "c2s", "payment", "order"] and gives
            // "pay-order", and "/c2s/payment/query/" still gives "pay-query".
            val split = url.split("/")
            if (split.any()) {
                var newSplit = emptyList<String>()
                for (i in split.indices.reversed()) {
                    if (split[i].isNotEmpty()) {
                        newSplit = split.take(i + 1)
                        break
                    }
                }
                if (newSplit.any()) {
                    return "pay-" + newSplit[newSplit.size - 1]
                }
            }
        }
        // An empty path, or one made only of slashes, yields an empty service name.
        return ""
    }

    /**
     * 上报接口调用的监控数据
     */
    internal fun reportRum(
        apiPath: String,
        errCode: Int,
        startTime: Long,
        requestSize: Long,
        responseSize: Long
    ) {
        val endTime = DeviceUtils.getFPCurrentTimeMillis()
        val map: MutableMap<String, Any?> = java.util.HashMap()
        map["service_name"] = getServiceName(apiPath)
        map["protocol"] = "http"
        map["http_url"] = FPPayment.getGameInfo().payUrl + apiPath
        map["http_status"] = errCode
        // Latency is end minus start in the units of getFPCurrentTimeMillis, e.g. a start of 1000
        // and an end of 1350 give 350.
        map["http_latency"] = endTime - startTime
        map["request_size"] = requestSize
        map["response_size"] = responseSize
        map["request_ts"] = startTime
        map["received_ts"] = endTime

        val rumInfo: MutableMap<String, Any?> = java.util.HashMap()
        rumInfo["details"] = map
        rumInfo["eventName"] = "service_monitoring"
        rumInfo["tag"] = "rum"
        // The metrics are nested under "details" with a fixed event name and tag, then dispatched
        // as the "traceRum" event.
        FunNotify.SendEvent("traceRum", rumInfo)
    }

}
