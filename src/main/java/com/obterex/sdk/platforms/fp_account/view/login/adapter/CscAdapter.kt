/*
 * RecyclerView adapter that turns a list of Config.CscInfo into code-built rows, each showing
 * "+csc" at the start edge, the name at the end edge and a divider along the bottom. The row at
 * selectedIndex gets a grey background, and tapping any row passes that row's info to the callback
 * set through setItemClickListener. Every pixel size goes through sa, so rows scale with whatever
 * that adapter maps design units to.
 */
package com.obterex.sdk.platforms.fp_account.view.login.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.obterex.sdk.platforms.fp_account.data.Config

/**
 * 国家列表适配器
 */
class CscAdapter(val list: List<Config.CscInfo>, val selectedIndex: Int, val sa: FunSizeAdapter) :
    RecyclerView.Adapter<CscAdapter.VHolder>() {

    /**
     * Stays null until setItemClickListener is called, and the safe call in onBindViewHolder makes
     * taps before that do nothing.
     */
    private var itemClickListener: ((Config.CscInfo) -> Unit)? = null
    /**
     * One drawable instance serves every bind. Because selectedIndex is fixed at construction,
     * only one position ever receives it.
     */
    private val bgSelected: Drawable = ColorDrawable(Color.parseColor("#DBDBDB"))

    fun setItemClickListener(l: (Config.CscInfo) -> Unit) {
        this.itemClickListener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHolder {
        val v = RelativeLayout(parent.context)
        return VHolder(v, sa)
    }

    override fun onBindViewHolder(holder: VHolder, position: Int) {
        val info = list[position]
        holder.setData(info)
        // Other positions are set to null explicitly. A recycled holder that last showed the
        // selected row would otherwise keep the grey background.
        val bg = if (position == selectedIndex) bgSelected else null
        holder.itemView.background = bg
        // The listener is set again on every bind so it captures the info for the current
        // position. Keeping the one from the holder's first bind would send the wrong item after
        // recycling.
        holder.itemView.setOnClickListener {
            itemClickListener?.invoke(info)
        }
    }

    override fun getItemCount(): Int = list.size

    class VHolder(itemView: View, sa: FunSizeAdapter) : RecyclerView.ViewHolder(itemView) {

        private val item: RelativeLayout
        private val tvName: TextView
        private val tvCode: TextView
        /**
         * A design-unit value that sa.toPxf turns into pixels, not a raw pixel size.
         */
        val fontSize = 28f

        init {
            // This cast only holds because onCreateViewHolder always passes a RelativeLayout.
            item = itemView as RelativeLayout
            item.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sa.toPx(80f))

            tvCode = ExtUtils.addToView(TextView(item.context).apply {
                isSingleLine = true
                includeFontPadding = false
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER_VERTICAL
                setTextSize(TypedValue.COMPLEX_UNIT_PX, sa.toPxf(fontSize))
                // Forcing left-to-right keeps the "+" ahead of the digits even inside a
                // right-to-left layout.
                textDirection = View.TEXT_DIRECTION_LTR
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_START)
                    this.marginStart = sa.toPx(30f)
                }
            }, item) as TextView

            tvName = ExtUtils.addToView(TextView(item.context).apply {
                isSingleLine = true
                includeFontPadding = false
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER_VERTICAL
                setTextSize(TypedValue.COMPLEX_UNIT_PX, sa.toPxf(fontSize))
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    this.marginEnd = sa.toPx(30f)
                }
            }, item) as TextView

            // The divider is 2 units tall and inset 30 units on both sides, matching the text
            // margins.
            ExtUtils.addToView(View(item.context).apply {
                setBackgroundColor(Color.parseColor("#DBDBDB"))
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sa.toPx(2f)).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    leftMargin = sa.toPx(30f)
                    rightMargin = sa.toPx(30f)
                }
            }, item)
        }

        fun setData(info: Config.CscInfo) {
            // For example, a csc of 86 is shown as "+86".
            tvCode.text = "+${info.csc}"
            tvName.text = info.name
        }
    }
}
