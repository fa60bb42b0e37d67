/*
 * Reports payment-flow events to BiProxy.eagle as JSON objects. Each public method sets a
 * "success" or "fail" status and error details, then calls report. report adds module_name and
 * module_version from SdkInfo to every event before it is sent.
 */
package com.obterex.sdk.payment.obterex_iap_cn.bi

import com.`milavia`.sdk.base.proxy.BiProxy
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.payment.obterex_cn.SdkInfo
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPurchaseInfo
import org.json.JSONObject

/**
 * @Description: 中台埋点BI
 **/
internal object Eagle {

    private fun status(success: Boolean): String {
        return if (success) "success" else "fail"
    }

    /**
     * With a null info, the event holds only the status, the message and the module fields.
     */
    internal fun fpPayStart(info: FPPurchaseInfo?, success: Boolean, msg: String) {
        val params = info?.toJObject() ?: JSONObject()
        params.put("status", status(success))
        params.put("error_message", msg)
        report("fp_pay_start", params)
    }

    /**
     * The object passed to BiProxy comes from FunJson.clone(params), not from params itself. The
     * url field is always present and is an empty string when url is null.
     */
    internal fun fpPayment(params:JSONObject, success: Boolean, httpCode: Int, errCode: Int, msg: String?, url: String?) {
        val p = FunJson.clone(params)
        p.put("status", status(success))
        p.put("url", url ?: "")
        // http_code, error_code and error_message are added only on failure; a successful event
        // carries just the status and the url.
        if(!success){
            p.put("http_code", httpCode)
            p.put("error_code", errCode)
            p.put("error_message", msg ?: "")
        }
        report("fp_payment", p)
    }

    /**
     * error_code and error_message are written on success too.
     */
    internal fun payPurchase(info: FPPurchaseInfo, success: Boolean, code:Int, msg:String){
        val params = info.toJObject()
        params.put("status", status(success))
        params.put("error_code", code)
        params.put("error_message", msg)
        report("pay_purchase", params)
    }

    /**
     * Runs after each method has filled in its own fields, so the module fields are added last.
     */
    private fun report(event: String, params: JSONObject) {
        FunJson.put(params, "module_name", SdkInfo.name())
        FunJson.put(params, "module_version", SdkInfo.version())
        BiProxy.eagle(event, params)
    }
}
