/*
 * Builds the delete-account confirmation dialog. Its text says how many days remain, derived from
 * a seconds count. Cancel reports -1 to the caller. Confirm calls ApiManager.relieveAccount. On
 * success it closes any open "fp-user-center" views and this dialog, then reports 1. On failure it
 * shows a toast and reports nothing. showView is the entry point and builds the dialog on the UI
 * thread against the current SDK activity.
 */
package com.obterex.sdk.privacy.delete_account

import android.content.Context
import android.widget.Toast
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.base.utils.FunViewManager
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import com.`milavia`.sdk.widget.DialogData
import com.`milavia`.sdk.widget.FPLargeDialog
import com.`milavia`.sdk.widget.MarginConfig
import com.`milavia`.sdk.widget.MarginData
import com.`milavia`.sdk.widget.OnClickCall
import com.`milavia`.sdk.widget.module.ToolBarData
import com.obterex.sdk.privacy.ApiManager

class DeleteTipsView2(
    context: Context,
    accountId: String,
    sessionKey: String,
    count: String,
    onDeleteCallback: OnDeleteCallback
) : FPLargeDialog<DeleteTipsView2>(context) {

    init {
        val marginConfig = MarginConfig(MarginData(50f, 45f))
        marginConfig.contentMarginHor = MarginData(44f, 26f)
        this.marginConfig = marginConfig
        // The group "delete-account" plus the class name identify this dialog to the shared view
        // manager.
        setGroupAndViewId("delete-account", javaClass.name)
        val titleConfig = ToolBarData(
            FunResUtil.getString("fp_privacy_policy__delete_account_title"),
            null,
            null
        )
        val dialogData = DialogData(
            titleConfig,
            String.format(
                FunResUtil.getString("fp_privacy_policy__delete_account_content"),
                formatTime(count)
            ),
            FunResUtil.getString("fp_privacy_policy__delete_account_cancel"),
            FunResUtil.getString("fp_privacy_policy__delete_account_confirm")
        )
        this.dialogData = dialogData;
        setOnClicked(object : OnClickCall {
            override fun clicked(isPositive: Boolean): Boolean {
                if (!isPositive) {
                    onDeleteCallback.callback(-1)
                    return true
                } else {
                    // The request finishes in a lambda, so the dialog is not closed while the call
                    // is pending. If it fails, closeCurrentView is never called.
                    ApiManager.relieveAccount(
                        accountId, sessionKey
                    ) { b: Boolean ->
                        if (b) {
                            FunLog.d("[DeleteAccount] success")
                            // User-center views are closed before this dialog, and
                            // onDeleteCallback receives 1 only after both are gone.
                            if (FunViewManager.containsGroup("fp-user-center")) {
                                FunViewManager.closeAllView("fp-user-center")
                                FunLog.d("[DeleteAccount] remove user center")
                            }
                            closeCurrentView()
                            onDeleteCallback.callback(1)
                        } else {
                            Toast.makeText(this@DeleteTipsView2.context, "request error", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // Confirm always returns false, unlike cancel. Closing on success happens through
                // closeCurrentView instead.
                return false
            }
        })
    }

    companion object {
        @JvmStatic
        fun showView(
            accountId: String,
            sessionKey: String,
            count: String,
            onDeleteCallback: OnDeleteCallback
        ) {
            // The dialog is created on the UI thread because it is an Android view bound to the
            // current activity.
            ThreadUtil.runOnUI {
                val activity = FunSdk.getActivity()
                DeleteTipsView2(activity, accountId, sessionKey, count, onDeleteCallback).show()
            }
        }
    }

    private fun formatTime(count: String): Long {
        val newCount = count.toLong()
        // Whole days plus one, so partial days round up. For example, 90000 seconds gives
        // 90000/86400 = 1, plus 1 = 2 days, and 0 seconds gives 1.
        val dayTime =  newCount / 60 / 60 / 24 + 1;
        if (dayTime == 0L) {
            return 1;
        }
        return dayTime;
    }
}
