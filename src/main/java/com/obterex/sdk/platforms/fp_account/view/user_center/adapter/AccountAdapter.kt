/*
 * Feeds a RecyclerView with one white row per entry: an icon and title from the LoginType, an
 * end-aligned subtitle, a right arrow and a thin grey bottom line. Each VHolder builds its whole
 * row in code on a bare RelativeLayout from onCreateViewHolder, scaling every size through the
 * given FunSizeAdapter. onBindViewHolder fills a row from list and sends taps to the listener from
 * setItemClickListener with that row's Data. Data treats an entry as unbound when its subtitle is
 * null or empty.
 */
package com.obterex.sdk.platforms.fp_account.view.user_center.adapter

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType

class AccountAdapter(
    val sizeAdapter: FunSizeAdapter,
    val list: MutableList<Data>
) : RecyclerView.Adapter<AccountAdapter.VHolder>(){

    /**
     * Views are built in declaration order because later RelativeLayout rules use the ids of
     * earlier views; itemView must be a RelativeLayout or the cast throws.
     */
    class VHolder(itemView: View, sa: FunSizeAdapter) : RecyclerView.ViewHolder(itemView){

        val root = (itemView as RelativeLayout).apply {
            id = View.generateViewId()
            setBackgroundColor(Color.WHITE)
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, sa.toPx(108f)
            )
        }
        private val iconSize = sa.toPx(50f)
        /**
         * The same margin sits before the icon and after the arrow: 100 scaled units in landscape,
         * 35 in portrait.
         */
        private val icoMargin = sa.toPx(if (sa.isLandscape) 100 else 35)
        val ivIcon: ImageView = ExtUtils.addToView(ImageView(root.context).apply {
            id = View.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(
                iconSize, iconSize
            ).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.ALIGN_PARENT_START)
                marginStart = icoMargin
            }
        }, root)
        val tvTitle: TextView = ExtUtils.addToView(TextView(root.context).apply {
            id = View.generateViewId()
            setSingleLine()
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, sa.toPxf(30f))
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.END_OF, ivIcon.id)
                marginStart = sa.toPx(20f)
            }
        }, root)
        val ivArrow: ImageView = ExtUtils.addToView(ImageView(root.context).apply {
            id = View.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(
                sa.toPx(15f), sa.toPx(26f)
            ).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.ALIGN_PARENT_END)
                marginEnd = icoMargin
            }
        }, root)

        init {
            // The arrow is loaded as an auto-mirrored drawable, which Android flips in
            // right-to-left layouts.
            ImgLoader.load("android_asset://fpa/arrow_right.png").asDrawable().autoMirrored().into(ivArrow)
        }

        private val lastMargin = sa.toPx(20f)
        val tvSubTitle: TextView

        init {
            // Container between the title and the arrow, keeping the sub title aligned to the end
            val subTitleContainer = ExtUtils.addToView(LinearLayout(root.context).apply {
                orientation = LinearLayout.HORIZONTAL
                // END gravity pushes a short subtitle toward the arrow, while the START_OF and
                // END_OF rules bound how wide it can grow.
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    addRule(RelativeLayout.END_OF, tvTitle.id)
                    addRule(RelativeLayout.START_OF, ivArrow.id)
                    marginStart = sa.toPx(10f)
                    marginEnd = lastMargin
                }
            }, root)
            tvSubTitle = ExtUtils.addToView(TextView(root.context).apply {
                id = View.generateViewId()
                setSingleLine()
                // A subtitle too long for the space between the title and the arrow is cut with an
                // ellipsis instead of wrapping.
                ellipsize = TextUtils.TruncateAt.END
                textDirection = View.TEXT_DIRECTION_LTR
                setTextSize(TypedValue.COMPLEX_UNIT_PX, sa.toPxf(30f))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }, subTitleContainer)
            ExtUtils.addToView(View(root.context).apply {
                id = View.generateViewId()
                setBackgroundColor(Color.parseColor("#DADADA"))
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, sa.toPx(2f)
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
            }, root)
        }

        fun setData(data: Data){
            // title() is an extension declared inside LoginType, so with(LoginType) brings it into
            // scope.
            tvTitle.text = with(LoginType) { data.type.title() }
            ImgLoader.load(data.type.icon).asBitmap().into(ivIcon)
            tvSubTitle.apply {
                text = data.subTitle()
                // Unbound entries show the fallback label in grey, and bound ones show their value
                // in black.
                setTextColor(if (data.isUnbind) Color.parseColor("#808080") else Color.BLACK)
            }
        }
    }

    private var itemClickListener: ((Data) -> Unit)? = null

    fun setItemClickListener(l: ((Data) -> Unit)){
        itemClickListener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHolder {
        // Each holder gets a fresh RelativeLayout, and VHolder sets its id, background and height
        // itself.
        return VHolder(RelativeLayout(parent.context), sizeAdapter)
    }

    override fun onBindViewHolder(holder: VHolder, position: Int) {
        holder.setData(list[position])
        holder.root.setOnClickListener {
            // The item is looked up again by the position captured at bind time; with no listener
            // set, a tap does nothing.
            itemClickListener?.invoke(list[position])
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    data class Data(
        val type: LoginType, private val subTitle: String?
    ){
        /**
         * Computed once at construction: null and "" both count as unbound, so Data(type, null)
         * and Data(type, "") both report true.
         */
        val isUnbind = subTitle.isNullOrEmpty()

        // Falls back to the "unbind" label when no account is bound
        fun subTitle(): String = ExtUtils.orNotEmpty(subTitle) {
            ExtUtils.resString("fpa__unbind")
        }
    }
}
