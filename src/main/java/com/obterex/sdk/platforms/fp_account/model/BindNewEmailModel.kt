/*
 * Backs the bind-email screen when an already bound email is being replaced. The code is always
 * requested as a bind code and tagged "bind_new_account" in analytics, with no guest branch.
 * Confirming calls switchBind with the current session key. On success the view closes and the
 * handler receives the reply, but, unlike BindEmailModel, no bindSuccess update or success toast
 * follows.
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
import com.obterex.sdk.platforms.fp_account.view.user_center.BindEmailView

internal class BindNewEmailModel(val loginHandler: ILoginHandler?) : BindEmailView.IBindEmailModel {
    override fun loginHandler(): ILoginHandler? {
        return loginHandler
    }

    override fun data(): FPUser.BindInfo? {
        return null
    }

    override fun titleText(): String {
        return ExtUtils.resString("fpa__switch_bind_email")
    }

    override fun buttonText(): String {
        return ExtUtils.resString("fpa__confirm")
    }

    /**
     * A confirmation notice is shown here, where BindEmailModel returns null.
     */
    override fun tips(): String {
        return ExtUtils.resString("fpa__bind_new_email_confirm")
    }

    override suspend fun sendCode(email: String): FunReply<String> {

        // bi
        val fpUid = AccountManager.fpUser()?.fpUid
        BiUtil.onSendCode(fpUid, "bind_new_account")

        val reply = ApiUtil.sendCode(LoginType.Email, email, null, VerifyCode.Bind, FPA.config().minors.apiParams())

        // bi
        BiUtil.sendCodeRet(fpUid, "bind_new_account", reply.success, reply.msg)

        return reply
    }

    override suspend fun onNext(view: BindEmailView, email: String, code: String) {
        // The session key is null when no user is signed in, and it is passed on as is.
        val reply = ApiUtil.switchBind(
            LoginType.Email,
            AccountManager.fpUser()?.sessionKey,
            email,
            null,
            code
        )
        if (reply.success) {
            view.closeCurrentView()
            loginHandler?.onSuccess(reply)

        } else {
            FPToast.show(reply.msg, false)

        }

        // bi
        BiUtil.bindRet(AccountManager.fpUser()?.fpUid, true, LoginType.Email, reply.success, reply.msg)
        // The check is reported as "bind", the same label as a plain bind, while bindRet above
        // passes true.
        BiUtil.verifyCodeCheckRet(AccountManager.fpUser()?.fpUid, "bind", reply.success)
    }
}
