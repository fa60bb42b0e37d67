/*
 * Shows an email-and-verification-code login popup and sends the code and login requests to the
 * account API. The companion's showView builds the popup on the main thread. init stacks the
 * email/code input, next button, other login options and privacy view, each placed BELOW the
 * previous view's id. The input view calls back through ISendCode: onSendCode requests a code, and
 * both onInputCodeComplete and the next button lead to onLogin, while text changes refresh the
 * button state. Both requests need privacy agreement first; without it, a warning is shown and the
 * action re-runs once the user agrees.
 */
package com.obterex.sdk.platforms.fp_account.view.login

import android.content.Context
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import android.widget.RelativeLayout.ALIGN_PARENT_TOP
import android.widget.RelativeLayout.BELOW
import android.widget.RelativeLayout.CENTER_HORIZONTAL
import android.widget.TextView
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.ExtUtils.addToView
import com.`milavia`.sdk.base.utils.ExtUtils.hideKeyBoard
import com.`milavia`.sdk.base.utils.ExtUtils.logD
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.enums.InputTextType
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.data.enums.VerifyCode
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.interfaces.ISendCode
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.utils.BiUtil
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.obterex.sdk.platforms.fp_account.view.base.BasePopView
import com.obterex.sdk.platforms.fp_account.view.widget.EditEmailView
import com.obterex.sdk.platforms.fp_account.view.widget.LoginPrivacyView
import kotlinx.coroutines.launch

internal class EmailLoginView private constructor(context: Context, attr: BasePopView.Attr, handler: ILoginHandler?) : BasePopView(context, attr, handler), ISendCode {

  companion object {
    fun showView(context: Context, handler: ILoginHandler?) {
      ExtUtils.mainThread {
        // WRAP_CONTENT height lets the popup size itself to the stacked views below.
        val attr = BasePopView.Attr(height = WRAP_CONTENT, bgImage = "android_asset://fpa/dlg_bg.png", showClose = true)
        ExtUtils.showFunView(EmailLoginView(context, attr, handler))
      }
    }
  }

  private val vEditEmail: EditEmailView
  private val btnNext: TextView
  private val vPrivacy: LoginPrivacyView

  init {
    val bodyView = EditEmailView(context, sizeAdapter)
    // The id is needed because the next button anchors itself BELOW this view by id.
    bodyView.id = FunViewGroup.generateViewId()
    val bodyParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), toPx(172f))
    bodyParams.addRule(CENTER_HORIZONTAL)
    bodyParams.addRule(ALIGN_PARENT_TOP)
    bodyParams.topMargin = toPx(144f)
    bodyView.layoutParams = bodyParams
    bodyView.setListener(this)
    vEditEmail = bodyView.addToView(mainView)

    ImgLoader.load(FPA.fpInfo?.companyLogo()).asDrawable().into(ivLogo)

    ivClose.setOnClickListener {
      closeCurrentView()
      // Closing by hand reports a failure with code -1888, so the handler is told login ended
      // without success.
      handler?.onFail(-1888, "user cancel")
    }

    btnNext = drawNextButton().apply {
      text = ExtUtils.resString("fpa__enter_game")
      layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), toPx(attr.btnHeight)).apply {
        addRule(CENTER_HORIZONTAL)
        addRule(BELOW, vEditEmail.id)
        topMargin = toPx(30f)
      }
      setOnClickListener { onLogin() }
    }.addToView(mainView)

    // Email is dropped because this view already handles it. Guest is dropped and then put back at
    // the front only when guest login should show. For example, [Email, Google, Guest] becomes
    // [Guest, Google] when guest login shows, otherwise [Google].
    val otherLoginTypes = FPA.config().loginSupportTypeList.toMutableList().also {
      it.remove(LoginType.Email)
      it.remove(LoginType.Guest)
      if (AccountManager.showGuestLogin() && !it.contains(LoginType.Guest)) {
        it.add(0, LoginType.Guest)
      }
      logD("FPA >> EmailLoginView::init > thirdList: $it")
    }

    val thirdLoginView = drawThirdLoginView(otherLoginTypes).apply {
      layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), WRAP_CONTENT).apply {
        addRule(CENTER_HORIZONTAL)
        addRule(BELOW, btnNext.id)
        topMargin = toPx(20f)
      }
    }.addToView(mainView)

    vPrivacy = drawPrivacyView(FPA.fpInfo?.isDefAgreePrivacy ?: false).apply {
      layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), WRAP_CONTENT).apply {
        addRule(CENTER_HORIZONTAL)
        addRule(BELOW, thirdLoginView.id)
        topMargin = toPx(5f)
      }
      // A change in agreement re-evaluates the next button.
      setListener { refreshNextView() }
    }.addToView(mainView)
  }

  override fun onAttached() {
    super.onAttached()

    BiUtil.showLoginView(AccountManager.fpUser()?.fpUid)
  }

  override fun onSendCode() {
    hideKeyBoard(this)
    // Passing itself as the callback means agreeing in the warning re-runs sending the code.
    if (!checkPrivacyAgree(this::onSendCode)) {
      return
    }

    // This may be null when no account is signed in yet; it is still passed to the reporting
    // calls.
    val fpUid = AccountManager.fpUser()?.fpUid

    BiUtil.onSendCode(fpUid, "login")

    ExtUtils.mainScope.launch {

      val res = ApiUtil.sendCode(
          LoginType.Email,
          vEditEmail.email,
          null,
          VerifyCode.Login,
          FPA.config().minors.apiParams()
      )

      BiUtil.sendCodeRet(fpUid, "login", res.success, res.msg)

      if (res.success) {
        // The resend timer starts only on success, so after a failure the user can ask again at
        // once.
        vEditEmail.startTimer()
        FPToast.show(ExtUtils.resString("fpa__send_code_success"), true)
      } else {
        FPToast.show(res.msg, false)
      }
    }
  }

  override fun onInputCodeComplete() {
    onLogin()
  }

  private fun onLogin() {
    hideKeyBoard(this)
    // Checks run in order and short-circuit: email, then code, then privacy. The privacy warning
    // therefore appears only once both inputs pass.
    if (!vEditEmail.checkEmailValid()
        || !vEditEmail.checkCodeValid()
        || !checkPrivacyAgree(this::onLogin)) {
      return
    }
    refreshNextView()

    ExtUtils.mainScope.launch {

      val res = ApiUtil.login(
          LoginType.Email,
          vEditEmail.email,
          null,
          vEditEmail.verifyCode,
          FPA.config().minors.apiParams(),
          LoginType.Email
      )
      handleLoginResult(res)

      // The uid is read after handleLoginResult, so reporting sees whatever user exists once the
      // result has been handled.
      val fpUid = AccountManager.fpUser()?.fpUid

      BiUtil.verifyCodeCheckRet(fpUid, "login", res.success)
      BiUtil.fpLoginRet(fpUid, LoginType.Email, false, res.success, res.msg)
    }
  }

  override fun onInputText(type: InputTextType, text: String) {
    refreshNextView()
  }

  /**
   * Returns true at once when agreed. Otherwise it shows the warning and returns false, and the
   * caller must stop. onAgree runs later, from the warning, if the user accepts.
   */
  override fun checkPrivacyAgree(onAgree: () -> Unit): Boolean {
    if (vPrivacy.isAgree) {
      return true
    }
    vPrivacy.showWarmMessage {
      onAgree()
    }
    return false
  }

  private fun refreshNextView() {
    // Only emptiness is checked here; format checks happen in onLogin. So a non-empty but invalid
    // email still enables the button.
    val enable = vEditEmail.email.isNotEmpty() && vEditEmail.verifyCode.isNotEmpty()
    setNextButtonStatus(btnNext, enable)
  }
}
