/*
 * Sends login, bind, unbind and social-auth events to BiProxy.eagle, each under a fixed event
 * name. Each public method fills a JSONObject, usually with a "status" of "success" or "fail" and
 * a "channel" taken from the LoginType. It adds error_code and error_message only on failure. All
 * of them end in report, which stamps a shared trace id and a running index so that events can be
 * grouped and ordered.
 */
package com.obterex.sdk.platforms.fp_account.utils

import com.`milavia`.sdk.base.proxy.BiProxy
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import java.util.UUID
import org.json.JSONObject

object Eagle {

    /**
     * The trace id is created by the first report and then reused. Nothing in this object resets
     * it, so every event carries the same id for as long as the object lives.
     */
    private var mTraceId: String? = null
    /**
     * The index is post-incremented on each report, so the first event gets 0, the second 1, and
     * so on.
     */
    private var mIndex: Int = 0

    private fun createTraceId(): String {
        mTraceId = UUID.randomUUID().toString()
        // Returns the value assigned on the line above.
        return mTraceId!!
    }

    /**
     * Guest匿名登录
     */
    internal fun fpxGuestLogin(success: Boolean, errCode: Int, msg: String?) {
        val json = JSONObject()
        json.put("status", if (success) "success" else "fail")
        // On success the error arguments are dropped, so fpxGuestLogin(true, 500, "x") sends only
        // the status.
        if (!success) {
            json.put("error_code", errCode)
            json.put("error_message", msg ?: "")
        }
        report(json, "login_passport_guest")
    }

    /**
     * 绑定
     */
    internal fun bind(type: LoginType) {
        val json = JSONObject()
        json.put("channel", type.socialName)
        report(json, "bind")
    }

    /**
     * 绑定回调
     */
    internal fun bindRet(success: Boolean, type: LoginType, errCode: Int, msg: String?) {
        val json = JSONObject()
        json.put("status", if (success) "success" else "fail")
        json.put("channel", type.socialName)
        if (!success) {
            json.put("error_code", errCode)
            json.put("error_message", msg ?: "")
        }

        report(json, "bind_callback")
    }

    /**
     * 解绑
     */
    internal fun unbind(type: LoginType) {
        val json = JSONObject()
        json.put("channel", type.socialName)
        report(json, "unbind")
    }

    /**
     * 解绑回调
     */
    internal fun unbindRet(success: Boolean, type: LoginType, errCode: Int, msg: String?) {
        val json = JSONObject()
        json.put("status", if (success) "success" else "fail")
        json.put("channel", type.socialName)
        if (!success) {
            json.put("error_code", errCode)
            json.put("error_message", msg ?: "")
        }

        report(json, "unbind_callback")
    }

    /**
     * 三方授权
     */
    internal fun socialAuth(success: Boolean, type: LoginType, errCode: Int, msg: String?) {
        val json = JSONObject()
        json.put("status", if (success) "success" else "fail")
        json.put("channel", type.socialName)
        if (!success) {
            json.put("error_code", errCode)
            json.put("error_message", msg ?: "")
        }
        report(json, "social_auth")
    }

    /**
     * 三方登录
     */
    internal fun socialLoginRet(success: Boolean, type: LoginType, errCode: Int, msg: String?) {
        val json = JSONObject()
        json.put("status", if (success) "success" else "fail")
        json.put("channel", type.socialName)
        if (!success) {
            json.put("error_code", errCode)
            json.put("error_message", msg ?: "")
        }
        report(json, "third_login_auth")
    }

    private fun report(json: JSONObject, event: String) {
        // createTraceId runs only while no id exists yet. Later calls reuse the stored id.
        json.put("trace_id", mTraceId ?: createTraceId())
        json.put("index", mIndex++)
        BiProxy.eagle(event, json)
    }
}
