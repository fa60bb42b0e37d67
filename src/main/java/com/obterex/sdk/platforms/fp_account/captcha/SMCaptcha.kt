/*
 * Shows a slide captcha in a full-screen overlay and, once the user passes it, verifies the result
 * with the server before closing. showView creates the SmCaptchaView overlay, builds the captcha
 * web view with a result listener, attaches it and shows the overlay. A passed result is sent to
 * handleCaptchaSuccess on the main scope. A rejected server check keeps the overlay open and
 * reloads the puzzle.
 */
package com.obterex.sdk.platforms.fp_account.captcha

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.RelativeLayout
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.`milavia`.sdk.base.widget.interfaces.IFunView
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.SdkInfo
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.ishumei.sdk.captcha.SmCaptchaWebView
import kotlinx.coroutines.launch

/**
 * 数美 SDK 验证码
 */
@SuppressLint("ViewConstructor")
internal object SMCaptcha {

    @SuppressLint("ClickableViewAccessibility")
    internal fun showView(context: Context, onSuccess: (() -> Unit)?) {
        // The overlay is created before the listener because the listener's callbacks close it and
        // reach it through this variable.
        val iView = SmCaptchaView(context)
        val l = object : SmCaptchaWebView.ResultListener {
            override fun onReady() {
                ExtUtils.logD("FPA >> SMCaptcha::showView > onReady")
            }

            override fun onError(code: Int) {
                ExtUtils.logW("FPA >> SMCaptcha::showView > onError: $code")
                // On an SDK error the overlay closes after 500 ms and the caller's onSuccess is
                // never called.
                iView.postDelayed({
                    iView.closeCurrentView()
                }, 500)
            }

            override fun onSuccess(ret: CharSequence, isPass: Boolean) {
                ExtUtils.logD("FPA >> SMCaptcha::showView > onSuccess, ret:$ret, isPass:$isPass")
                // A result that did not pass is ignored, which leaves the captcha on screen for
                // another try.
                if (!isPass) return

                ExtUtils.getMainScope().launch {
                    handleCaptchaSuccess(iView, ret, onSuccess)
                }
            }

        }
        val captchaView = buildCaptchaView(context, iView, l)
        // The attached web view is stored so that handleCaptchaSuccess can reload it later.
        iView.smView = ExtUtils.addToView(captchaView, iView)
        ExtUtils.showFunView(iView)
    }

    @JvmSynthetic
    internal suspend fun handleCaptchaSuccess(
        iView: SmCaptchaView,
        ret: CharSequence,
        onSuccess: (() -> Unit)?,
    ) {
        // Suspends until the server has checked the captcha result string.
        val reply = ApiUtil.verifySmCaptcha(ret.toString())
        if (reply.success) {
            // 只关闭自己
            iView.closeCurrentView()
            // onSuccess runs only after the server accepts the result, and only if it is not null.
            onSuccess?.invoke()
        } else {
            FPToast.show(reply.msg, false)
            // Reloading gives the user a new puzzle; if smView was never set, nothing is reloaded.
            iView.smView?.reloadCaptcha()
        }
    }

    /**
     * 构建数美验证码视图【页面完全居中显示，宽高比固定： 2.9 : 2】
     */
    @JvmSynthetic
    private fun buildCaptchaView(
        context: Context,
        iView: IFunView,
        l: SmCaptchaWebView.ResultListener,
    ): SmCaptchaWebView {
        val smView = SmCaptchaWebView(context)
        val option = SmCaptchaWebView.SmOption()
        // When FPA.fpInfo is null, none of these options are set before initialisation.
        FPA.fpInfo?.also {
            option.appId = it.smAppId
            option.organization = it.smOrganization
            option.mode = "slide"
            option.tipMessage = ExtUtils.resString("fpa__sm_captcha_msg")
            option.extOption = hashMapOf(
                "lang" to if (ExtUtils.isGlobalApp()) "en" else "zh-cn",
                "debug" to ExtUtils.logEnable()
            )
        }

        // The width is 500 design units; the height is width / 2.9 * 2. For example, if toPx(500F)
        // is 1000, the height is 689.66, truncated to 689 px.
        val lp = RelativeLayout.LayoutParams(
            // 这里主要是指定屏幕居中显示
            iView.toPx(500F),
            (iView.toPx(500F) / 2.9F * 2).toInt()
        )
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        smView.layoutParams = lp
        // A failed initialisation is only logged; the view is still returned and shown.
        val rs: Int = smView.initWithOption(option, l)
        if (rs != SmCaptchaWebView.SMCAPTCHA_SUCCESS) {
            ExtUtils.logE("FPA >> SMCaptcha::buildCaptchaView > init fail: $rs")
        }
        return smView
    }

    /**
     * 数美验证码界面
     */
    @SuppressLint("ViewConstructor")
    class SmCaptchaView(context: Context) : FunViewGroup<SmCaptchaView>(context) {

        /**
         * Stays null until showView assigns the attached captcha view.
         */
        var smView: SmCaptchaWebView? = null

        init {
            // Being focusable and clickable lets the overlay take touches on its dimmed
            // background.
            isFocusable = true
            isClickable = true
            setCancelable(false)
            setGroupAndViewId(SdkInfo.name(), javaClass.name)
            // Semi-transparent black with alpha 144 of 255 dims the screen behind the captcha.
            setBackgroundColor(Color.argb(144, 0, 0, 0))
            setDesignSize(1334, 750, 750, 1334)
        }
    }

}
