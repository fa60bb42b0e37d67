/*
 * Shows a small dialog for a failed order, with the caller's message centred under a title and a
 * single button, both taken from string resources. Its click handler returns true for either
 * button and takes no other action.
 */
package com.obterex.sdk.fpx.platform.view

import android.content.Context
import android.view.Gravity
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.widget.DialogData
import com.`milavia`.sdk.widget.FPSmallDialog
import com.`milavia`.sdk.widget.OnClickCall
import com.`milavia`.sdk.widget.TextDescription
import com.`milavia`.sdk.widget.module.ToolBarData

/**
 * fp_platform dialog下单失败弹窗
 */
class PlatformPayErrorView(context: Context, message: String) : FPSmallDialog<PlatformPayErrorView>(context) {

    companion object {
        @JvmStatic
        fun showView(message: String) {
            PlatformPayErrorView(FunSdk.getActivity(), message).show()
        }
    }

    init {
        setGroupAndViewId("platform", "PlatformPayErrorView")
        // Only the last text slot gets a button label and the one before it is null, so the dialog
        // gets one button.
        dialogData =
            DialogData(
                ToolBarData(FunResUtil.getString("fpx_pay_fail_title"), null, null, null),
                message, TextDescription(Gravity.CENTER),
                null, FunResUtil.getString("fpx_pay_fail_button")
            )
        setOnClicked(object : OnClickCall {
            override fun clicked(isPositive: Boolean): Boolean {
                return true
            }
        })
    }
}
