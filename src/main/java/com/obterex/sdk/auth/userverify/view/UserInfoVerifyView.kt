/*
 * A confirmation dialog that builds its content in code. The init block sets the dialog's group
 * and view id, its title and its button labels, then builds the layout. The layout is a note, a
 * name row, an ID row and a minor-only tip. Each row has a label and an empty value view. setData
 * fills those views, so it may be called only after construction.
 */
package com.obterex.sdk.auth.userverify.view

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.LinearLayout
import android.widget.TextView

import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.widget.DialogData
import com.`milavia`.sdk.widget.FPLargeDialog
import com.`milavia`.sdk.widget.module.ToolBarData
import com.obterex.sdk.auth.userverify.imp.UserVerifyHelper

import kotlin.jvm.JvmStatic

/**
 * Shows the entered name and ID number for a last check before they are submitted: the negative
 * button goes back to the input form, the positive one submits.
 */
class UserInfoVerifyView(context: Context) : FPLargeDialog<UserInfoVerifyView>(context) {

    /**
     * These are assigned while getContentView runs from init, so they are ready before any setData
     * call.
     */
    private lateinit var tvName: TextView
    private lateinit var tvIdCard: TextView
    private lateinit var tvMinorTip: TextView

    init {
        setGroupAndViewId(UserVerifyHelper.VIEW_GROUP, UserInfoVerifyView::class.java.name)

        dialogData = (
            DialogData(
                ToolBarData(FunResUtil.getString("fp_user_verify__confirm_info_title"), null, null),
                null,
                FunResUtil.getString("fp_user_verify__return_modify"),
                FunResUtil.getString("fp_user_verify__confirm_submit")
            )
        )

        // The content is built inside init, so the lateinit views exist as soon as the constructor
        // returns.
        setContentLayout(getContentView())
    }

    private fun getContentView(): LinearLayout {
        return LinearLayout(context).also { root ->
            root.id = FunResUtil.generateViewId()
            root.orientation = LinearLayout.VERTICAL

            TextView(context).also {
                // Sizes given in COMPLEX_UNIT_PX are not scaled again by the user's font-size
                // setting.
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(28f).toFloat())
                it.setTextColor(Color.parseColor("#6e6e6e"))
                it.setLineSpacing(toPx(2f).toFloat(), 1f)
                it.text = FunResUtil.getString("fp_user_verify__confirm_info_explain")
                root.addView(it, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }

            tvName = addRow(root, FunResUtil.getString("fp_user_verify__name_label"))
            tvIdCard = addRow(root, FunResUtil.getString("fp_user_verify__id_card_label"))

            tvMinorTip = TextView(context).also {
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(26f).toFloat())
                it.setTextColor(Color.parseColor("#ff5a00"))
                it.text = FunResUtil.getString("fp_user_verify__minor_tip")
                // The tip starts hidden; setData shows it only when isAdult is false.
                it.visibility = View.GONE
                root.addView(it, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    topMargin = toPx(10f)
                })
            }
        }
    }

    /**
     * Adds one row of height toPx(76f) below the earlier views. It holds a label of fixed width
     * toPx(160f) and a value view that takes the remaining width. The value view is returned so
     * that setData can fill it.
     */
    private fun addRow(root: LinearLayout, label: String): TextView {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        root.addView(row, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, toPx(76f)).apply {
            topMargin = toPx(10f)
        })
        TextView(context).also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(32f).toFloat())
            it.setTextColor(Color.parseColor("#000000"))
            it.text = label
            // Right alignment makes labels of different lengths end at the same edge, next to
            // their values.
            it.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            row.addView(it, LinearLayout.LayoutParams(toPx(160f), LayoutParams.MATCH_PARENT))
        }
        return TextView(context).also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(32f).toFloat())
            it.setTextColor(Color.parseColor("#3b3b3b"))
            it.gravity = Gravity.CENTER_VERTICAL
            it.setPadding(toPx(20f), 0, toPx(20f), 0)
            row.addView(it, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * The values to confirm; a minor also sees the anti-addiction note.
     */
    fun setData(name: String?, idCard: String?, isAdult: Boolean): UserInfoVerifyView {
        // A null value shows as empty text.
        tvName.text = name.orEmpty()
        tvIdCard.text = idCard.orEmpty()
        tvMinorTip.visibility = if (isAdult) View.GONE else View.VISIBLE
        // Returns the dialog itself, so the call can be chained after create().
        return this
    }

    companion object {
        @JvmStatic
        fun create(): UserInfoVerifyView = UserInfoVerifyView(FunSdk.getActivity())
    }
}
