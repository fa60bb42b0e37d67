/*
 * Shows a scrolling list of CscInfo entries next to the code selector of an EditPhoneView, as a
 * child of a BasePopView. show adds at most one list, found through a shared view id, and dismiss
 * removes it. While the list is attached, layout and scroll callbacks on the pop view's
 * ViewTreeObserver call updatePosition. updatePosition sizes the list and places it below the
 * selector, or above it when the space below is too small. Tapping an entry writes it into the
 * phone field and removes the list.
 */
package com.obterex.sdk.platforms.fp_account.view.widget

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.`milavia`.sdk.base.utils.addToView
import com.`milavia`.sdk.base.utils.ifNull
import com.`milavia`.sdk.base.utils.removeSelf
import com.obterex.sdk.platforms.fp_account.data.Config
import com.obterex.sdk.platforms.fp_account.view.base.BasePopView
import com.obterex.sdk.platforms.fp_account.view.login.adapter.CscAdapter

import kotlin.math.max
import kotlin.math.min

class CscPopView private constructor(
    private val popView: BasePopView,
    private val vEditPhone: EditPhoneView,
    private val cscList: List<Config.CscInfo>,
) : RecyclerView(popView.context) {

    companion object {
        /**
         * Generated once and shared by every instance, so findViewById on the pop view can tell
         * whether a list is already shown.
         */
        private val VID = generateViewId()

        internal fun show(popView: BasePopView, vEditPhone: EditPhoneView, cscList: List<Config.CscInfo>) {
            // An empty list shows nothing. A new list is created only when none with VID exists,
            // so repeated calls never stack lists.
            if (cscList.isEmpty()) return
            popView.findViewById<View?>(VID).ifNull {
                CscPopView(popView, vEditPhone, cscList).addToView(popView)
            }
        }

        /**
         * Returns true only when a list was found and removed, so the caller can tell whether
         * anything was closed.
         */
        internal fun dismiss(popView: BasePopView): Boolean {
            val dropView: CscPopView? = popView.findViewById(VID)
            if (dropView != null) {
                dropView.dismiss()
                return true
            }
            return false
        }
    }

    /**
     * Keeps the observer registered on attach, so that same observer is unregistered on detach.
     */
    private var observer: ViewTreeObserver? = null

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { updatePosition() }

    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { updatePosition() }

    init {
        id = VID
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
        // The height of 1 is a placeholder. updatePosition sets the real size once the views have
        // been measured.
        layoutParams = RelativeLayout.LayoutParams(vEditPhone.width, 1)
        updatePosition()

        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = popView.toPxf(20F)
            setColor(Color.parseColor("#F5F4F4"))
            setStroke(popView.toPx(2F), Color.parseColor("#EDEDED"))
        }

        val curCscInfo = vEditPhone.cscInfo
        // This is -1 when the current code is not in the list.
        val showCscIndex = cscList.indexOfFirst { it.csc == curCscInfo.csc && it.name == curCscInfo.name }
        adapter = CscAdapter(cscList, showCscIndex, popView.getSizeAdapter()).apply {
            setItemClickListener {
                vEditPhone.setCscText(it)
                dismiss()
            }
        }

        // Posted so it runs after the adapter is set. It targets two rows past the selection,
        // clamped to the last index. For example, with 10 entries, an index of -1 gives position 2
        // and an index of 9 gives 9.
        post { scrollToPosition(min(cscList.size - 1, max(showCscIndex, 0) + 2)) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        popView.viewTreeObserver.also {
            it.addOnGlobalLayoutListener(layoutListener)
            it.addOnScrollChangedListener(scrollListener)
            observer = it
        }
        updatePosition()
    }

    override fun onDetachedFromWindow() {
        // An observer that is no longer alive throws on removal, so only a live one is cleaned up.
        observer?.also {
            (if (it.isAlive) it else null)?.also {
                it.removeOnGlobalLayoutListener(layoutListener)
                it.removeOnScrollChangedListener(scrollListener)
            }
        }
        observer = null
        super.onDetachedFromWindow()
    }

    private fun updatePosition() {
        // Returns early until the views have nonzero sizes.
        if (popView.width <= 0 || popView.height <= 0 || vEditPhone.width <= 0) return

        val csRect = Rect().also { vEditPhone.llCsc.getDrawingRect(it) }
        popView.offsetDescendantRectToMyCoords(vEditPhone.llCsc, csRect) //区号选择框位置
        val phRect = Rect().also { vEditPhone.getDrawingRect(it) }
        popView.offsetDescendantRectToMyCoords(vEditPhone, phRect) //输入框左边
        val mainRect = Rect().also { popView.getWindowVisibleDisplayFrame(it) }

        val t = IntArray(2).also { popView.getLocationOnScreen(it) }
        val p7 = popView.toPx(7)
        // These paddings cover the parts of the pop view that lie outside the visible display
        // frame. For example, a 2000px view at screen y 0 with a frame bottom of 1200 gives
        // paddingBottom = 800 + p7.
        val paddingTop = max(0, mainRect.top - t[1]) + p7
        val paddingBottom = popView.height - min(popView.height, mainRect.bottom- t[1]) + p7

        val availableBottom = (popView.height - paddingBottom - csRect.bottom - p7).coerceAtLeast(0)
        val availableTop = (csRect.top - p7 - paddingTop).coerceAtLeast(0)
        // Allows 80 units per entry, capped at 395.
        val maxHeight = min(
            cscList.size * popView.toPx(80),
            popView.toPx(395),
        )
        // show above the selector only when the space below is too small and the space above is larger
        val popInTop = availableBottom < min(maxHeight, popView.toPx(80)) && availableBottom < availableTop
        // The height is kept at least 1 even when no space is left.
        val usefulHeight = min(maxHeight, if (popInTop) availableTop else availableBottom).coerceAtLeast(1)

        val width = min(vEditPhone.width, popView.width)
        // The left edge follows the phone field and is clamped so the list stays inside the pop
        // view.
        val finalLeft = phRect.left.coerceIn(0, (popView.width - width))
        val finalTop = if (popInTop) csRect.top - p7 - usefulHeight else csRect.bottom + p7

        val lp: RelativeLayout.LayoutParams = layoutParams as RelativeLayout.LayoutParams
        // Assigning layoutParams requests a new layout, which fires the global layout listener
        // again. Writing them only when a value has changed stops that loop.
        if (lp.width != width || lp.height != usefulHeight || lp.leftMargin != finalLeft || lp.topMargin != finalTop) {
            lp.width = width
            lp.height = usefulHeight
            lp.leftMargin = finalLeft
            lp.topMargin = finalTop
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams = lp
        }
    }

    private fun dismiss() {
        this.removeSelf()
    }

}
