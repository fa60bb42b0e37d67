/*
 * Shows a dialog with two fixed actions, exit game and switch, under a title and message the
 * caller sets. The setters only store values, and show() reads them when it builds DialogData, so
 * they must be called before show(). The title defaults to a tip string from resources and is
 * passed to ToolBarData through toString().
 */
package com.obterex.sdk.auth.userverify.view

import android.content.Context
import android.view.Gravity

import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.widget.DialogData
import com.`milavia`.sdk.widget.FPLargeDialog
import com.`milavia`.sdk.widget.TextDescription
import com.`milavia`.sdk.widget.module.ToolBarData
import com.obterex.sdk.auth.userverify.imp.UserVerifyHelper

import kotlin.jvm.JvmStatic

class FPKickOutView(context: Context) : FPLargeDialog<FPKickOutView>(context) {

    fun setMessage(charSequence: CharSequence): FPKickOutView {
        mMessage = charSequence
        return this
    }

    fun setTitle(charSequence: CharSequence): FPKickOutView {
        mTitle = charSequence
        return this
    }

    var mTitle: CharSequence = FunResUtil.getString("fp_user_verify_tip")
    var mMessage: CharSequence

    init {
        mMessage = ""
        setGroupAndViewId(UserVerifyHelper.VIEW_GROUP, javaClass.name)
    }


    override fun show() {
        // Both action labels are fixed, so no setter can change them. Unlike the hint views, which
        // pass null as the fourth DialogData argument, this dialog fills both the fourth and
        // fifth.
        dialogData = (
            DialogData(
                ToolBarData(mTitle.toString(), null, null),
                mMessage,
                TextDescription(Gravity.START).apply { textSize = 28.0F },
                FunResUtil.getString("fp_user_verify__exit_game"),
                FunResUtil.getString("fp_user_verify__switch"),
            )
        )
        super.show()
    }

    companion object {
        /**
         * Builds the dialog on the activity that FunSdk returns rather than on a context the
         * caller supplies.
         */
        @JvmStatic
        fun create(): FPKickOutView = FPKickOutView(FunSdk.getActivity())
    }

}
