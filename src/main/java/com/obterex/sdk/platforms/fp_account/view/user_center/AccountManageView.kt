/*
 * Shows the user center's account management screen: one row for each login type in
 * FPA.config().bindSupportTypeList, labelled with the bound display name or left blank. Tapping a
 * row starts one of several flows. Phone and email rows either open a bind view or run a change
 * flow that verifies the old value through doSendCode and doSubmitVerifyCode and then asks for the
 * new one. Social rows first pass through socialAuth, then bind, show an unbind confirmation, or
 * (for guests) log in socially and upgrade. Server results go to AccountManager, and the title and
 * rows are rebuilt from AccountManager.fpUser() whenever a BIND_OR_UNBIND_SUCCESS event arrives.
 */
package com.obterex.sdk.platforms.fp_account.view.user_center

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.event_dispatch.FunEventHandler
import com.`milavia`.sdk.base.interfaces.IReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.`milavia`.sdk.base.widget.interfaces.IFunView
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.FPXUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.data.enums.VerifyCode
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.interfaces.impl.LoginHandler
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.manager.BindManager
import com.obterex.sdk.platforms.fp_account.model.BindEmailModel
import com.obterex.sdk.platforms.fp_account.model.BindNewEmailModel
import com.obterex.sdk.platforms.fp_account.model.BindNewPhoneModel
import com.obterex.sdk.platforms.fp_account.model.BindPhoneModel
import com.obterex.sdk.platforms.fp_account.model.VerifyEmailModel
import com.obterex.sdk.platforms.fp_account.model.VerifyPhoneModel
import com.obterex.sdk.platforms.fp_account.notify.EventHandler
import com.obterex.sdk.platforms.fp_account.social.SocialFactory
import com.obterex.sdk.platforms.fp_account.utils.AnimUtil
import com.obterex.sdk.platforms.fp_account.utils.BiUtil
import com.obterex.sdk.platforms.fp_account.utils.Eagle
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.obterex.sdk.platforms.fp_account.view.base.MsgDialog
import com.obterex.sdk.platforms.fp_account.view.base.TitleBar
import com.obterex.sdk.platforms.fp_account.view.user_center.adapter.AccountAdapter
import com.obterex.sdk.plugin.social.base.SocialInfo
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * loginHandler may be null; when present it receives outcomes forwarded by bindCallback and by the
 * guest upgrade in socialLogin.
 */
class AccountManageView(activity: Activity, val loginHandler: ILoginHandler?) :
    BaseUserCenter(activity), FunEventHandler.FunEventListener {

    override fun onAttached() {
        startAnimation(AnimUtil.inFromRight())
        // The event registration here is paired with the unregister in onDetached, so the list
        // only refreshes while the view is attached.
        EventHandler.register(this, "BIND_OR_UNBIND_SUCCESS")
    }

    override fun onDetached() {
        EventHandler.unregister(this, "BIND_OR_UNBIND_SUCCESS")
    }

    override fun closeCurrentView() {
        // The exit animation is started before super closes the view, so the slide-out is
        // requested while the view still exists.
        startAnimation(AnimUtil.outToRight())
        super.closeCurrentView()
    }

    override fun setTitleBar(provider: (TitleBar.Info) -> Unit) {
        // When there is no fpUser, the safe call yields null, which is not Guest, so the title
        // falls back to the account-manage string.
        val title = AccountManager.fpUser()?.loginType.let {
            if (it == LoginType.Guest) ExtUtils.resString("fpa__account_bind")
            else ExtUtils.resString("fpa__account_manage")
        }
        provider(TitleBar.Info(closeIcon = "android_asset://fpa/toolbar_close.png",
            backIcon = "android_asset://fpa/toolbar_back.png",
            titleText = title,
            titleColor = 0xff000000.toInt(),
            height = toPx(95f),
            bgColor = -1,
            titleGravity = Gravity.CENTER,
            titleTextSize = 40f))
    }

    override fun initView() {
        // This root column fills the parent; the title bar goes in first so it sits above the
        // list.
        val root = ExtUtils.addToView(LinearLayout(context).apply {
            id = FunViewGroup.generateViewId()
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#F4F4F4"))
            layoutParams = RelativeLayout.LayoutParams(-1, -1)
        }, this) as LinearLayout

        titleBar?.let { ExtUtils.addToView(it, root) }


        rvAdapter = AccountAdapter(sizeAdapter, arrayListOf()).apply {
            setItemClickListener(this@AccountManageView::handleClickItem)
        }

        ExtUtils.addToView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            layoutParams = LinearLayout.LayoutParams(-1, -1)
            adapter = rvAdapter
        }, root)


        // Each configured type gets exactly one row, in config order; a type with no binding on
        // the current user shows an empty display name.
        FPA.config().bindSupportTypeList.forEach {
            val bi = AccountManager.fpUser()?.findBindInfo(it)
            // The non-null assertion holds because rvAdapter was assigned a few lines above.
            rvAdapter!!.list.add(AccountAdapter.Data(it, bi?.displayName ?: ""))
        }
        rvAdapter!!.notifyDataSetChanged()
    }

    /**
     * This stays null until initView runs; onFunEventReceive uses a safe call, so an event that
     * arrives earlier changes nothing.
     */
    private var rvAdapter: AccountAdapter? = null

    /**
     * When AccountManager.fpUser() is null, no branch does anything and the tap is ignored.
     */
    private fun handleClickItem(record: AccountAdapter.Data) {
        ExtUtils.logD("FPA >> AccountManageView::handleClickItem > type: ${record.type}")

        when (record.type) {
            LoginType.Phone -> {
                AccountManager.fpUser()?.let { fpUser ->
                    fpUser.findBindInfo(LoginType.Phone)?.let {
                        modifyBindPhone(it)
                    } ?: run {
                        bindPhone()
                    }
                    return
                }
            }
            LoginType.Email -> {
                AccountManager.fpUser()?.let { fpUser ->
                    fpUser.findBindInfo(LoginType.Email)?.let {
                        modifyBindEmail(it)
                    } ?: run {
                        bindEmail()
                    }
                    return
                }
            }
            else -> {
                AccountManager.fpUser()?.let { fpUser ->
                    if (fpUser.loginType == LoginType.Guest) {
                        bindSocialToGuest(record)
                        return
                    }
                    // A social type that is already bound leads to the unbind confirmation rather
                    // than a second bind.
                    if (fpUser.findBindInfo(record.type) != null) {
                        Eagle.unbind(record.type)
                        unbindSocialHint(record.type)
                        return
                    }

                    Eagle.bind(record.type)
                    BiUtil.onAccountManagerClick(fpUser.fpUid,"bind_${record.type.name}")
                    socialAuth(record.type) {
                        socialBind(record.type, it)
                    }
                    return
                }
            }
        }
    }

    private fun bindSocialToGuest(record: AccountAdapter.Data) {
        Eagle.bind(record.type)
        socialAuth(record.type) {
            // socialLogin is a suspend function, so the auth callback launches it on the main
            // scope.
            ExtUtils.getMainScope().launch {
                socialLogin(record.type, it)
            }
        }
    }


    private fun bindPhone() {
        Eagle.bind(LoginType.Phone)
        BiUtil.onAccountManagerClick(AccountManager.fpUser()?.fpUid,"bind_phone")
        // bindCallback wraps the result handler so that the outer loginHandler also hears about
        // the outcome.
        BindPhoneView.showView(context, BindPhoneModel(bindCallback()))
    }


    private fun modifyBindPhone(bi: FPUser.BindInfo) {
        Eagle.bind(bi.type)
        BiUtil.onAccountManagerClick(AccountManager.fpUser()?.fpUid,"change_bind_phone")
        // The two method references are the callbacks the verify view uses to request a code and
        // to submit it; doSubmitVerifyCode opens the new-phone view on success.
        VerifyPhoneModel.modifyBindPhone(bi, this::doSendCode, this::doSubmitVerifyCode)
    }

    private fun bindEmail() {
        Eagle.bind(LoginType.Email)
        BiUtil.onAccountManagerClick(AccountManager.fpUser()?.fpUid,"bind_email")
        BindEmailView.showView(context, BindEmailModel(bindCallback()))
    }

    private fun modifyBindEmail(bi: FPUser.BindInfo) {
        Eagle.bind(bi.type)
        BiUtil.onAccountManagerClick(AccountManager.fpUser()?.fpUid,"change_bind_email")
        VerifyEmailModel.modifyBindEmail(bi, this::doSendCode, this::doSubmitVerifyCode)
    }

    private fun bindCallback(): ILoginHandler {
        // Each override runs the base LoginHandler behaviour first and then forwards the same
        // arguments to the outer loginHandler, when there is one.
        return object : LoginHandler() {
            override fun onGuestLoginSuccess(reply: FunReply<FPXUser>) {
                super.onGuestLoginSuccess(reply)
                loginHandler?.onGuestLoginSuccess(reply)
            }

            override fun onFail(code: Int, msg: String?, isGuest: Boolean) {
                super.onFail(code, msg, isGuest)
                loginHandler?.onFail(code, msg, isGuest)
            }

            override fun onLogout() {
                super.onLogout()
                loginHandler?.onLogout()
            }

            override fun closeView() {
                super.closeView()
                loginHandler?.closeView()
            }
        }
    }


    //********************************************************************************************//

    //----------------------------------modify confirm phone to email----------------------------------//
    //----------RUN IN UI THREAD----------
    private fun doSendCode(type: LoginType, iReply: IReply<String>) {
        // The uid is read once before the request so that both BI events report the same user.
        val uid = AccountManager.fpUser()?.fpUid
        BiUtil.onSendCode(uid,"unbind_old_account")
        ExtUtils.getMainScope().launch {
            val session = AccountManager.fpUser()?.sessionKey
            val reply = ApiUtil.sendCodeBySession(type, VerifyCode.ChangeBind, session)
            // The caller's reply callback gets the result before the BI result event is logged.
            iReply.onReply(reply)

            BiUtil.sendCodeRet(uid,"unbind_old_account",reply.success,reply.msg)
        }
    }

    //----------verify code modify----------
    //----------RUN IN UI THREAD----------
    private fun doSubmitVerifyCode(view: IFunView, type: LoginType, code: String) {
        ExtUtils.getMainScope().launch {

            val sessionKey = AccountManager.fpUser()?.sessionKey
            // This checks the code sent to the currently bound phone or email against the session
            // before any new value may be entered.
            val reply = ApiUtil.switchBindCheck(type, sessionKey, code)

            if (reply.success) {
                // The verification view closes first, and the follow-up view is created from its
                // context; a type other than Phone or Email just closes.
                view.closeCurrentView()
                when (type) {
                    LoginType.Phone -> {
                        showInputNewPhoneView(view.viewImpl().context)
                    }
                    LoginType.Email -> {
                        showInputNewEmailView(view.viewImpl().context)
                    }
                    else -> {
                    }
                }
            } else {
                FPToast.show(reply.msg, false)
            }
            // This result event is logged for both success and failure.
            BiUtil.verifyCodeCheckRet(AccountManager.fpUser()?.fpUid,"unbind_old_account",reply.success)

        }

    }

    private fun showInputNewPhoneView(context: Context) {
        BindPhoneView.showView(context, model = BindNewPhoneModel(object : LoginHandler() {
            override fun onSuccess(reply: FunReply<FPUser>) {
                super.onSuccess(reply)
                //刷新模块内的fpUser，并回调给外部
                AccountManager.bindSuccess(reply.data)
                FPToast.show(ExtUtils.resString("fpa__bind_success"), true)
            }
        }))
    }

    private fun showInputNewEmailView(context: Context) {
        BindEmailView.showView(context, BindNewEmailModel(object : LoginHandler() {
            override fun onSuccess(reply: FunReply<FPUser>) {
                super.onSuccess(reply)
                //刷新模块内的fpUser，并回调给外部
                AccountManager.bindSuccess(reply.data)
                FPToast.show(ExtUtils.resString("fpa__bind_success"), true)
            }
        }))
    }
    //----------modify confirm phone to email END----------

    //----------social auth----------
    private fun socialAuth(type: LoginType, onSuccess: (FunReply<SocialInfo<JSONObject>>) -> Unit) {
        // onSuccess runs only when authorisation succeeds; on failure the user sees the
        // platform-specific fail message and the flow stops.
        SocialFactory.auth(type){ ret ->
            if (ret.success) {
                onSuccess(ret)
            } else {
                FPToast.show(SocialFactory.failMsg(type), false)
            }
        }
    }

    //----------social bind----------
    //----------RUN IN UI THREAD----------
    private fun socialBind(type: LoginType, info: FunReply<SocialInfo<JSONObject>>) {
        ExtUtils.getMainScope().launch {
            val sessionKey = AccountManager.fpUser()?.sessionKey
            // The social token from the auth reply is sent along with the current session key.
            val reply = ApiUtil.socialBind(type, sessionKey, info.data)
            if (reply.success) {
                // On success, the user returned by the server replaces the local one through
                // AccountManager.
                AccountManager.bindSuccess(reply.data)
            } else {
                FPToast.show(reply.msg, false)
            }

            Eagle.bindRet(reply.success, type,reply.code,reply.msg)
            // The uid is read after bindSuccess, so it comes from the user as it stands after a
            // successful bind.
            BiUtil.bindRet(AccountManager.fpUser()?.fpUid,false,type,reply.success,reply.msg)

        }
    }

    //----------social unbind----------
    //----------RUN IN UI THREAD----------
    private fun unbindSocialHint(type: LoginType) {
        MsgDialog.make(ExtUtils.sdkActivity()).apply {
            setTitle()
            // The message template receives the platform's display title for the type being
            // unbound.
            setMessage(
                String.format(
                    ExtUtils.resString("fpa__social_confirm_unbind_tips"),
                    with(LoginType) { type.title() }
                )
            )
            setButtonText(
                ExtUtils.resString("fpa__social_unbind_button_text"),
                ExtUtils.resString("fpa__dialog_cancel")
            )
            // The left button is the unbind button; it closes the dialog and then asks for fresh
            // social authorisation before the unbind request.
            setLeftListener {
                val fpUid = AccountManager.fpUser()?.fpUid
                BiUtil.onAccountManagerClick(fpUid,"unbind_${type.name}")
                it.closeCurrentView()
                socialAuth(type) { info ->
                    socialUnbind(type, info)
                }
            }
            show()
        }
    }

    private fun socialUnbind(type: LoginType, info: FunReply<SocialInfo<JSONObject>>) {
        ExtUtils.getMainScope().launch {
            // The user is captured before the request, so the BI event reports the uid held before
            // the unbind.
            val user = AccountManager.fpUser()
            val sessionKey = user?.sessionKey
            val reply = ApiUtil.socialUnbind(type, sessionKey, info.data)
            if (reply.success) {
                onSocialUnbindSuccess(reply)
            } else {
                FPToast.show(reply.msg, false)
            }

            Eagle.unbindRet(reply.success, type,reply.code,reply.msg)
            BiUtil.unbindRet(user?.fpUid,type,reply.success,reply.msg)
        }
    }

    /**
     * Before AccountManager sees the returned user, its loginType is reset from the first
     * remaining binding.
     */
    private fun onSocialUnbindSuccess(funReply: FunReply<FPUser>) {
        funReply.let {
            //unbind后前端本地维护一份
            //避免出现login type为解绑后的类型
            it.data?.let { u ->
                u.bindInfo?.getOrNull(0)?.type.let { type ->
                    u.loginType = type
                }
            }
        }
        //刷新模块内的fpUser，并回调给外部
        AccountManager.unbindSuccess(funReply.data)
    }


    private suspend fun socialLogin(type: LoginType, info: FunReply<SocialInfo<JSONObject>>) {
        // The minors settings from config are sent as extra login parameters.
        val params = FPA.config().minors.apiParams()
        val reply = ApiUtil.socialLogin(type, info.data, params)
        if (!reply.success) {
            FPToast.show(reply.msg, false)
        } else {
            // A successful reply is assumed to carry data; the upgrade handler forwards only
            // logout to the outer loginHandler.
            BindManager.fpxBindUpgrade(type, reply.data!!, object : LoginHandler() {
                override fun onLogout() {
                    loginHandler?.onLogout()
                }
            })
        }

        // The social login result is reported whether it succeeded or failed.
        Eagle.socialLoginRet(reply.success, type,reply.code,reply.msg)
    }
    //********************************************************************************************//


    override fun onFunEventReceive(event: FunEventHandler.FunEvent?) {
        // Only BIND_OR_UNBIND_SUCCESS is handled; other tags and a null event fall through with no
        // effect.
        when (event?.tag()) {
            "BIND_OR_UNBIND_SUCCESS" -> {
                //update title bar
                titleBar?.tvTitle?.text = AccountManager.fpUser()?.loginType.let {
                    if (it == LoginType.Guest) ExtUtils.resString("fpa__account_bind")
                    else ExtUtils.resString("fpa__account_manage")
                }

                rvAdapter?.apply {
                    // The rows are rebuilt in place with the same rule initView uses; if one of
                    // the two is changed, the other must be changed to match.
                    list.clear()
                    FPA.config().bindSupportTypeList.forEach {
                        val bi = AccountManager.fpUser()?.findBindInfo(it)
                        list.add(AccountAdapter.Data(it, bi?.displayName ?: ""))
                    }
                    notifyDataSetChanged()
                }

            }
        }
    }
}
