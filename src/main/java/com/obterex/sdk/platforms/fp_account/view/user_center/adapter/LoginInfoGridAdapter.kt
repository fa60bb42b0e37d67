/*
 * Shows each Info as a cell with its login type's icon and name. One selectedIndex decides each
 * cell's look at bind time and moves when a cell is tapped. A tap rebinds only the old and the new
 * selected cells. Callers read selectedIndex and the matching list entry's data to learn the
 * choice; the adapter itself never reads data.
 */
package com.obterex.sdk.platforms.fp_account.view.user_center.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType

/**
 * Grid cells of login types with their account names; a tap selects one cell.
 * bgResId, when not 0, is the cells' background drawable; 0 draws a rounded outline.
 */
class LoginInfoGridAdapter<T>(
    val sizeAdapter: FunSizeAdapter,
    val list: List<Info<T>>,
    val bgResId: Int = 0
) : RecyclerView.Adapter<LoginInfoGridAdapter.VHolder>() {

    /**
     * data is carried for the caller and is not used in this adapter.
     */
    class Info<T>(val loginType: LoginType, val name: String, val data: T?)

    /**
     * Starts at 0, so the first cell begins selected. Setting it from outside does not notify the
     * adapter, so visible cells keep their look until they are rebound.
     */
    var selectedIndex = 0

    class VHolder(itemView: LinearLayout, sa: FunSizeAdapter) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = ExtUtils.addToView(ImageView(itemView.context).apply {
            // The icon is a toPx(44f) square with a toPx(10f) gap before the name.
            layoutParams = LinearLayout.LayoutParams(sa.toPx(44f), sa.toPx(44f)).apply { marginEnd = sa.toPx(10f) }
        }, itemView)
        val tvName: TextView = ExtUtils.addToView(TextView(itemView.context).apply {
            setSingleLine()
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, sa.toPxf(26f))
        }, itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHolder {
        val cell = LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val pad = sizeAdapter.toPx(15f)
            setPadding(pad, pad, pad, pad)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sizeAdapter.toPx(80f)).apply {
                // The margins are half the padding with integer division; for example, a 15 px
                // padding gives 7 px margins.
                setMargins(pad / 2, pad / 2, pad / 2, pad / 2)
            }
        }
        return VHolder(cell, sizeAdapter)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: VHolder, position: Int) {
        val info = list[position]
        ImgLoader.load(info.loginType.icon).asDrawable().into(holder.ivIcon)
        holder.tvName.text = info.name
        val selected = position == selectedIndex
        // With a background resource, isSelected lets a state-list drawable show the selection.
        // Without one, a rounded fill and outline are built on each bind, using the selected
        // colors for the selected cell.
        if (bgResId != 0) {
            holder.itemView.setBackgroundResource(bgResId)
            holder.itemView.isSelected = selected
        } else {
            holder.itemView.background = GradientDrawable().apply {
                cornerRadius = sizeAdapter.toPxf(16f)
                setColor(if (selected) Color.parseColor("#FFF1E8") else Color.WHITE)
                setStroke(sizeAdapter.toPx(2f), Color.parseColor(if (selected) "#FF5A00" else "#DADADA"))
            }
        }
        holder.itemView.setOnClickListener(View.OnClickListener {
            // bindingAdapterPosition is read when the tap happens, so the index stays correct
            // after items move. NO_POSITION, which occurs during removal, and taps on the already
            // selected cell do nothing.
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION || index == selectedIndex) return@OnClickListener
            val old = selectedIndex
            selectedIndex = index
            notifyItemChanged(old)
            notifyItemChanged(index)
        })
    }
}
