/*
 * Backs the bind-email screen with its texts and actions, and picks one of two flows by checking
 * whether the current account is a real guest. A guest asks for a login code, and confirming it
 * logs in with the email and then upgrades the guest through BindManager. Any other user asks for
 * a bind code, and confirming it binds the email to the current session. After each network call
 * the result is reported through BiUtil, whether the call succeeded or failed.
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
import com.obterex.sdk.platforms.fp_account.view.user_center.BindEmailView

internal class BindEmailModel(val loginHandler: ILoginHandler?): BindEmailView.IBindEmailModel {
    override fun loginHandler(): ILoginHandler? {
        return loginHandler
    }

    /**
     * No existing bind info is supplied, and tips() below also returns null, so this screen shows
     * no extra notice.
     */
    override fun data(): FPUser.BindInfo? {
        return null
    }

    override fun tips(): String? {
        return null
    }

    override fun titleText(): String {
        return ExtUtils.resString("fpa__bind_email")
    }
    override fun buttonText(): String {
        return ExtUtils.resString("fpa__confirm_bind")
    }

    override suspend fun sendCode(email: String): FunReply<String> {

        // bi
        val fpUid = AccountManager.fpUser()?.fpUid
        // The analytics label follows the same guest check as the code type chosen below: a guest
        // gets "login" with VerifyCode.Login, and anyone else gets "bind" with VerifyCode.Bind.
        val btype = if (AccountManager.isRealGuest()) "login" else "bind"
        BiUtil.onSendCode(fpUid, btype)

        val verifyCode = if (AccountManager.isRealGuest()) VerifyCode.Login else VerifyCode.Bind
        // The email is passed as the account and the second field as null; the reply is returned
        // to the view as it came.
        val reply = ApiUtil.sendCode(LoginType.Email, email, null, verifyCode, FPA.config().minors.apiParams())

        // bi
        BiUtil.sendCodeRet(fpUid, btype, reply.success, reply.msg)

        return reply
    }

    override suspend fun onNext(view: BindEmailView, email: String, code: String) {

        // The guest state is read again when the code is confirmed, so the route follows the
        // account as it is now, not as it was when the code was sent.
        if (AccountManager.isRealGuest()) {
            emailLogin(view, email, code)
        } else {
            bindEmail(view, email, code)
        }
    }

    private suspend fun emailLogin(view: BindEmailView, email: String, code: String) {

        ExtUtils.logD("FPA >> BindEmailModel::emailLogin")
        // login
        val reply = ApiUtil.login(LoginType.Email, email, null, code, FPA.config().minors.apiParams())

        // A failed login only shows the message; no upgrade runs, but the analytics below are
        // still reported.
        if (!reply.success) {
            FPToast.show(reply.msg, false)
        } else {
            // bindUpgrade
            BindManager.fpxBindUpgrade(
                LoginType.Email,
                reply.data!!,
                object: LoginHandler(loginHandler) {
                    // Only onSuccess is overridden, so the view closes before the caller's handler
                    // hears of success; other callbacks keep LoginHandler's behaviour.
                    override fun onSuccess(reply: FunReply<FPUser>) {
                        view.closeCurrentView()
                        loginHandler?.onSuccess(reply)
                    }
                })
        }

        // bi
        val fpUser = AccountManager.fpUser()
        // The user is read after the upgrade call is made.
        BiUtil.verifyCodeCheckRet(fpUser?.fpUid, "login", reply.success)
        BiUtil.fpLoginRet(fpUser?.fpUid, LoginType.Email, true, reply.success, reply.msg)
    }

    private suspend fun bindEmail(view: BindEmailView, email: String, code: String) {
        ExtUtils.logD("FPA >> BindEmailModel::bindEmail")
        val reply = ApiUtil.bind(LoginType.Email, AccountManager.fpUser()?.sessionKey, email, null, code)
        if (reply.success) {
            view.closeCurrentView()
            // The view closes first, then the account takes the bound data, and the success toast
            // and the caller's handler follow.
            AccountManager.bindSuccess(reply.data)
            FPToast.show(ExtUtils.resString("fpa__bind_success"), true)
            loginHandler?.onSuccess(reply)
        } else {
            FPToast.show(reply.msg, false)
        }

        // bi
        BiUtil.bindRet(AccountManager.fpUser()?.fpUid, false, LoginType.Email, reply.success, reply.msg)
        BiUtil.verifyCodeCheckRet(AccountManager.fpUser()?.fpUid, "bind", reply.success)
    }
}
