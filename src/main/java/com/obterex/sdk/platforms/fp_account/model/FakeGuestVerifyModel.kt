/*
 * Runs a dialog that asks the current user to verify their account through one of their bound
 * login methods. It feeds LoginInfoGridView the title, message, button text and one entry per bind
 * info. On confirm, phone and email go to their verify models along with callbacks for sending and
 * checking a code, and any other type goes through social auth followed by a server check. Success
 * closes the current view and passes the server data to AccountManager.bindSuccess, and failure
 * shows a toast.
 */
package com.obterex.sdk.platforms.fp_account.model

import com.`milavia`.sdk.base.interfaces.IReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.interfaces.IFunView
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.social.SocialFactory
import com.obterex.sdk.platforms.fp_account.utils.BiUtil
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.obterex.sdk.platforms.fp_account.view.user_center.LoginInfoGridView
import com.obterex.sdk.platforms.fp_account.view.user_center.adapter.LoginInfoGridAdapter
import kotlinx.coroutines.launch

internal class FakeGuestVerifyModel : LoginInfoGridView.ILoginInfoGridViewModel<FPUser.BindInfo> {

    override fun titleText(): String = ExtUtils.resString("fpa__notice")

    override fun msgText(): CharSequence = ExtUtils.resString("fpa__fake_guest_verify_tips")

    /**
     * Returns an empty list when there is no user or no bind infos, because the safe calls skip
     * the loop.
     */
    override fun data(): List<LoginInfoGridAdapter.Info<FPUser.BindInfo>> {
        val data = ArrayList<LoginInfoGridAdapter.Info<FPUser.BindInfo>>()
        AccountManager.fpUser()?.getBindInfosWithSupport()?.forEach {
            // Each entry carries its bind info as data, so the non-null assertions in onNext hold
            // for entries built here.
            data.add(LoginInfoGridAdapter.Info(it.type, it.displayName, it))
        }
        return data
    }

    override fun buttonText(): String = ExtUtils.resString("fpa__confirm")

    override fun defaultSelectedIndex(): Int = 0

    override fun loginHandler(): ILoginHandler? = null

    override fun onNext(view: LoginInfoGridView<FPUser.BindInfo>, info: LoginInfoGridAdapter.Info<FPUser.BindInfo>) {
        // The grid closes before any branch runs, so the next step opens on its own.
        view.closeCurrentView()
        when (info.loginType) {
            LoginType.Phone -> {
                VerifyPhoneModel.fakeGuestVerify(
                    info.data!!,
                    this::doSendCode,
                    this::doSubmitVerifyCode
                )
            }
            LoginType.Email -> {
                VerifyEmailModel.fakeGuestVerify(
                    info.data!!,
                    this::doSendCode,
                    this::doSubmitVerifyCode
                )
            }
            else -> {
                // Every type other than Phone or Email is treated as a social login.
                handleSocial(view, info)
            }
        }
    }

    private fun doSendCode(type: LoginType, iReply: IReply<String>) {
        // With no logged-in user the request is still sent, using uid 0.
        val fpUid = AccountManager.fpUser()?.fpUid ?: 0L
        // The attempt is logged before the request and its result after the reply, both under the
        // tag "guest_verify".
        BiUtil.onSendCode(fpUid, "guest_verify")
        ExtUtils.getMainScope().launch {
            val res = ApiUtil.sendCodeByUid(type, fpUid)
            iReply.onReply(res)
            BiUtil.sendCodeRet(fpUid, "guest_verify", res.success, res.msg)
        }
    }

    /**
     * The verify models call this with the entered code and their own view. That view closes only
     * on success, and on failure it stays open while the server message is shown.
     */
    private fun doSubmitVerifyCode(view: IFunView, type: LoginType, code: String) {
        ExtUtils.getMainScope().launch {
            val fpUid = AccountManager.fpUser()?.fpUid ?: 0L
            val ret = ApiUtil.codeCheckByUid(type, fpUid, code)
            if (ret.success) {
                view.closeCurrentView()
                AccountManager.bindSuccess(ret.data)
            } else {
                FPToast.show(ret.msg, false)
            }
        }
    }

    private fun handleSocial(
        view: LoginInfoGridView<FPUser.BindInfo>,
        info: LoginInfoGridAdapter.Info<FPUser.BindInfo>
    ) {
        // Both a failed auth and a rejected server check show the same per-type failure toast.
        SocialFactory.auth(info.loginType) {
            if (it.success) {
                ExtUtils.getMainScope().launch {
                    val fpUid = AccountManager.fpUser()?.fpUid ?: 0L
                    val loginType = info.loginType
                    val ret = ApiUtil.socialCheck(loginType, fpUid, it.data)
                    if (ret.success) {
                        view.closeCurrentView()
                        AccountManager.bindSuccess(ret.data)
                    } else {
                        FPToast.show(SocialFactory.failMsg(info.loginType), false)
                    }
                }
            } else {
                FPToast.show(SocialFactory.failMsg(info.loginType), false)
            }
        }
    }

}
