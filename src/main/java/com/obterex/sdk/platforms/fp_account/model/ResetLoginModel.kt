/*
 * Runs the user-center "reset login" screen. It fills the grid with the current user's supported
 * bound login methods, and on confirm it sends the chosen one to a verification flow. Phone and
 * email entries pass doSendCode and doResetByCode as callbacks to the verify models. Any other
 * type goes through social auth and then doResetBySocial. Both reset paths end in handleApiResult,
 * which updates only the session of the existing user.
 */
package com.obterex.sdk.platforms.fp_account.model

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.interfaces.IReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.interfaces.IFunView
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.impl.LoginHandler
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.social.SocialFactory
import com.obterex.sdk.platforms.fp_account.utils.BiUtil
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.obterex.sdk.platforms.fp_account.view.user_center.LoginInfoGridView
import com.obterex.sdk.platforms.fp_account.view.user_center.adapter.LoginInfoGridAdapter
import com.obterex.sdk.plugin.social.base.SocialInfo

import kotlinx.coroutines.launch

import org.json.JSONObject

internal class ResetLoginModel : LoginInfoGridView.ILoginInfoGridViewModel<FPUser.BindInfo> {
    override fun titleText(): String {
        return ExtUtils.resString("fpa__reset_login")
    }

    override fun msgText(): String {
        return ExtUtils.resString("fpa__reset_login_tips") + "\n\n" + ExtUtils.resString(
            "fpa__please_select_reset_login_type"
        )
    }

    override fun data(): List<LoginInfoGridAdapter.Info<FPUser.BindInfo>> {
        val infos = mutableListOf<LoginInfoGridAdapter.Info<FPUser.BindInfo>>()
        // With no logged-in user or no bind infos, the list stays empty. Each entry keeps its
        // BindInfo as data so onNext can read the type.
        AccountManager.fpUser()?.getBindInfosWithSupport()?.also {
            for (info in it) {
                infos.add(LoginInfoGridAdapter.Info(info.type, info.displayName, info))
            }
        }
        return infos
    }

    override fun buttonText(): String {
        return ExtUtils.resString("fpa__confirm")
    }

    /**
     * The first grid entry starts selected.
     */
    override fun defaultSelectedIndex(): Int {
        return 0
    }

    override fun onNext(
        view: LoginInfoGridView<FPUser.BindInfo>,
        info: LoginInfoGridAdapter.Info<FPUser.BindInfo>
    ) {
        // The grid closes before any verification flow opens, so that flow is shown on its own.
        view.closeCurrentView()
        when (info.loginType) {
            LoginType.Phone -> {
                // The verify model calls doSendCode when a code is requested and doResetByCode
                // when one is submitted.
                VerifyPhoneModel.resetLogin(info.data!!, this::doSendCode, this::doResetByCode)
            }
            LoginType.Email -> {
                VerifyEmailModel.resetLogin(info.data!!, this::doSendCode, this::doResetByCode)
            }
            else -> {
                // Other login types are verified through the social platform's auth flow
                SocialFactory.auth(info.data!!.type) {
                    if (it.success) {
                        // On auth success, the social result is sent to the server along with the
                        // bound type. On failure, only a type-specific toast is shown.
                        doResetBySocial(info.data!!.type, it.data!!)
                    } else {
                        FPToast.show(SocialFactory.failMsg(info.data!!.type), false)
                    }
                }
            }
        }
    }

    override fun loginHandler(): LoginHandler? {
        return null
    }

    fun doSendCode(type: LoginType, iReply: IReply<String>) {
        // Falls back to uid 0 when no user is logged in, and the request is still sent.
        val uid = AccountManager.fpUser()?.fpUid ?: 0L
        BiUtil.onSendCode(uid, "reset_login")
        ExtUtils.getMainScope().launch {
            val ret = ApiUtil.sendCodeByUid(type, uid)
            // The caller gets the reply before the result is reported, and that report is tagged
            // with the same "reset_login" scene as the attempt.
            iReply.onReply(ret)
            BiUtil.sendCodeRet(uid, "reset_login", ret.success, ret.msg)
        }
    }

    private fun doResetBySocial(type: LoginType, info: SocialInfo<JSONObject>) {
        ExtUtils.getMainScope().launch {
            val uid = AccountManager.fpUser()?.fpUid ?: 0L
            val ret = ApiUtil.resetLoginBySocial(uid, type, info)
            handleApiResult(ret)
        }
    }

    fun doResetByCode(view: IFunView, type: LoginType, code: String) {
        // The code-entry view closes before the request starts, so the result appears only as a
        // toast.
        view.closeCurrentView()
        ExtUtils.getMainScope().launch {
            val uid = AccountManager.fpUser()?.fpUid ?: 0L
            val ret = ApiUtil.resetLoginByCode(uid, type, code)
            handleApiResult(ret)
        }
    }

    fun handleApiResult(ret: FunReply<FPUser>) {
        if (ret.success) {
            // Keep the current user, only take over the new session
            AccountManager.fpUser()?.also {
                // On success, only the new session key and its timeout are copied onto the current
                // user. Every other field of the returned user is discarded.
                it.sessionKey = ret.data!!.sessionKey
                it.sessionKeyTimeout = ret.data!!.sessionKeyTimeout
                AccountManager.refreshUserInfo(it)
            }
            FPToast.show(ExtUtils.resString("fpa__reset_login_success"), true)
        } else {
            FPToast.show(ret.msg, false)
        }
    }
}
