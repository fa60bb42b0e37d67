/*
 * Builds one analytics event for each step of a payment flow and sends each through FunLogAgent's
 * trackEagle. The public methods run through the flow's steps: product list, init, start, order,
 * purchase, verify, consume and end. Each builds a JSONObject, often starting from
 * PayInfo.toJObject(), and adds a status plus error fields that appear only on failure. The shared
 * report method then stamps the current trace id and a running index on every event, so events can
 * be grouped by payment attempt and put in order.
 */
package com.obterex.sdk.fpx.core.eagle

import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.bi.FunLogAgent
import org.json.JSONObject
import java.util.UUID

object FpxPayEagle {

    /**
     * Null until createTraceId runs or the first report creates it lazily; every later event
     * reuses it.
     */
    private var mTraceId: String? = null
    /**
     * Counts events for the whole object and is never reset, so it keeps rising across trace ids.
     */
    private var mIndex = 0

    /**
     * Calling this starts a new trace, but mIndex carries on from its current value rather than
     * restarting.
     */
    @JvmStatic
    fun createTraceId(): String {

        val id = UUID.randomUUID().toString()
        mTraceId = id

        return id
    }

    @JvmStatic
    fun payList(success: Boolean, httpCode: Int, errCode: Int, msg: String, url: String?) {

        val info = JSONObject()

        info.put("status", status(success))
        info.put("url", fixNull(url))

        if (!success) {

            info.put("http_code", httpCode)
            info.put("error_code", errCode)
            info.put("error_message", fixNull(msg))
        }

        report("pay_list", info)
    }

    @JvmStatic
    fun payProductRefresh() {
        report("pay_product_refresh", JSONObject())
    }

    @JvmStatic
    fun payInit(
        payChannel: String,
        type: String?,
        success: Boolean,
        msg: String?
    ) {

        val info = JSONObject()

        info.put("status", status(success))
        // The channel is written as given because it is non-null, while error_message is written
        // even on success.
        info.put("channel", payChannel)
        info.put("product_type", fixNull(type))
        info.put("error_message", fixNull(msg))

        report("pay_init", info)
    }

    @JvmStatic
    fun payInitProductError (
        payChannel: String,
        type: String?,
        msg: String
    ){
        val info = JSONObject()

        info.put("channel", payChannel)
        info.put("product_type", fixNull(type))
        info.put("error_message", fixNull(msg))

        report("pay_init_product_error", info)
    }

    @JvmStatic
    fun payStart(info: PayInfo) {

        // Carries only the PayInfo fields, with no status, and marks the start of an attempt.
        val dic = info.toJObject()

        report("pay_start", dic)
    }

    @JvmStatic
    fun payOrder(
        info: PayInfo,
        success: Boolean,
        httpCode: Int,
        errCode: Int,
        msg: String,
        url: String?
    ) {

        val dic = info.toJObject()

        dic.put("status", status(success))
        dic.put("url", fixNull(url))

        if (!success) {
            dic.put("http_code", httpCode)
            dic.put("error_code", errCode)
            dic.put("error_message", fixNull(msg))
        }

        report("pay_order", dic)
    }

    @JvmStatic
    fun payPurchase(info: PayInfo, success: Boolean, code: Int, msg: String ) {

        val dic = info.toJObject()

        dic.put("status", status(success))

        if (!success) {
            dic.put("error_code", code)
            dic.put("error_message", fixNull(msg))
        }

        report("pay_purchase", dic)
    }

    @JvmStatic
    fun payVerify(
        info: PayInfo, success: Boolean,
        httpCode: Int,
        errCode: Int,
        msg: String,
        url: String?
    ) {

        val dic = info.toJObject()

        dic.put("status", status(success))
        dic.put("url", fixNull(url))

        if (!success) {

            dic.put("http_code", httpCode)
            dic.put("error_code", errCode)
            dic.put("error_message", fixNull(msg))

        }

        report("pay_verify", dic)
    }

    @JvmStatic
    fun payConsume(info: PayInfo, success: Boolean, code: Int, msg: String) {

        val dic = info.toJObject()

        dic.put("status", status(success))

        if (!success) {
            dic.put("error_code", code)
            dic.put("error_message", fixNull(msg))
        }

        report("pay_consume", dic)
    }

    @JvmStatic
    fun consumeByServer(
        info: PayInfo,
        success: Boolean,
        httpCode: Int,
        errCode: Int,
        msg: String,
        url: String?
    ) {

        val dic = info.toJObject()

        dic.put("status", status(success))
        dic.put("url", fixNull(url))

        if (!success) {

            dic.put("http_code", httpCode)
            dic.put("error_code", errCode)
            dic.put("error_message", fixNull(msg))

        }

        report("pay_consume_server", dic)
    }

    @JvmStatic
    fun payEnd(info: PayInfo, success: Boolean, code: Int, msg: String?) {

        val dic = info.toJObject()

        dic.put("status", status(success))

        if (!success) {

            dic.put("error_code", code)
            dic.put("error_message", fixNull(msg))
        }

        report("pay_end", dic)
    }

    @JvmStatic
    fun payUserConfig(payChannel: String, config: JSONObject) {
        // Changes the caller's config object, which also gains trace_id and index in report.
        config.put("channel", payChannel)
        report("pay_user_config", config)
    }

    private fun fixNull(str: String?): String {
        // A null becomes the literal text "Null" so that the key is kept, since org.json's put
        // with a null value removes the key instead.
        return str ?: "Null"
    }

    private fun status(success: Boolean): String {
        return if (success) "success" else "fail"
    }

    private fun traceID(): String {
        // Creates and stores an id on first use, so events sent before createTraceId still share
        // one trace.
        return mTraceId ?: createTraceId()
    }

    private fun report(eventName: String, details: JSONObject) {
        FunJson.put(details, "trace_id", traceID())
        // This is a post-increment, so the first event gets index 0 and the next gets 1.
        FunJson.put(details, "index", mIndex++)

        // Tracking failures are swallowed so reporting never breaks the pay flow
        runCatching {
            FunLogAgent.getInstance().trackEagle(eventName, details, null)
        }
    }

    data class PayInfo(
        val payChannel: String?,
        var storeProductId: String?,
        var price: String?,
    ) {
        /**
         * Leaves storeProductId and price null, and toJObject reports them as "Null".
         */
        constructor(payChannel: String?) : this(payChannel, null, null)

        /**
         * Because these properties are declared in the body, they are not part of the data class's
         * equals, hashCode, copy or toString.
         */
        var orderId: String? = null
        var iapOrderInfo: String? = null
        var currency: String? = null
        var fpxProductId: String? = null

        fun toJObject(): JSONObject {
            // Each call makes a fresh object, so the fields that stage methods add never reach
            // PayInfo itself.
            val dic = JSONObject()

            dic.put("channel", fixNull(payChannel))
            dic.put("order_id", fixNull(orderId))
            dic.put("product_id", fixNull(storeProductId))
            dic.put("product_amount", fixNull(price))
            dic.put("product_currency", fixNull(currency))
            dic.put("fpx_product_id", fixNull(fpxProductId))
            dic.put("iap_order_info", fixNull(iapOrderInfo))

            return dic
        }
    }
}
