/*
 * Handles API replies whose codes need the user to act before a request can go on: a minors
 * confirmation dialog, which may lead to a verification view, and a captcha view. handleApiCode
 * returns true when it takes over a reply, and the request then goes on through the iReplay
 * callback with extra params. The loading calls do something only when the constructor flag is
 * set. cancelMinorsOnClose ties the minors flow to the continuation, so closing the dialog cancels
 * it and replies stop once it is inactive.
 */
package com.obterex.sdk.platforms.fp_account.interfaces.impl

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.FunJson
import com.`milavia`.sdk.base.utils.logD
import com.`milavia`.sdk.base.utils.mainThread
import com.`milavia`.sdk.base.utils.orNotEmpty
import com.`milavia`.sdk.base.utils.resString
import com.`milavia`.sdk.base.utils.sdkActivity
import com.`milavia`.sdk.widget.FPLoadingHelper
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.SdkInfo
import com.obterex.sdk.platforms.fp_account.captcha.SMCaptcha
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.IApiInterceptor
import com.obterex.sdk.platforms.fp_account.view.base.MsgDialog
import com.obterex.sdk.platforms.fp_account.view.minors.GlobalMinorsView

import kotlinx.coroutines.CancellableContinuation

import org.json.JSONObject

class ApiInterceptor(
    private val showLoading: Boolean = true
) : IApiInterceptor {

    /**
     * When true, closing the minors dialog before any reply cancels cont, and button actions and
     * replies are ignored once cont is no longer active. When false, iReplay is used as given and
     * closing does nothing.
     */
    internal var cancelMinorsOnClose = false

    override fun showLoading() {
        if (showLoading) FPLoadingHelper.showLoading()
    }

    override fun dismissLoading() {
        if (showLoading) FPLoadingHelper.hideLoading()
    }

    override fun handleApiCode(
        cont: CancellableContinuation<*>,
        funReply: FunReply<*>,
        iReplay: ((JSONObject) -> Unit)?,
        params: JSONObject
    ): Boolean {
        // Only 120001 and 110011 are handled here. Returning true means this interceptor owns the
        // reply and the request goes on through iReplay. False leaves the reply to the caller.
        return when (funReply.code) {

            120001 -> {
                handleGlobalMinors(cont, iReplay, funReply, params)
                true
            }

            110011 -> {
                handleSmCaptcha(iReplay)
                true
            }

            else -> {
                // 这里一定记得返回 false 交由外面继续分发
                false
            }
        }
    }

    private fun handleGlobalMinors(
        cont: CancellableContinuation<*>,
        iReplay: ((JSONObject) -> Unit)?,
        funReply: FunReply<*>,
        params: JSONObject?
    ) {
        logD("FPA >> ApiInterceptor::handleGlobalMinors > params: $params")
        // The active check is repeated inside the posted block because cont may be cancelled
        // before the main thread runs it.
        mainThread {
            if (cancelMinorsOnClose && !cont.isActive) return@mainThread
            // Set once a reply has been sent, so a close that comes afterwards does not cancel
            // cont.
            var replied = false
            val cancelAction: (() -> Unit)? = if (cancelMinorsOnClose) {
                { if (cont.isActive) cont.cancel() }
            } else null
            // In cancel mode the reply is wrapped so it is forwarded only while cont is still
            // active.
            val replyAction: ((JSONObject) -> Unit)? = if (cancelMinorsOnClose) {
                {
                    if (cont.isActive) {
                        replied = true; iReplay?.invoke(it)
                    }
                }
            } else iReplay

            val dialog = MsgDialog.make(sdkActivity())
            // 设置分组和视图 ID
            dialog.setGroupAndViewId(
                SdkInfo.name(),
                "global.minors.hint.view"
            )
            // 设置标题
            dialog.setTitle(resString("fpa__eu_minors_confirm_title"))

            dialog.showCloseButton()
            // 设置 消息
            dialog.setMessage(FPA.config().minors.popConfirmText.orNotEmpty { funReply.msg ?: "" })
            // 设置按钮名称
            dialog.setButtonText(
                resString("fpa__eu_minors_no"),
                resString("fpa__eu_minors_yes")
            )

            if (cancelAction != null) {
                dialog.setOnCloseListener {
                    if (!replied) {
                        cancelAction()
                    }
                }
            }

            // 左边点击事件
            dialog.setLeftListener {
                // The left (no) button opens the verification view and passes cancelAction, so
                // that view can cancel cont too.
                if (!cancelMinorsOnClose || cont.isActive) {
                    showMinorsVerifyView(params, replyAction, cancelAction)
                }
            }
            // 右边点击事件
            dialog.setRightListener {
                logD("FPA >> ApiInterceptor::handleGlobalMinors > setRightListener")
                if (cancelMinorsOnClose && !cont.isActive) {
                    return@setRightListener
                }
                // Marked before closing the view so the close listener does not treat this
                // confirmation as a cancel.
                replied = true
                it.closeCurrentView()
                // 设置标记
                FPA.config().minors.isAdult = true
                // 回调
                replyAction?.invoke(FPA.config().minors.apiParams())
            }
            dialog.show()
        }
    }

    private fun showMinorsVerifyView(
        params: JSONObject?,
        iReplay: ((JSONObject) -> Unit)?,
        onCancel: (() -> Unit)? = null,
    ) {
        logD("FPA >> ApiInterceptor::showMinorsVerifyView > params: $params")
        // Reads the bind type and contact fields from the request params. access_token is
        // preferred, and session_key is used when it is blank.
        val bindType = LoginType.fromCode(FunJson.optInt(params, "bind_type"))
        val email = FunJson.optString(params, "email")
        val mobile = FunJson.optString(params, "mobile")
        val csc = FunJson.optString(params, "csc")
        var sessionKey = FunJson.optString(params, "access_token")
        if (sessionKey.isBlank()) {
            sessionKey = FunJson.optString(params, "session_key")
        }
        val apiInfo = GlobalMinorsView.ApiInfo(
            loginType = bindType, email = email,
            mobile = mobile, csc = csc, accessToken = sessionKey
        )
        // On completion all minors views are cleared and the request goes on with
        // child_finish_valid set to 1.
        GlobalMinorsView.showView(sdkActivity(), apiInfo, onCancel) {
            GlobalMinorsView.cleanAllView()
            if (iReplay != null) {
                val pobj = JSONObject()
                pobj.put("child_finish_valid", 1)
                iReplay(pobj)
            }
        }
    }

    private fun handleSmCaptcha(iReplay: ((JSONObject) -> Unit)?) {
        logD("FPA >> ApiInterceptor::handleSmCaptcha")
        // The captcha view is shown on the main thread, and any result resumes the request.
        mainThread {
            // The captcha result carries no extra params, so the request is resumed with none.
            SMCaptcha.showView(sdkActivity()) { iReplay?.invoke(JSONObject()) }
        }
    }
}
