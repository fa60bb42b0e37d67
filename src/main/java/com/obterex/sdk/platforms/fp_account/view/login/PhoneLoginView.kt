/*
 * Shows a popup for logging in with a phone number and a verification code. The constructor stacks
 * four children in `mainView`: the phone and code editor, the next button, a row of other login
 * types and a privacy checkbox. Each child is placed `BELOW` the previous one by id. The editor
 * reports back through the `EditPhoneView.Listener` callbacks, which send the code or log in
 * through `ApiUtil` in `mainScope` coroutines and then record analytics through `BiUtil`. Both
 * actions are gated on privacy agreement, and a blocked action is handed to the privacy view so it
 * can run again.
 */
package com.obterex.sdk.platforms.fp_account.view.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.`milavia`.sdk.base.widget.interfaces.IFunView
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.enums.InputTextType
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.data.enums.VerifyCode
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.manager.RichAuthHelper
import com.obterex.sdk.platforms.fp_account.utils.BiUtil
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.obterex.sdk.platforms.fp_account.view.base.BasePopView
import com.obterex.sdk.platforms.fp_account.view.widget.CscPopView
import com.obterex.sdk.platforms.fp_account.view.widget.EditPhoneView
import com.obterex.sdk.platforms.fp_account.view.widget.LoginPrivacyView

import kotlinx.coroutines.launch

/**
 * The constructor is private, so instances come only from `showView`, which builds them on the
 * main thread.
 */
internal class PhoneLoginView private constructor(
    context: Context,
    showRichAuth: Boolean,
    attr: BasePopView.Attr,
    loginHandler: ILoginHandler?
) : BasePopView(context, attr, loginHandler), EditPhoneView.Listener {

    companion object {
        /**
         * Wraps the button height to its content, uses an asset image as the background and turns
         * the logo on, then shows the view through `ExtUtils.showFunView`.
         */
        fun showView(context: Context, showRichAuth: Boolean, loginHandler: ILoginHandler?) {
            ExtUtils.mainThread {
                val attr = BasePopView.Attr(
                    btnHeight = ViewGroup.LayoutParams.WRAP_CONTENT,
                    bgSrc = "android_asset://fpa/dlg_bg.png",
                    showLogo = true
                )
                val view = PhoneLoginView(context, showRichAuth, attr, loginHandler)
                ExtUtils.showFunView(view as IFunView)
            }
        }
    }

    /**
     * These three fields are assigned once in `init`, in layout order, because later layout rules
     * read `vEditPhone.id` and `btnNext.id`.
     */
    private val vEditPhone: EditPhoneView
    private val btnNext: TextView
    private val vPrivacy: LoginPrivacyView

    init {
        val gameRes = FPA.fpInfo
        val logoUrl = gameRes?.companyLogo()
        ImgLoader.load(logoUrl).asDrawable().into(ivLogo)

        ivClose.setOnClickListener {
            this.closeCurrentView()
            // -1888: user cancelled
            loginHandler?.onFail(-1888, "user cancel")
        }
        // A tap anywhere on the popup's own area closes the country-code list.
        setOnClickListener { dismissCscPopWindow() }

        // 添加输入手机号，验证码布局
        var view: View = EditPhoneView(context, sizeAdapter).also {
            // A generated id is needed so the next button can be anchored `BELOW` this editor.
            it.id = FunViewGroup.generateViewId()
            val itemW = toPx(attr.btnWidth)
            val itemH = toPx(172f)
            it.layoutParams = RelativeLayout.LayoutParams(itemW, itemH).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                topMargin = toPx(144f)
            }
            it.setListener(this@PhoneLoginView)

        }
        vEditPhone = ExtUtils.addToView(view, mainView) as EditPhoneView

        // 进入游戏按钮
        view = drawNextButton().apply {
            text = ExtUtils.resString("fpa__enter_game")
            val itemW = toPx(attr.btnWidth)
            val itemH = toPx(attr.btnHeight)
            layoutParams = RelativeLayout.LayoutParams(itemW, itemH).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.BELOW, vEditPhone.id)
                topMargin = toPx(30f)
            }
            setOnClickListener { onLogin() }
        }
        btnNext = ExtUtils.addToView(view, mainView) as TextView

        // 第三方登录布局
        val thirdList = FPA.config().loginSupportTypeList.toMutableList()
        thirdList.remove(LoginType.Phone)
        thirdList.remove(LoginType.Guest)
        if (AccountManager.showGuestLogin()) {
            // 启用游客登录
            thirdList.add(0, LoginType.Guest)
        }
        ExtUtils.logD("FPA >> ${this.javaClass.simpleName}::init > thirdList: $thirdList")

        view = drawThirdLoginView(thirdList).apply {
            val itemW = toPx(attr.btnWidth)
            layoutParams = RelativeLayout.LayoutParams(itemW, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.BELOW, btnNext.id)
                topMargin = toPx(20f)
            }
        }
        val vThird = ExtUtils.addToView(view, mainView) as RelativeLayout

        // 勾选布局
        val fPInfo = FPA.fpInfo
        // With no `fpInfo`, the checkbox starts unchecked.
        val defChecked = fPInfo?.isDefAgreePrivacy ?: false
        view = drawPrivacyView(defChecked).apply {
            val itemW = toPx(attr.btnWidth)
            layoutParams =
                RelativeLayout.LayoutParams(itemW, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.BELOW, vThird.id)
                    topMargin = toPx(5f)
                }
            // Changing the checkbox runs `refreshNextView` again.
            setListener { refreshNextView() }
        }
        vPrivacy = ExtUtils.addToView(view, mainView) as LoginPrivacyView

        // 显示一键登录区域
        if (showRichAuth) {
            // Once the one-tap environment is ready, `RichAuthView` is shown on the UI thread at
            // `mainView`'s current size, and its callback closes this view.
            RichAuthHelper.ifEnvReady {
                ThreadUtil.runOnUI {
                    RichAuthView.showView(context, loginHandler, mainView.width, mainView.height) {
                        closeCurrentView()
                    }
                }
            }
        }
    }

    override fun onAttached() {
        super.onAttached()
        // The uid may be null when no user is logged in yet.
        BiUtil.showLoginView(AccountManager.fpUser()?.fpUid)
    }

    override fun onClickCsc(v: View) {
        // If `dismiss` reports that it closed an open list, the tap ends there, so a second tap
        // works as a toggle. Otherwise the keyboard is hidden and the list opens under the editor.
        if (CscPopView.dismiss(this)) return
        ExtUtils.hideKeyBoard(v)
        CscPopView.show(this, vEditPhone, FPA.config().getCscList())
    }

    override fun onSendCode() {
        ExtUtils.hideKeyBoard(this)
        // `::onSendCode` is passed so the privacy prompt can run this method again after the user
        // agrees.
        if (!checkPrivacyAgree(::onSendCode)) return

        // The uid is read once, so both send-code events report the same value.
        val fpUid = AccountManager.fpUser()?.fpUid
        BiUtil.onSendCode(fpUid, "login")
        ExtUtils.mainScope.launch {
            val reply = ApiUtil.sendCode(
                LoginType.Phone,
                vEditPhone.getTelNumber(),
                vEditPhone.cscInfo.csc,
                VerifyCode.Login,
                FPA.config().minors.apiParams()
            )
            BiUtil.sendCodeRet(fpUid, "login", reply.success, reply.msg)
            if (reply.success) {
                // The editor's resend timer starts only after the server accepts the request.
                vEditPhone.startTimer()
                FPToast.show(ExtUtils.resString("fpa__send_code_success"), true)
            } else {
                FPToast.show(reply.msg, false)
            }
        }
    }

    override fun onInputCodeComplete() {
        onLogin()
    }

    fun onLogin() {
        ExtUtils.hideKeyBoard(this)
        dismissCscPopWindow()
        // Input is checked before privacy, so an invalid phone number or code returns without
        // showing the privacy prompt.
        if (!(vEditPhone.checkPhoneValid() && vEditPhone.checkCodeValid())) return
        if (!checkPrivacyAgree(::onLogin)) return
        refreshNextView()
        ExtUtils.mainScope.launch {
            val type = LoginType.Phone
            val reply = ApiUtil.login(
                type = type,
                content = vEditPhone.getTelNumber(),
                csc = vEditPhone.cscInfo.csc,
                code = vEditPhone.getVerifyCode(),
                extJson = FPA.config().minors.apiParams(),
                loginMethod = LoginType.Phone
            )
            // The result is handled first, so the uid read by the analytics calls below reflects
            // the user state that `handleLoginResult` leaves.
            handleLoginResult(reply)
            BiUtil.verifyCodeCheckRet(
                AccountManager.fpUser()?.fpUid,
                "login",
                reply.success
            )
            BiUtil.fpLoginRet(
                AccountManager.fpUser()?.fpUid,
                LoginType.Phone,
                false,
                reply.success,
                reply.msg
            )
        }
    }

    /**
     * Returns false after showing the warning, which stops the caller. `onAgree` is handed to the
     * privacy view so the action can run again.
     */
    override fun checkPrivacyAgree(onAgree: () -> Unit): Boolean {
        if (vPrivacy.isAgree) return true
        vPrivacy.showWarmMessage(onAgree)
        return false
    }

    private fun dismissCscPopWindow() {
        CscPopView.dismiss(this)
    }

    override fun onInputText(type: InputTextType, text: String) {
        refreshNextView()
    }

    private fun refreshNextView() {
        // The button is enabled only when both fields are non-empty: a typed phone number with an
        // empty code leaves it disabled. The privacy state is not checked here.
        val canNext = vEditPhone.getTelNumber().isNotEmpty() && vEditPhone.getVerifyCode().isNotEmpty()
        setNextButtonStatus(btnNext, canNext)
    }

}
