/*
 * Routes bind, upgrade and unbind requests for phone, email and third-party logins to SDK views or
 * server calls, and reports each outcome to an ILoginHandler. Phone and email that are already
 * bound go through a two-step flow: a verify model calls doSendCode and doSubmitVerifyCode, each
 * of which launches a suspend task against ApiUtil, and only a passing check opens the view for
 * entering the new value. Third-party flows start with socialAuth and then branch. A guest's
 * social login is merged through fpxBindUpgrade; other accounts either bind through socialBind or,
 * after a confirm dialog, unbind through socialUnbind. All paths read the current user and session
 * key from AccountManager.fpUser(), write successful results back through AccountManager, and
 * report steps to Eagle and BiUtil.
 */
package com.obterex.sdk.platforms.fp_account.manager

import android.content.Context
import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.interfaces.IReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.interfaces.IFunView
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.FPXUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.data.enums.VerifyCode
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.model.BindNewEmailModel
import com.obterex.sdk.platforms.fp_account.model.BindNewPhoneModel
import com.obterex.sdk.platforms.fp_account.model.VerifyEmailModel
import com.obterex.sdk.platforms.fp_account.model.VerifyPhoneModel
import com.obterex.sdk.platforms.fp_account.social.SocialFactory
import com.obterex.sdk.platforms.fp_account.utils.BiUtil
import com.obterex.sdk.platforms.fp_account.utils.Eagle
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.obterex.sdk.platforms.fp_account.view.base.ForceBindView
import com.obterex.sdk.platforms.fp_account.view.base.MsgDialog
import com.obterex.sdk.platforms.fp_account.view.login.ForceBindEmailView
import com.obterex.sdk.platforms.fp_account.view.login.ForceBindPhoneView
import com.obterex.sdk.platforms.fp_account.view.user_center.BindEmailView
import com.obterex.sdk.platforms.fp_account.view.user_center.BindPhoneView
import com.obterex.sdk.plugin.social.base.SocialInfo
import kotlinx.coroutines.launch
import org.json.JSONObject

object BindManager {
    /**
     * 强制绑定
     * @param context Context
     * @param preInfo PreInfo
     * @param loginHandler ILoginHandler?
     */
    internal fun forceBind(context: Context, preInfo: ForceBindView.PreInfo, loginHandler: ILoginHandler?) {
        // The configured default type decides first: Phone, then Email. For any other default, the
        // email view is shown only when the app is global and Email is in loginSupportTypeList;
        // otherwise the phone view is shown. Example: the default is Guest, the app is global and
        // the list holds Email, so ForceBindEmailView opens.
        if (FPA.config().defLoginType === LoginType.Phone) {
            ForceBindPhoneView.show(context, preInfo, loginHandler)
        } else if (FPA.config().defLoginType === LoginType.Email) {
            ForceBindEmailView.show(context, preInfo, loginHandler)
        } else {
            if (ExtUtils.isGlobalApp()
                && FPA.config().loginSupportTypeList.contains(LoginType.Email)
            ) {
                ForceBindEmailView.show(context, preInfo, loginHandler)
            } else {
                ForceBindPhoneView.show(context, preInfo, loginHandler)
            }
        }
    }

    /**
     * 绑定到current账号
     * @param type LoginType   绑定类型
     * @param loginHandler ILoginHandler
     */
    fun bind(type: LoginType, loginHandler: ILoginHandler?) {
        // Phone and Email go to bindOrModify, and every other type is treated as a social account.
        // When the current user is a guest, the social account is logged in and merged with
        // bindSocialToGuest. Otherwise, including when there is no current user (its loginType
        // reads as null), it is attached with bindSocial.
        when (type) {
            LoginType.Phone -> bindOrModify(LoginType.Phone, loginHandler)
            LoginType.Email -> bindOrModify(LoginType.Email, loginHandler)
            else -> {
                // 第三方账号
                if (AccountManager.fpUser()?.loginType === LoginType.Guest) {
                    bindSocialToGuest(type, loginHandler)
                } else {
                    bindSocial(type, loginHandler)
                }
            }
        }
    }

    /**
     * Unlike bind, an already-bound phone or email is reported as success instead of being
     * changed, and an already-bound social type is unbound instead of bound again.
     */
    fun upgrade(type: LoginType, loginHandler: ILoginHandler?) {
        when (type) {
            LoginType.Phone -> upgradeByPhoneOrEmail(LoginType.Phone, loginHandler)
            LoginType.Email -> upgradeByPhoneOrEmail(LoginType.Email, loginHandler)
            else -> upgradeByThird(type, loginHandler)
        }
    }

    /**
     * 解绑入口
     * @param type LoginType
     * @param loginHandler ILoginHandler?
     */
    fun unbind(type: LoginType, loginHandler: ILoginHandler?) {
        // The forwarding handler lets a null loginHandler be passed in; each callback is relayed
        // unchanged, or dropped when the handler is null.
        unbindSocial(type, object : ILoginHandler {
            override fun onSuccess(reply: FunReply<FPUser>) {
                loginHandler?.onSuccess(reply)
            }

            override fun onFail(code: Int, msg: String?, show: Boolean) {
                loginHandler?.onFail(code, msg, show)
            }

            override fun onLogout() {
                loginHandler?.onLogout()
            }
        })
    }

    /**
     * 绑定phone, email
     * 注意： apple, sn 不提供
     * @param type LoginType
     * @param loginHandler ILoginHandler?
     */
    private fun bindOrModify(type: LoginType, loginHandler: ILoginHandler?) {
        Eagle.bind(type)
        val user = AccountManager.fpUser()
        val bindInfo = user?.findBindInfo(type)
        // An existing binding means a change: the old value must be verified before a new one is
        // entered. With no binding, AccountHandler.bindByType starts a first-time bind. Types
        // other than Phone and Email that are found bound do nothing here.
        if (bindInfo != null) {
            when (type) {
                LoginType.Phone -> modifyBindPhone(bindInfo, loginHandler)
                LoginType.Email -> modifyBindEmail(bindInfo, loginHandler)
                else -> {}
            }
        } else {
            AccountHandler.bindByType(type, loginHandler)
        }
    }

    private fun modifyBindPhone(bindInfo: FPUser.BindInfo, loginHandler: ILoginHandler?) {
        // The model gets doSendCode for the send-code action and a submit lambda that captures
        // loginHandler, so the same handler reaches the new-phone view opened after verification.
        VerifyPhoneModel.modifyBindPhone(
            bindInfo, ::doSendCode,
        ) { iFunView: IFunView, type: LoginType, code: String ->
            doSubmitVerifyCode(iFunView, type, code, loginHandler)
        }
    }

    private fun modifyBindEmail(bindInfo: FPUser.BindInfo, loginHandler: ILoginHandler?) {
        VerifyEmailModel.modifyBindEmail(
            bindInfo, ::doSendCode,
        ) { iFunView: IFunView, type: LoginType, code: String ->
            doSubmitVerifyCode(iFunView, type, code, loginHandler)
        }
    }

    /**
     * 处理点击当前绑定页-发送验证码
     * @param type LoginType
     * @param iReply IReply<String>
     */
    private fun doSendCode(type: LoginType?, iReply: IReply<String>?) {
        val user = AccountManager.fpUser()
        val fpUid = user?.fpUid
        // The "unbind_old_account" tag marks the code as checking the old value; sendCodeTask and
        // submitVerifyCodeTask report under the same tag. fpUid is taken before launching, so the
        // reported uid is the one current at click time.
        BiUtil.onSendCode(fpUid, "unbind_old_account")
        ExtUtils.getMainScope().launch {
            sendCodeTask(type, iReply, fpUid)
        }
    }

    /**
     * 当前绑定页-验证code
     * @param iFunView IFunView
     * @param type LoginType
     * @param smsCode String
     * @param loginHandler ILoginHandler?
     */
    private fun doSubmitVerifyCode(
        iFunView: IFunView?,
        type: LoginType?,
        smsCode: String,
        loginHandler: ILoginHandler?
    ) {
        // The suspend check runs in the scope returned by ExtUtils.getMainScope; this method
        // returns at once, and the result arrives through the view and the handler.
        ExtUtils.getMainScope().launch {
            submitVerifyCodeTask(type, smsCode, iFunView, loginHandler)
        }
    }

    private fun showInputNewPhoneView(loginHandler: ILoginHandler?) {
        // Each new-value view gets a fresh BindNewPhoneModel whose handler only relays to the
        // caller's loginHandler; showInputNewEmailView below does the same for email.
        BindPhoneView.showView(
            ExtUtils.sdkActivity(),
            BindNewPhoneModel(object : ILoginHandler {
                override fun onSuccess(reply: FunReply<FPUser>) {
                    loginHandler?.onSuccess(reply)
                }

                override fun onFail(code: Int, msg: String?, show: Boolean) {
                    loginHandler?.onFail(code, msg, show)
                }

                override fun onLogout() {
                    loginHandler?.onLogout()
                }
            })
        )
    }

    private fun showInputNewEmailView(loginHandler: ILoginHandler?) {
        BindEmailView.showView(
            ExtUtils.sdkActivity(),
            BindNewEmailModel(object : ILoginHandler {
                override fun onSuccess(reply: FunReply<FPUser>) {
                    loginHandler?.onSuccess(reply)
                }

                override fun onFail(code: Int, msg: String?, show: Boolean) {
                    loginHandler?.onFail(code, msg, show)
                }

                override fun onLogout() {
                    loginHandler?.onLogout()
                }
            })
        )
    }

    /**
     * 手机、邮箱升级逻辑
     * 先判断 phone 或者 email 是不是已经绑定了，
     * 如果没有绑定那走绑定逻辑
     * 绑定成功还是走回调
     * 绑定取消走回调
     */
    private fun upgradeByPhoneOrEmail(type: LoginType, loginHandler: ILoginHandler?) {
        Eagle.bind(type)
        val user = AccountManager.fpUser()
        val bindInfo = user?.findBindInfo(type)
        if (bindInfo != null) {
            // 没有回调时仍走绑定逻辑
            loginHandler?.onSuccess(
                FunReply(true, 0, "ok", AccountManager.fpUser())
            )?.let { return }
        }
        // Reached when the type is not bound, and also when it is bound but loginHandler is null.
        // In that case the safe call yields null, let never runs, and the early return is skipped.
        AccountHandler.bindByType(type, loginHandler)
    }

    /**
     * 第三方升级：
     * 1 游客账号，走游客绑定第三方逻辑
     * 2 已绑定过这个第三方，走解绑逻辑
     * 3 否则走绑定第三方逻辑
     */
    private fun upgradeByThird(type: LoginType, loginHandler: ILoginHandler?) {
        // With no current user, none of the branches runs and the handler gets no callback.
        val user = AccountManager.fpUser()
        if (user != null) {
            if (user.loginType === LoginType.Guest) {
                bindSocialToGuest(type, loginHandler)
            } else {
                val findBindInfo = user.findBindInfo(type)
                if (findBindInfo == null) {
                    bindSocial(type, loginHandler)
                } else {
                    unbindSocial(type, loginHandler)
                }
            }
        }
    }

    /**
     * 游客绑定第三方账号
     * @param type LoginType
     * @param loginHandler ILoginHandler?
     */
    private fun bindSocialToGuest(type: LoginType, loginHandler: ILoginHandler?) {
        Eagle.bind(type)
        // socialAuth has already turned an auth failure into a reply with a message. On success,
        // socialLogin logs the social account in on the server, and fpxBindUpgrade then merges it
        // into the current guest.
        socialAuth(type) { info: FunReply<SocialInfo<JSONObject>> ->
            if (info.success) {
                ExtUtils.getMainScope()
                    .launch { socialLogin(type, info, loginHandler) }
            } else {
                loginHandler?.onFail(info.code, info.msg)
            }
        }
    }

    /**
     * 登录账号绑定第三方账号
     * @param type LoginType
     * @param loginHandler ILoginHandler?
     */

    private fun bindSocial(type: LoginType, loginHandler: ILoginHandler?) {
        Eagle.bind(type)
        socialAuth(type) { info: FunReply<SocialInfo<JSONObject>> ->
            if (info.success) {
                // socialBind runs socialBindTask, which stores the new binding through
                // AccountManager.bindSuccess before this callback splits the reply into onSuccess
                // or onFail.
                socialBind(type, info) { reply: FunReply<FPUser> ->
                    if (reply.success) {
                        loginHandler?.onSuccess(reply)
                    } else {
                        loginHandler?.onFail(reply.code, reply.msg)
                    }
                }
            } else {
                loginHandler?.onFail(info.code, info.msg)
            }
        }
    }

    /**
     * 解绑社交账号
     * @param type LoginType
     * @param loginHandler ILoginHandler?
     */
    private fun unbindSocial(type: LoginType, loginHandler: ILoginHandler?) {
        Eagle.unbind(type)
        val dialog = MsgDialog.make(ExtUtils.sdkActivity())
        //标题
        dialog!!.setTitle()
        //提示信息
        val tips = ExtUtils.resString("fpa__social_confirm_unbind_tips")
        val format = String.format(tips, with(LoginType) { type.title() })
        dialog.setMessage(format)
        //按钮文字
        val bindText = ExtUtils.resString("fpa__social_unbind_button_text")
        val cancelText = ExtUtils.resString("fpa__dialog_cancel")
        dialog.setButtonText(bindText, cancelText)
        //左按钮点击事件
        dialog.setLeftListener { view: IFunView ->
            view.closeCurrentView()
            // The left button is the unbind action. It closes the dialog, then asks the social
            // platform to authorize again, because socialUnbind sends that fresh auth data to the
            // server.
            socialAuth(type) { info: FunReply<SocialInfo<JSONObject>> ->
                //在授权成功的情况下，去做 社交账号的解绑
                if (info.success) {
                    socialUnbind(type, info) { reply: FunReply<FPUser> ->
                        // 解绑成功后，返回结果
                        if (reply.success) {
                            loginHandler?.onSuccess(reply)
                        } else {
                            loginHandler?.onFail(reply.code, reply.msg)
                        }
                    }
                } else {
                    // 授权失败，只返回错误信息
                    loginHandler?.onFail(info.code, info.msg)
                }
            }
        }
        dialog.show()
    }

    /**
     * 登录授权请求
     * @param type LoginType
     * @param onRet Function1<FunReply<SocialInfo<JSONObject>>, Unit>
     */
    private fun socialAuth(
        type: LoginType,
        onRet: (FunReply<SocialInfo<JSONObject>>) -> Unit
    ) {
        // A successful auth is passed on unchanged. On failure, a new reply keeps the platform's
        // code but replaces the message with SocialFactory.failMsg, or with socialName plus " auth
        // fail" when that is null. The toast is shown after onRet, and only for a non-null
        // failMsg. Example: failMsg is null and socialName is "X", so the message is "X auth fail"
        // and no toast is shown.
        SocialFactory.auth(type) {
            if (it.success) {
                onRet(it)
            } else {
                val failMsg = SocialFactory.failMsg(type)
                val reply = FunReply<SocialInfo<JSONObject>>(
                    false, it.code, failMsg ?: (type.socialName + " auth fail")
                )
                onRet(reply)
                if (failMsg != null) {
                    FPToast.show(failMsg, false)
                }
            }
        }
    }

    /**
     * 绑定-社交登录服务端请求
     * 1. 请求服务端的自有账号体系socialLogin
     * 2. 绑定
     * @param type LoginType
     * @param info FunReply<SocialInfo<JSONObject>>
     * @param loginHandler ILoginHandler?
     */
    private suspend fun socialLogin(
        type: LoginType,
        info: FunReply<SocialInfo<JSONObject>>,
        loginHandler: ILoginHandler?
    ) {
        val extra = info.data
        // The minors config adds its own API parameters to the social login request.
        val appendParams = FPA.config().minors.apiParams()
        val reply = ApiUtil.socialLogin(type, extra, appendParams)
        if (reply.success) {
            // A successful login passes the server user of the social account on to the merge
            // step; a failed one stops here with onFail.
            fpxBindUpgrade(type, reply.data!!, loginHandler)
        } else {
            loginHandler?.onFail(reply.code, reply.msg)
        }
        // Eagle is told the login result after the handler has been called, on both outcomes.
        Eagle.socialLoginRet(reply.success, type, reply.code, reply.msg)
    }

    /**
     * fpx 绑定及升级
     * @param type 绑定类型
     * @param fpUser
     * @param loginHandler
     */
    suspend fun fpxBindUpgrade(type: LoginType, fpUser: FPUser, loginHandler: ILoginHandler?) {
        // BiUtil.fpxBind is reported twice: here with the social user's current fpx account, and
        // again after a successful merge with the fpx account returned by the server.
        BiUtil.fpxBind(fpUser.fpUid, fpUser.fpxUser?.accountId)
        // sessionKey belongs to the social account just logged in, and sessionKey1 is the fpx
        // session of the current user (the guest). token1 is the social user's fpUid as text.
        val sessionKey = fpUser.sessionKey
        val sessionKey1 = AccountManager.fpUser()?.fpxUser?.sessionKey
        val token1 = fpUser.fpUid.toString()

        val appendParams = JSONObject()
        val reply = ApiUtil.fpxBindUpgrade(
            sessionKey, sessionKey1, token1, appendParams
        )
        // Code 1 is success, and 110004 means the account already exists, so a switch dialog
        // opens. Code 130001 and all other codes get the same toast and onFail. On success, the
        // fpxUser from the reply is stored on fpUser before bindSuccess, and the handler receives
        // AccountManager.fpUser() as it stands after bindSuccess.
        when (reply.code) {
            // 成功
            1 -> {
                // 保存 fpxUser 数据
                fpUser.fpxUser = reply.data as FPXUser?
                AccountManager.bindSuccess(fpUser)
                AccountManager.deleteHistoryGuest()
                AccountManager.lastLoginIsGuest(false)
                BiUtil.fpxBind(fpUser.fpUid, fpUser.fpxUser?.accountId)
                FPToast.show(ExtUtils.resString("fpa__bind_success"), true)
                loginHandler?.onSuccess(
                    FunReply(true, 0, data = AccountManager.fpUser())
                )
            }
            // 账号已存在，询问是否切换
            110004 -> {
                // In this branch neither onSuccess nor onFail is called. The left button closes
                // the dialog and only saves fpUser to the login history. The right button sends
                // onLogout, closes all account views, and makes fpUser the logged-in user.
                val dialog = MsgDialog.make(ExtUtils.sdkActivity())
                dialog!!.setTitle()
                dialog.setMessage(ExtUtils.resString("fpa__account_exists_is_switch"))
                dialog.setButtonText()
                dialog.setLeftListener {
                    it!!.closeCurrentView()
                    AccountManager.saveLoginHistory(fpUser)
                }
                dialog.setRightListener {
                    loginHandler?.onLogout()
                    AccountHandler.cleanAllView()
                    AccountManager.loginSuccess(fpUser)
                    AccountManager.showGuestLogin(false)
                    AccountManager.lastLoginIsGuest(false)
                }
                dialog.show()
            }
            130001 -> {
                FPToast.show(reply.msg, false)
                loginHandler?.onFail(reply.code, reply.msg)
            }
            else -> {
                FPToast.show(reply.msg, false)
                loginHandler?.onFail(reply.code, reply.msg)
            }
        }
        // These reports run after every branch, including 110004, whose dialog is still waiting.
        // currentUser is read after the branch, so a success reports the merged user and a pending
        // switch reports the unchanged one.
        Eagle.bindRet(reply.success, type, reply.code, reply.msg)
        val currentUser = AccountManager.fpUser()
        val fpxUserId = currentUser?.fpxUser?.accountId
        BiUtil.fpxBindUpgradeRet(currentUser?.fpUid, fpxUserId, type, reply.success, reply.msg)
        BiUtil.verifyCodeCheckRet(currentUser?.fpUid, "bind", reply.success)
    }

    /**
     * 社交解绑-服务端请求
     * @param type LoginType
     * @param info FunReply<SocialInfo<JSONObject>>
     * @param callback IReply<FPUser>?
     */
    private fun socialUnbind(
        type: LoginType,
        info: FunReply<SocialInfo<JSONObject>>,
        callback: IReply<FPUser>?
    ) {
        ExtUtils.getMainScope()
            .launch { socialUnbindTask(type, info, callback) }
    }

    /**
     * 社交绑定-服务端请求
     * @param type LoginType
     * @param info FunReply<SocialInfo<JSONObject>>
     * @param callback IReply<FPUser>?
     */
    private fun socialBind(
        type: LoginType,
        info: FunReply<SocialInfo<JSONObject>>,
        callback: IReply<FPUser>?
    ) {
        ExtUtils.getMainScope()
            .launch { socialBindTask(type, info, callback) }
    }

    private suspend fun sendCodeTask(type: LoginType?, iReply: IReply<String>?, fpUid: Long?) {
        // A null type returns before any request is sent, so iReply never receives a reply.
        val loginType = type ?: return
        val session = AccountManager.fpUser()?.sessionKey
        // The code is requested by session and of kind ChangeBind, so the server sends it to the
        // value already bound to the current account.
        val reply = ApiUtil.sendCodeBySession(loginType, VerifyCode.ChangeBind, session)
        iReply?.onReply(reply)
        BiUtil.sendCodeRet(fpUid, "unbind_old_account", reply.success, reply.msg)
    }

    /**
     * The old phone or email must pass the check before the new-value view opens; on failure the
     * verify view stays open with the server message.
     */
    private suspend fun submitVerifyCodeTask(
        type: LoginType?,
        smsCode: String,
        iFunView: IFunView?,
        loginHandler: ILoginHandler?
    ) {
        val sessionKey = AccountManager.fpUser()?.sessionKey
        // A null type returns before the request and before any report. On success the verify view
        // is closed first. Only Phone and Email then open a new-value view; any other type is left
        // with no view.
        val reply = ApiUtil.switchBindCheck(type ?: return, sessionKey, smsCode)
        if (reply.success) {
            iFunView?.closeCurrentView()
            when (type) {
                LoginType.Phone -> showInputNewPhoneView(loginHandler)
                LoginType.Email -> showInputNewEmailView(loginHandler)
                else -> {}
            }
        } else {
            FPToast.show(reply.msg, false)
        }
        // The uid is read when the check completes, not when the code was submitted.
        BiUtil.verifyCodeCheckRet(AccountManager.fpUser()?.fpUid, "unbind_old_account", reply.success)
    }

    private suspend fun socialBindTask(
        type: LoginType,
        info: FunReply<SocialInfo<JSONObject>>,
        callback: IReply<FPUser>?
    ) {
        // The social data is bound to the current session. bindSuccess stores the server's user
        // before the callback, so the handler sees the updated account. On failure the toast shown
        // here is followed by onFail in bindSocial.
        val reply = ApiUtil.socialBind(type, AccountManager.fpUser()?.sessionKey, info.data)
        if (reply.success) {
            AccountManager.bindSuccess(reply.data)
        } else {
            FPToast.show(reply.msg, false)
        }
        Eagle.bindRet(reply.success, type, reply.code, reply.msg)
        BiUtil.bindRet(AccountManager.fpUser()?.fpUid, false, type, reply.success, reply.msg)
        callback?.onReply(reply)
    }

    private suspend fun socialUnbindTask(
        type: LoginType,
        info: FunReply<SocialInfo<JSONObject>>,
        callback: IReply<FPUser>?
    ) {
        // The user is captured before the request, so BiUtil reports the uid held before
        // unbindSuccess updates the account.
        val user = AccountManager.fpUser()
        val reply = ApiUtil.socialUnbind(type, user?.sessionKey, info.data)
        if (reply.success) {
            AccountManager.unbindSuccess(reply.data)
        } else {
            FPToast.show(reply.msg, false)
        }
        Eagle.unbindRet(reply.success, type, reply.code, reply.msg)
        BiUtil.unbindRet(user?.fpUid, type, reply.success, reply.msg)
        callback?.onReply(reply)
    }
}
