/*
 * Supplies BindPhoneView with the texts and the two suspend steps for moving the account to a new
 * phone number. sendCode requests a Bind-type verification code for the number and country code.
 * onNext submits that number, country code and code through ApiUtil.switchBind, using the session
 * key of the user AccountManager currently holds. Both steps read the user from AccountManager and
 * report the request and its outcome through BiUtil.
 */
package com.obterex.sdk.platforms.fp_account.model

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.data.enums.VerifyCode
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.utils.BiUtil
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.obterex.sdk.platforms.fp_account.view.user_center.BindPhoneView

/**
 * Replaces the phone bound to the current account with a new number; it is the only model here
 * that reports the bind as isChangeBind = true.
 */
internal class BindNewPhoneModel(val loginHandler: ILoginHandler?) : BindPhoneView.IBindPhoneModel {

    override fun loginHandler(): ILoginHandler? {
        return loginHandler
    }

    override fun titleText(): String {
        return ExtUtils.resString("fpa__switch_bind_new_phone")
    }

    override fun tips(): String {
        return ExtUtils.resString("fpa__bind_new_phone_confirm")
    }

    override fun buttonText(): String {
        return ExtUtils.resString("fpa__confirm")
    }

    override suspend fun sendCode(telNumber: String, csc: String): FunReply<String> {
        val uid = AccountManager.fpUser()?.fpUid
        // The send is logged before the request and its result after it, both under the
        // "bind_new_account" tag, so the two events pair up.
        BiUtil.onSendCode(uid, "bind_new_account")
        val rep = ApiUtil.sendCode(
            LoginType.Phone,
            telNumber,
            csc,
            VerifyCode.Bind,
            FPA.config().minors.apiParams()
        )
        BiUtil.sendCodeRet(uid, "bind_new_account", rep.success, rep.msg)
        return rep
    }

    override suspend fun onNext(view: BindPhoneView, telNumber: String, csc: String, code: String) {
        val rep = ApiUtil.switchBind(
            LoginType.Phone,
            AccountManager.fpUser()?.sessionKey,
            telNumber,
            csc,
            code
        )
        // On success the view closes before the handler hears of it. On failure only the server
        // message is shown, so the view stays open for another attempt.
        if (rep.success) {
            view.closeCurrentView()
            loginHandler?.onSuccess(rep)

        } else {
            FPToast.show(rep.msg, false)
        }
        // Logging runs on both branches, and the user id is read again after the call.
        BiUtil.bindRet(fpUid = AccountManager.fpUser()?.fpUid, isChangeBind = true, LoginType.Phone, rep.success, rep.msg)
        // The code check is reported under the generic "bind" tag, not "bind_new_account".
        BiUtil.verifyCodeCheckRet(fpUid = AccountManager.fpUser()?.fpUid, "bind", rep.success)
    }

    /**
     * This flow passes no bind info to the view.
     */
    override fun data(): FPUser.BindInfo? {
        return null
    }

}
