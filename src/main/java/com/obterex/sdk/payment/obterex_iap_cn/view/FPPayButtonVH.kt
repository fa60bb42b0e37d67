/*
 * Holds one payment-method cell in the grid and builds its whole view tree in code. A root
 * RelativeLayout of scaled height 90 holds a horizontal LinearLayout with the icon and name, an
 * overlay View for the selected background and a tag badge. No selection state is kept here:
 * bindView gets the selected flag from the caller each time and resets every visual it touches.
 * Taps on the main layout are forwarded to the optional OnItemClickListener with the holder's
 * current binding adapter position.
 */
package com.obterex.sdk.payment.obterex_iap_cn.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.img_loader.transgorm.TransformTo9Patch

class FPPayButtonVH(relativeLayout: RelativeLayout, val mSizeAdapter: FunSizeAdapter) :
    RecyclerView.ViewHolder(relativeLayout) {

    private val mainLayout: LinearLayout
    private val selectBg: View
    private val iconIv: ImageView
    private val nameTv: TextView

    private val recommendTv: TextView
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    init {
        // Scaled 10 px and 5 px; padding1 is reused for the name's left margin and the badge's
        // corner radius.
        val padding1 = mSizeAdapter.toPx(10)
        val padding2 = mSizeAdapter.toPx(5)
        relativeLayout.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            mSizeAdapter.toPx(90)
        )

        mainLayout = LinearLayout(itemView.context).apply {
            id = FunResUtil.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            ).apply {
                // The main layout starts 5 scaled px below the root top while the badge sits at
                // the root top, so the badge overhangs the button's top edge.
                topMargin = padding2
            }
        }
        relativeLayout.addView(mainLayout)
        //绘制显示选中背景
        selectBg = View(mainLayout.context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            ).apply {
                addRule(RelativeLayout.ALIGN_TOP, mainLayout.id)
                addRule(RelativeLayout.ALIGN_END, mainLayout.id)
                addRule(RelativeLayout.ALIGN_START, mainLayout.id)
                addRule(RelativeLayout.ALIGN_END, mainLayout.id)
            }
        }
        relativeLayout.addView(selectBg)

        mainLayout.apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }

        iconIv = ImageView(itemView.context)
        mainLayout.addView(
            iconIv,
            LinearLayout.LayoutParams(
                mSizeAdapter.toPx(58),
                mSizeAdapter.toPx(58)
            )
        )

        nameTv = TextView(itemView.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mSizeAdapter.toPx(28).toFloat())
            setTextColor(Color.parseColor("#111111"))
        }
        mainLayout.addView(
            nameTv,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = padding1
            }
        )

        //右边推荐标签
        recommendTv = TextView(itemView.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mSizeAdapter.toPx(24).toFloat())
            setTextColor(Color.WHITE)
            val padding = mSizeAdapter.toPx(15)
            setPadding(padding, 0, padding, 0)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.parseColor("#FFFF5A00"))
                cornerRadius = padding1.toFloat()
            }
            gravity = Gravity.CENTER
        }
        // Added last, so the badge draws above both the main layout and the selection overlay, at
        // the root's top end.
        relativeLayout.addView(recommendTv, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_END)
            addRule(RelativeLayout.ALIGN_TOP)
        })

        // The position is read at click time, not bind time, so later moves are reflected; it is
        // NO_POSITION (-1) while the item is being removed.
        mainLayout.setOnClickListener {
            onItemClickListener?.onItemClick(it, this, bindingAdapterPosition)
        }
    }

    /**
     * Fills name, icon and badge from data and switches between the selected and plain look. The
     * plain background is loaded on every bind, even when selected, and the overlay sits on top of
     * it. Both backgrounds go through TransformTo9Patch with the size adapter's scale factor.
     */
    fun bindView(data: FPPayButtonData, isSelect: Boolean) {
        nameTv.text = data.payType.title
        ImgLoader.loadByAsset(data.payType.icon).into(iconIv)
        // A null or empty tag hides the badge with GONE and clears its text, so a recycled holder
        // does not keep an earlier tag.
        if (!TextUtils.isEmpty(data.tag)) {
            recommendTv.text = data.tag
            recommendTv.visibility = View.VISIBLE
        } else {
            recommendTv.text = ""
            recommendTv.visibility = View.GONE
        }
        //------- Background ---------
        ImgLoader.loadByAsset("payment_cn/fp__pay_item_bg.png")
            .transformDrawable(TransformTo9Patch(mSizeAdapter.scaleFactor()))
            .asDrawable()
            .into(mainLayout)
        // When unselected, the overlay is hidden with INVISIBLE and keeps its last drawable. The
        // name colour is reset either way, so recycled holders never keep the orange text.
        if (isSelect) {
            selectBg.visibility = View.VISIBLE
            ImgLoader.loadByAsset("payment_cn/fp__pay_item_selected.png")
                .transformDrawable(TransformTo9Patch(mSizeAdapter.scaleFactor()))
                .asDrawable()
                .into(selectBg)
            nameTv.setTextColor(Color.parseColor("#FF5A00"))
        } else {
            selectBg.visibility = View.INVISIBLE
            nameTv.setTextColor(Color.parseColor("#111111"))
        }

    }
}
