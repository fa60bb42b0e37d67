/*
 * Drives BindPhoneView's first phone bind and branches on AccountManager.isRealGuest(). A real
 * guest gets a Login-type code, is logged in by phone, and is then upgraded through
 * BindManager.fpxBindUpgrade. Any other user gets a Bind-type code and binds the number to its
 * current session through ApiUtil.bind. sendCode and onNext each check isRealGuest again, so they
 * take the same branch only while guest status stays unchanged between the two calls. Every path
 * ends by logging its outcome through BiUtil.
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
import com.obterex.sdk.platforms.fp_account.interfaces.impl.LoginHandler
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.manager.BindManager
import com.obterex.sdk.platforms.fp_account.utils.BiUtil
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.obterex.sdk.platforms.fp_account.view.user_center.BindPhoneView

internal class BindPhoneModel(val loginHandler: ILoginHandler?) : BindPhoneView.IBindPhoneModel {

    override fun loginHandler(): ILoginHandler? {
        return loginHandler
    }

    override fun titleText(): String {
        return ExtUtils.resString("fpa__bind_phone")
    }

    /**
     * With a null result the view gets no tip text for this flow.
     */
    override fun tips(): String? {
        return null
    }

    override fun buttonText(): String {
        return ExtUtils.resString("fpa__confirm_bind")
    }

    override fun data(): FPUser.BindInfo? {
        return null
    }

    override suspend fun sendCode(telNumber: String, csc: String): FunReply<String> {
        val uid = AccountManager.fpUser()?.fpUid
        // The guest check is made twice, once for the log tag and once for the code type. A real
        // guest yields "login" with VerifyCode.Login; anyone else yields "bind" with
        // VerifyCode.Bind.
        val codeType = if (AccountManager.isRealGuest()) "login" else "bind"
        BiUtil.onSendCode(uid, codeType)
        val type = if (AccountManager.isRealGuest()) VerifyCode.Login else VerifyCode.Bind
        val rep = ApiUtil.sendCode(
            LoginType.Phone,
            telNumber,
            csc,
            type,
            FPA.config().minors.apiParams()
        )
        // The result is logged under the same tag as the send, so the two events match.
        BiUtil.sendCodeRet(uid, codeType, rep.success, rep.msg)
        return rep
    }

    override suspend fun onNext(view: BindPhoneView, telNumber: String, csc: String, code: String) {
        // A real guest logs in with the phone and upgrades the guest account instead of binding
        if (AccountManager.isRealGuest()) {
            phoneLogin(view, telNumber, csc, code)
        } else {
            bindPhone(view, telNumber, csc, code)
        }
    }

    private suspend fun phoneLogin(view: BindPhoneView, telNumber: String, csc: String, code: String) {
        ExtUtils.logD("FPA >> BindPhoneModel::phoneLogin")
        // This is a full phone login with the received code, not a bind against the guest's
        // session key.
        val rep = ApiUtil.login(LoginType.Phone, telNumber, csc, code, FPA.config().minors.apiParams())

        if (!rep.success) {
            FPToast.show(rep.msg, false)
        } else {
            // A successful reply is assumed to carry user data (the !! assertion). The upgrade
            // gets its own handler built on the outer loginHandler. Only onSuccess is overridden:
            // it closes the view first and then forwards the reply. Any other callbacks are left
            // to LoginHandler.
            BindManager.fpxBindUpgrade(LoginType.Phone, rep.data!!, object : LoginHandler(loginHandler) {
                override fun onSuccess(reply: FunReply<FPUser>) {
                    view.closeCurrentView()
                    loginHandler?.onSuccess(reply)
                }
            })
        }
        // The user is read once, right after fpxBindUpgrade is called. Both log calls below share
        // that one read.
        val user = AccountManager.fpUser()
        BiUtil.verifyCodeCheckRet(fpUid = user?.fpUid, "login", rep.success)
        BiUtil.fpLoginRet(fpUid = user?.fpUid, LoginType.Phone, true, rep.success, rep.msg)
    }

    private suspend fun bindPhone(view: BindPhoneView, telNumber: String, csc: String, code: String) {
        ExtUtils.logD("FPA >> BindPhoneModel::bindPhone")
        val rep = ApiUtil.bind(
            LoginType.Phone,
            AccountManager.fpUser()?.sessionKey,
            telNumber,
            csc,
            code
        )
        if (rep.success) {
            view.closeCurrentView()
            // Account state is updated with the returned data before the toast and the handler
            // run, so the handler sees the bound phone.
            AccountManager.bindSuccess(rep.data)
            FPToast.show(ExtUtils.resString("fpa__bind_success"), true)
            loginHandler?.onSuccess(rep)
        } else {
            FPToast.show(rep.msg, false)
        }
        // isChangeBind = false marks a plain bind, as opposed to the switch flow.
        BiUtil.bindRet(fpUid = AccountManager.fpUser()?.fpUid, isChangeBind = false, LoginType.Phone, rep.success, rep.msg)
        // The code check is logged whether or not the bind succeeded.
        BiUtil.verifyCodeCheckRet(fpUid = AccountManager.fpUser()?.fpUid, "bind", rep.success)
    }

}
