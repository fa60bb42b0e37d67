/*
 * Supplies a phone verification screen and opens it, in the same way as the email model but tagged
 * as LoginType.Phone. A factory in the companion creates the instance and passes it straight to
 * VerifyPhoneView. The view gets its fixed strings from the getters. Sending a code and moving to
 * the next step both go through the caller's doSend and doNext callbacks.
 */
package com.obterex.sdk.platforms.fp_account.model

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.interfaces.IReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.interfaces.IFunView
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.view.base.VerifyAccountView
import com.obterex.sdk.platforms.fp_account.view.user_center.VerifyPhoneView

/**
 * There is no public constructor, so the three companion factories decide which title and button
 * text go with which flow.
 */
class VerifyPhoneModel private constructor(val info: FPUser.BindInfo,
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

    /**
     * The tip text is the same in every factory flow, while the title and button text change with
     * the flow.
     */
    override fun tipsText(): String {
        return ExtUtils.resString("fpa__verify_current_phone")
    }

    /**
     * Waits for doSend's reply callback and resumes the coroutine with that FunReply, whether it
     * reports success or failure. The result is not inspected here.
     */
    override suspend fun sendCode(): FunReply<String> {
        return kotlinx.coroutines.suspendCancellableCoroutine { continuation ->
            doSend.invoke(LoginType.Phone) { reply ->
                continuation.resumeWith(Result.success(reply))
            }
        }
    }

    /**
     * LoginType.Phone is fixed here, so doNext can share its handling with the email model and
     * tell the two apart by this argument.
     */
    override fun onNext(view: IFunView, code: String) {
        doNext.invoke(view, LoginType.Phone, code)
    }

    /**
     * Opens the screen on the activity returned by ExtUtils.sdkActivity, with this model as its
     * data source.
     */
    fun showView() {
        VerifyPhoneView.showView(ExtUtils.sdkActivity(), this)
    }

    companion object {
        fun fakeGuestVerify(info: FPUser.BindInfo,
                            doSend: (LoginType, IReply<String>) -> Unit,
                            doNext: (IFunView, LoginType, String) -> Unit) {
            VerifyPhoneModel(info, ExtUtils.resString("fpa__verify_mobile"), ExtUtils.resString("fpa__next_step"), doSend, doNext).showView()
        }

        fun resetLogin(info: FPUser.BindInfo,
                       doSend: (LoginType, IReply<String>) -> Unit,
                       doNext: (IFunView, LoginType, String) -> Unit) {
            // The reset flow reuses one string for both the title and the button, while the other
            // two factories show a separate button text for the next step.
            VerifyPhoneModel(info, ExtUtils.resString("fpa__reset_login"), ExtUtils.resString("fpa__reset_login"), doSend, doNext).showView()
        }

        fun modifyBindPhone(info: FPUser.BindInfo,
                            doSend: (LoginType, IReply<String>) -> Unit,
                            doNext: (IFunView, LoginType, String) -> Unit) {
            VerifyPhoneModel(info, ExtUtils.resString("fpa__switch_bind_phone"), ExtUtils.resString("fpa__next_step"), doSend, doNext).showView()
        }
    }
}
