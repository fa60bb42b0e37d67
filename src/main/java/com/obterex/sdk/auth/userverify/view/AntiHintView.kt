/*
 * Shows a message dialog built on FPLargeDialog. Callers chain setMessage and setBtnStatus, or set
 * isReInit, and then call show(), which packs the fields under a fixed message title into
 * DialogData. The button label can come from three places: the default, a status code, or the
 * isReInit override that show() applies last. Each instance registers under the UserVerifyHelper
 * view group with its class name as the view id.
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

class AntiHintView(context: Context) : FPLargeDialog<AntiHintView>(context) {

    fun setMessage(charSequence: CharSequence): AntiHintView {
        mMessage = charSequence
        return this
    }

    /**
     * ENTER_GAME gives the exit-game label and RETRY gives the reinit label. KNOW, or any other
     * value, falls back to the same acknowledge label set in init.
     */
    fun setBtnStatus(status: Int): AntiHintView {
        when (status) {
            ENTER_GAME -> {
                mBtn = FunResUtil.getString("fp_user_verify__exit_game")
                return this
            }
            RETRY -> {
                mBtn = FunResUtil.getString("fp_user_verify__auth_info_reinit")
                return this
            }
            else -> {
                mBtn = FunResUtil.getString("fp_user_verify__i_know")
                return this
            }
        }
    }

    var mMessage: CharSequence
    var mBtn: CharSequence

    /**
     * When true, show() uses the reinit label no matter what mBtn holds or which status was set.
     */
    var isReInit = false

    init {
        mMessage = ""
        mBtn = FunResUtil.getString("fp_user_verify__i_know")
        // The id is the class name, so every AntiHintView shares one id within the group.
        setGroupAndViewId(UserVerifyHelper.VIEW_GROUP, javaClass.name)
    }


    /**
     * Dialog data is built here, so setters must be called before show to take effect. The button
     * label follows mBtn, or the reinit label when isReInit is set.
     */
    override fun show() {
        dialogData = (
            DialogData(
                ToolBarData(FunResUtil.getString("fp_user_verify__msg"), null, null),
                mMessage,
                TextDescription(Gravity.START).apply { textSize = 28.0F },
                null,
                if (isReInit) FunResUtil.getString("fp_user_verify__auth_info_reinit") else mBtn,
            )
        )
        super.show()
    }

    companion object {
        /**
         * Uses the activity that FunSdk returns as the dialog context, so that activity must be
         * available when this is called.
         */
        @JvmStatic
        fun create(): AntiHintView = AntiHintView(FunSdk.getActivity())

        const val ENTER_GAME = 1
        const val RETRY = 2
        const val KNOW = 3
    }

}
