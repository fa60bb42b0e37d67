/*
 * Holds a replaceable singleton that builds the platform's exit confirmation dialog and its
 * payment tips dialog, and it hands app exit to PlatformDialogHelp. The exit dialog runs the
 * caller's listener and then exits only on the positive button, while the tips dialog only shows a
 * message.
 */
package com.obterex.sdk.fpx.platform.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.widget.DialogData
import com.`milavia`.sdk.widget.FPLargeDialog
import com.`milavia`.sdk.widget.FPSmallDialog
import com.`milavia`.sdk.widget.OnClickCall
import com.`milavia`.sdk.widget.TextDescription
import com.`milavia`.sdk.widget.module.ToolBarData

class PlatformViewHelper {

    companion object {
        @JvmField
        var sInstance: PlatformViewHelper = PlatformViewHelper()

        @JvmStatic
        fun getInstance(): PlatformViewHelper = sInstance
    }

    fun showExitView(activity: Activity, onClickListener: View.OnClickListener) {

        // The dialog is built and shown inside ExtUtils.mainThread, so callers may call this from
        // any thread; showPayTipsView has no such wrapper.
        ExtUtils.mainThread {
            val view = FPSmallDialog<Nothing>(activity)
            view.setGroupAndViewId("platform", "PlatformExitView")
            view.dialogData = DialogData(
                ToolBarData(FunResUtil.getString("fp_exit_title"), null, null, null),
                FunResUtil.getString("fp_exit_content"),
                TextDescription(Gravity.CENTER), FunResUtil.getString("fp_exit_cancel"), FunResUtil.getString("fp_exit_ok")
            )
            view.setOnClicked(object : OnClickCall {
                override fun clicked(isPositive: Boolean): Boolean {
                    // Only the positive button runs the caller's listener, and it runs before
                    // PlatformDialogHelp.exitApp; cancel just returns true.
                    if (isPositive) {
                        onClickListener.onClick(view)
                        PlatformDialogHelp.exitApp(activity)
                    }
                    return true
                }
            })
            view.show()
        }

    }

    fun showPayTipsView(activity: Activity, message: String?) {
        // Built and shown on the calling thread.
        val view = FPLargeDialog<Nothing>(activity)
        view.setGroupAndViewId("platform", "PlatformPayTipsView")
        view.dialogData = DialogData(
            ToolBarData(FunResUtil.getString("fp_pay_tips_title"), null, null, null),
            message,
            null, FunResUtil.getString("fp_rule_ok")
        )
        view.setOnClicked(object : OnClickCall {
            override fun clicked(isPositive: Boolean): Boolean {
                return true
            }
        })
        view.show()
    }

    fun exitApp(
        appContext: Context
    ) {
        PlatformDialogHelp.exitApp(appContext)
    }
}
