/*
 * Builds a popup on BasePopView's main view: a column of four label-value rows at the top, a
 * confirm button below it and a cancel link below that. Callers go through showView, which creates
 * and shows the view on the main thread. Nothing here closes the view. The close icon and the
 * cancel link both call listener.onCancel, and confirm calls onConfirm; each passes the view along
 * so the listener can close it. The mode only picks the confirm text and is returned unchanged in
 * onConfirm.
 */
package com.obterex.sdk.platforms.fp_account.view.login

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.view.base.BasePopView

/**
 * Asks the signed-in user to approve a login scanned from a QR code: it shows the requesting
 * device, the masked account, the time and the place, then reports cancel or confirm.
 */
class LoginConfirmView private constructor(
    context: Context,
    info: Info,
    private val mode: Mode,
    private val listener: Listener
) : BasePopView(context, Attr(bg = "android_asset://fpa/dlg_bg.png"), null) {

    /**
     * Each field fills one row; a null value shows the label with nothing after the colon.
     */
    class Info(val deviceName: String?, val maskedAccount: String?, val time: String?, val location: String?)

    /**
     * TEMPORARY only switches the confirm button's text; nothing else here depends on the mode.
     */
    enum class Mode { KEEP, TEMPORARY }

    interface Listener {
        fun onCancel(view: LoginConfirmView)
        fun onConfirm(view: LoginConfirmView, mode: Mode)
    }

    companion object {
        fun showView(context: Context, info: Info, mode: Mode, listener: Listener) {
            ExtUtils.mainThread {
                ExtUtils.showFunView(LoginConfirmView(context, info, mode, listener))
            }
        }
    }

    init {
        setTitleText(ExtUtils.resString("fpa__qr_login_confirm_title"))
        ivClose.setOnClickListener { listener.onCancel(this) }

        val rows = LinearLayout(context).apply {
            // The generated id lets the confirm button be placed BELOW this column.
            id = generateViewId()
            orientation = LinearLayout.VERTICAL
            layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                topMargin = toPx(120f)
            }
        }
        addToView(rows, mainView)
        listOf(
            "fpa__qr_login_device" to info.deviceName,
            "fpa__qr_login_account" to info.maskedAccount,
            "fpa__qr_login_time" to info.time,
            "fpa__qr_login_location" to info.location
        ).forEach { (label, value) ->
            addToView(TextView(context).apply {
                gravity = Gravity.START
                setTextColor(Color.DKGRAY)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(26f))
                // For example, a null time gives the resolved fpa__qr_login_time label followed by
                // ": " and no value.
                text = "${ExtUtils.resString(label)}: ${value ?: ""}"
                setPadding(0, toPx(8f), 0, toPx(8f))
            }, rows)
        }

        val btnConfirm = drawNextButton(true).apply {
            text = ExtUtils.resString(
                if (mode == Mode.TEMPORARY) "fpa__qr_login_confirm_temporary" else "fpa__qr_login_confirm"
            )
            layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), toPx(attr.btnHeight)).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.BELOW, rows.id)
                topMargin = toPx(30f)
            }
            // this@LoginConfirmView is needed because inside apply, this is the button.
            setOnClickListener { listener.onConfirm(this@LoginConfirmView, mode) }
        }
        addToView(btnConfirm, mainView)

        // The cancel link reuses drawOtherLoginView's look with the cancel text and is placed
        // BELOW btnConfirm by its id.
        addToView(drawOtherLoginView().apply {
            text = ExtUtils.resString("fpa__dialog_cancel")
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.BELOW, btnConfirm.id)
                topMargin = toPx(20f)
            }
            setOnClickListener { listener.onCancel(this@LoginConfirmView) }
        }, mainView)
    }
}
