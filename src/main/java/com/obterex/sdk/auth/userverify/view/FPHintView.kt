/*
 * Shows a general hint dialog whose title, message and button label are all set through chained
 * setters before show(). show() copies the current fields into DialogData at call time, so setter
 * calls made after showing don't change the dialog on screen. The message and button label are
 * nullable and reach DialogData unchanged.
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

class FPHintView(context: Context) : FPLargeDialog<FPHintView>(context) {

    fun setText(msg: String?): FPHintView {
        mMessage = msg
        return this
    }

    /**
     * A null label goes to DialogData as null and does not bring back the default.
     */
    fun setBtnText(text: String?): FPHintView {
        mBtn = text
        return this
    }

    // Blank titles keep the default title
    fun setTitleText(text: String?): FPHintView {
        if (!text.isNullOrBlank())
            mTitle = text
        return this
    }

    /**
     * The title is read from resources when this initializer runs, before the init block, because
     * Kotlin runs initializers in declaration order.
     */
    var mTitle: String = FunResUtil.getString("fp_user_verify__msg")
    var mMessage: String?
    var mBtn: String?

    init {
        mMessage = ""
        mBtn = FunResUtil.getString("fp_user_verify__i_know")
        setGroupAndViewId(UserVerifyHelper.VIEW_GROUP, javaClass.name)
    }


    override fun show() {
        dialogData = (
            DialogData(
                ToolBarData(mTitle, null, null),
                mMessage,
                TextDescription(Gravity.START).apply { textSize = 28.0F },
                null,
                mBtn
            )
        )
        super.show()
    }

    companion object {
        @JvmStatic
        fun create(): FPHintView = FPHintView(FunSdk.getActivity())
    }

}
