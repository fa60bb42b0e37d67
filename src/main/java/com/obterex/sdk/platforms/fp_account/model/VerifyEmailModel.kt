/*
 * Supplies an email verification screen with its texts and its two actions, and opens that screen.
 * Each instance is built by one of the companion factories, which also shows it right away. The
 * view reads the title, button and tips text from the getters. It calls sendCode to request a code
 * and onNext to go on with the code the user entered. Both calls hand control back to the
 * caller-supplied doSend and doNext lambdas, always tagged as LoginType.Email.
 */
package com.obterex.sdk.platforms.fp_account.model

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.interfaces.IReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.interfaces.IFunView
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.view.base.VerifyAccountView
import com.obterex.sdk.platforms.fp_account.view.user_center.VerifyEmailView

/**
 * The constructor is private, so the only way to get an instance is through the companion
 * factories, which pair a title and button string with the caller's callbacks.
 */
class VerifyEmailModel private constructor(val info: FPUser.BindInfo,
                                           val titleText: String,
                                           val buttonText: String,
                                           val doSend: (LoginType, IReply<String>) -> Unit,
                                           val doNext: (IFunView, LoginType, String) -> Unit)
    : VerifyAccountView.IVerifyAccountModel {
    override fun data(): FPUser.BindInfo {
        return info
    }

    override fun titleText(): String {
        return titleText
    }

    override fun buttonText(): String {
        return buttonText
    }

    override fun tipsText(): String {
        return ExtUtils.resString("fpa__verify_current_email")
    }

    /**
     * Turns the callback-style doSend into a suspending call: the coroutine stays suspended until
     * doSend invokes the reply, and then returns that reply unchanged. If doSend never replies,
     * the caller stays suspended until it is cancelled.
     */
    override suspend fun sendCode(): FunReply<String> {
        return kotlinx.coroutines.suspendCancellableCoroutine { continuation ->
            doSend.invoke(LoginType.Email) { reply ->
                continuation.resumeWith(Result.success(reply))
            }
        }
    }

    /**
     * Forwards the entered code as it stands, with no checks here, so any validation belongs to
     * doNext or the view.
     */
    override fun onNext(view: IFunView, code: String) {
        doNext.invoke(view, LoginType.Email, code)
    }

    fun showView() {
        VerifyEmailView.showView(ExtUtils.sdkActivity(), this)
    }

    /**
     * Each factory builds the model and shows it at once, so none of them returns an instance to
     * the caller.
     */
    companion object {
        fun fakeGuestVerify(info: FPUser.BindInfo,
                            doSend: (LoginType, IReply<String>) -> Unit,
                            doNext: (IFunView, LoginType, String) -> Unit) {
            VerifyEmailModel(info, ExtUtils.resString("fpa__verify_email"), ExtUtils.resString("fpa__next_step"), doSend, doNext).showView()
        }

        fun resetLogin(info: FPUser.BindInfo,
                       doSend: (LoginType, IReply<String>) -> Unit,
                       doNext: (IFunView, LoginType, String) -> Unit) {
            // The title and the button use the same resource string in the reset flow.
            VerifyEmailModel(info, ExtUtils.resString("fpa__reset_login"), ExtUtils.resString("fpa__reset_login"), doSend, doNext).showView()
        }

        fun modifyBindEmail(info: FPUser.BindInfo,
                            doSend: (LoginType, IReply<String>) -> Unit,
                            doNext: (IFunView, LoginType, String) -> Unit) {
            VerifyEmailModel(info, ExtUtils.resString("fpa__switch_bind_email"), ExtUtils.resString("fpa__next_step"), doSend, doNext).showView()
        }
    }
}
