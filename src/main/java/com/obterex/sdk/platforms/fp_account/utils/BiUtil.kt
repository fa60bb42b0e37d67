/*
 * Builds analytics events for the account flows and sends each one through BiProxy.track2 under
 * the labels "fp_user_center" and "core". Every public method starts from baseDetail, which
 * supplies the fixed "datafrom" and "sys_version" fields. It then sets a "type" string naming the
 * event, adds its own fields and ends in report. Nullable inputs become fixed placeholders instead
 * of being left out, so events of one type keep the same keys. The methods share no state and can
 * be called in any order.
 */
package com.obterex.sdk.platforms.fp_account.utils

import com.`milavia`.sdk.base.proxy.BiProxy
import com.`milavia`.sdk.base.utils.orNotEmpty
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import org.json.JSONObject

object BiUtil {

    /**
     * This is the single exit point, so changing these two labels reroutes every event built
     * below.
     */
    private fun report(json: JSONObject) {
        BiProxy.track2("fp_user_center", "core", json)
    }

    /**
     * A new object is built on each call, so fields set for one event never carry into the next.
     */
    private fun baseDetail(): JSONObject {
        val json = JSONObject()
        json.put("datafrom", "sdk")
        json.put("sys_version", "v1.0.1")
        return json
    }

    /**
     * 调用登录接口
     */
    fun fpxLogin(type: String?) {
        val json = baseDetail()
        json.put("type", "call_login_interface")
        // A null or empty type is reported as "fp", so fpxLogin(null) and fpxLogin("") both send
        // login_type "fp".
        json.put("login_type", if (type.isNullOrEmpty()) "fp" else type)
        report(json)
    }

    /**
     * 登录结果（FP）
     *
     * @param type 通过哪种方式登录
     * @param isBind true: bind, false: changeFP
     * @param success 结果
     * @param reason 失败原因
     */
    internal fun fpLoginRet(fpUid: Long?, type: LoginType, isBind: Boolean, success: Boolean, reason: String? = null) {
        val json = baseDetail()
        json.put("type", "login_in")
        // A null uid is sent as the string "0" and any other uid as its decimal text, so 12345L
        // becomes "12345" and the field is always a string. Every method below that takes fpUid
        // does the same.
        json.put("fp_uid", if (fpUid == null) "0" else "$fpUid")
        json.put("login_type", type.socialName)
        // The flag is sent as the text "bind" or "change_fp", not as a boolean.
        json.put("isBind", if (isBind) "bind" else "change_fp")
        // The outcome is encoded as the integer 1 or 0. The other result and is_succeed fields in
        // this object use the same encoding.
        json.put("result", if (success) 1 else 0)
        json.put("reason", reason ?: "")
        report(json)
    }


    /**
     * 登录结果（FPX）
     */
    fun fpxLoginDone(accountId: String?, loginType: String?, isSuccess: Boolean, reason: String? = null) {
        val json = baseDetail()
        // This event uses the key "is_succeed" for its outcome, while fpLoginRet uses "result", so
        // consumers must read a different key.
        json.put("type", "FPX_login_result")
        json.put("account_id", accountId ?: "")
        json.put("login_type", loginType ?: "")
        json.put("is_succeed", if (isSuccess) 1 else 0)
        json.put("reason", reason ?: "")
        report(json)
    }

    /**
     * FPX账号绑定FP
     */
    internal fun fpxBind(fpUid: Long?, accountId: String?) {
        val json = baseDetail()
        json.put("type", "account_fpuid_bind")
        json.put("account_id", accountId ?: "")
        json.put("fp_uid", if (fpUid == null) "0" else "$fpUid")
        report(json)
    }

    /**
     * 用户中心登录完成
     */
    internal fun loginUserCenterDone(fpUid: Long?, loginType: String?, isSucess: Boolean, reason: String? = null) {
        val json = baseDetail()
        // This shares the type "login_in" with fpLoginRet but takes the login type as a raw string
        // and omits "isBind", so two field layouts arrive under one type.
        json.put("type", "login_in")
        json.put("login_type", loginType ?: "")
        json.put("fp_uid", if (fpUid == null) "0" else "$fpUid")
        json.put("result", if (isSucess) 1 else 0)
        json.put("reason", reason ?: "")
        report(json)
    }

    /**
     * 用户中心页面加载
     */
    internal fun showUserCenter(fpUid: Long?) {
        val json = baseDetail()
        json.put("type", "user_center_page_loading")
        json.put("fp_uid", if (fpUid == null) "0" else "$fpUid")
        report(json)
    }

    /**
     * 用户中心点击
     */
    internal fun onUserCenterClick(fpUid: Long?, icon: String?) {
        val json = baseDetail()
        json.put("type", "user_center_click")
        json.put("fp_uid", if (fpUid == null) "0" else "$fpUid")
        json.put("icon_id", icon ?: "")
        report(json)
    }

    /**
     * 账号管理界面点击
     */
    internal fun onAccountManagerClick(fpUid: Long?, icon: String?) {
        val json = baseDetail()
        json.put("type", "account_manage_page_icon_click")
        json.put("fp_uid", if (fpUid == null) "0" else "$fpUid")
        json.put("icon_id", icon ?: "")
        report(json)
    }

    /**
     * 发送验证码点击
     */
    internal fun onSendCode(fpUid: Long?, actionType: String?) {
        val json = baseDetail()
        json.put("type", "get_verification_code_click")
        json.put("fp_uid", if (fpUid == null) "0" else "$fpUid")
        json.put("operate_type", actionType ?: "")
        report(json)
    }

    /**
     * 获取验证码
     */
    internal fun sendCodeRet(fpUid: Long?, actionType: String?, success: Boolean, reason: String? = null) {
        val json = baseDetail()
        json.put("type", "get_verification_code")
        json.put("fp_uid", if (fpUid == null) "0" else "$fpUid")
        json.put("operate_type", actionType ?: "")
        json.put("result", if (success) 1 else 0)
        json.put("reason", reason ?: "")
        report(json)
    }

    /**
     * 校验验证码
     */
    internal fun verifyCodeCheckRet(fpUid: Long?, actionType: String?, success: Boolean) {
        val json = baseDetail()
        json.put("type", "verification_code_check")
        json.put("fp_uid", if (fpUid == null) "0" else "$fpUid")
        json.put("operate_type", actionType ?: "")
        json.put("result", if (success) 1 else 0)
        report(json)
    }

    /**
     * 调起三方授权
     */
    internal fun socialAuth(fpUid: Long?, loginType: LoginType, success: Boolean) {
        val json = baseDetail()
        json.put("type", "third_app_bind")
        json.put("fp_uid", if (fpUid == null) "0" else "$fpUid")
        json.put("third_code", loginType.socialName)
        json.put("is_succeed", if (success) 1 else 0)
        report(json)
    }

    /**
     * 绑定结果
     */
    internal fun bindRet(fpUid: Long?, isChangeBind: Boolean, type: LoginType, success: Boolean, reason: String? = null) {
        val json = baseDetail()
        json.put("type", "bind_result")
        json.put("fp_uid", if (fpUid == null) "0" else "$fpUid")
        // A change of an existing binding is sent as 1 and a first binding as 0.
        json.put("is_change_bind", if (isChangeBind) 1 else 0)
        json.put("bind_type", type.socialName)
        json.put("result", if (success) 1 else 0)
        json.put("reason", reason ?: "")
        report(json)
    }

    /**
     * 游客绑定结果
     */
    internal fun fpxBindUpgradeRet(fpUid: Long?, accountId: String?, type: LoginType, success: Boolean, reason: String? = null) {
        val json = baseDetail()
        json.put("type", "tourist_bind_result")
        json.put("fp_uid", if (fpUid == null) "0" else "$fpUid")
        json.put("account_id", accountId ?: "")
        json.put("bind_type", type.socialName)
        json.put("result", if (success) 1 else 0)
        json.put("reason", reason ?: "")
        report(json)
    }

    /**
     * 解绑结果
     */
    internal fun unbindRet(fpUid: Long?, type: LoginType, success: Boolean, reason: String? = null) {
        val json = baseDetail()
        json.put("type", "cancel_third_bind")
        json.put("fp_uid", if (fpUid == null) "0" else "$fpUid")
        json.put("third_code", type.socialName)
        json.put("result", if (success) 1 else 0)
        json.put("reason", reason ?: "")
        report(json)
    }

    /**
     * 展示登录界面
     */
    internal fun showLoginView(fpUid: Long?) {
        val json = baseDetail()
        json.put("type", "login_page_loading")
        json.put("fp_uid", if (fpUid == null) "0" else "$fpUid")
        // The source is fixed, so every login page event reports "open_user_center" whoever calls
        // it.
        json.put("from", "open_user_center")
        report(json)
    }

    /**
     * The quick login events here and in the next two methods carry no fp_uid, only the base
     * fields plus their own.
     */
    internal fun showRichAuthView(success: Boolean) {
        val json = baseDetail()
        json.put("type", "quick_login_page_loading")
        json.put("is_succeed", if (success) 1 else 0)
        report(json)
    }

    internal fun onRichAuthClick(iconId: String) {
        val json = baseDetail()
        json.put("type", "quick_login_page_icon_click")
        // iconId is non-null and is put as given, with no empty-string fallback.
        json.put("icon_id", iconId)
        report(json)
    }

    internal fun onRichAuthDone(success: Boolean, reason: String?) {
        val json = baseDetail()
        json.put("type", "quick_login_token_check")
        // The reason goes through orNotEmpty with "unknow" as the fallback, instead of the "" that
        // the other methods send.
        json.put("reason", reason.orNotEmpty { "unknow" })
        json.put("is_succeed", if (success) 1 else 0)
        report(json)
    }

}
