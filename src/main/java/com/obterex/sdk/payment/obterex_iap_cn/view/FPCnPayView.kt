/*
 * Builds the large payment dialog: a toolbar with the product name, the price, and a two-column
 * grid of supported payment methods whose first, full-width item is the last-used or recommended
 * one. The confirm button logs a BI click, drops fast repeat taps and passes the adapter's
 * selected pay type to the callback. Closing opens a small confirm dialog. In it, continuing only
 * logs, while leaving reports failure -1 and closes every view in GROUP_ID, the group both dialogs
 * are registered under.
 */
package com.obterex.sdk.payment.obterex_iap_cn.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.interfaces.Callback
import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.base.utils.FunViewManager
import com.`milavia`.sdk.widget.DialogData
import com.`milavia`.sdk.widget.FPLargeDialog
import com.`milavia`.sdk.widget.FPSmallDialog
import com.`milavia`.sdk.widget.MarginConfig
import com.`milavia`.sdk.widget.MarginData
import com.`milavia`.sdk.widget.OnDialogCall
import com.`milavia`.sdk.widget.module.ToolBarData
import com.obterex.sdk.payment.obterex_iap_cn.FPPayment
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPurchaseInfo
import com.obterex.sdk.payment.obterex_iap_cn.bean.PayTypeEnum
import com.obterex.sdk.payment.obterex_iap_cn.bi.BiManager
import com.obterex.sdk.payment.obterex_iap_cn.utils.FPClickUtils
import com.obterex.sdk.payment.obterex_iap_cn.utils.Tools

class FPCnPayView(context: Context, purchaseInfo: FPPurchaseInfo, callback: Callback<PayTypeEnum>) :
    FPLargeDialog<FPCnPayView>(context) {
    companion object {
        const val GROUP_ID = "fp-api-cn"

        @JvmStatic
        fun show(purchaseInfo: FPPurchaseInfo, callback: Callback<PayTypeEnum>) {
            FPCnPayView(FunSdk.getActivity(), purchaseInfo, callback).show()
        }
    }

    init {
        bgWidth = toPx(901, 640);
        bgHeight = toPx(600, 620);

        // getPayList puts the recommended or last-used method at position 0, which the span lookup
        // below widens to both columns.
        val adapter = FPPayItemAdapter(sizeAdapter, purchaseInfo)
        adapter.updateData(getPayList())
        setGroupAndViewId(GROUP_ID, this::class.java.name)
        dialogData = (
            DialogData(
                ToolBarData(purchaseInfo.productName), "", null, "确认支付",
            )
        )
        val marginData = MarginData(28f, 35f)
        val dialogMarginConfig = MarginConfig(marginData).apply {
            contentMarginTop = MarginData(87f, 97f)
            contentMarginBottom = MarginData(20f)
        }
        marginConfig = dialogMarginConfig

        setOnDialogCall(object : OnDialogCall {
            override fun onDetached() {
            }

            override fun clicked(isPositive: Boolean): Boolean {
                BiManager.paymentViewClick(purchaseInfo, "Confirm_payment")
                // The BI event goes out before the fast-click check, so rejected repeat taps are
                // still logged.
                if (FPClickUtils.isFastClick()) return false
                callback.callback(adapter.getSelectPayType())
                return false
            }

            override fun onBack(): Boolean {
                return false
            }

            override fun onClose(): Boolean {
                BiManager.paymentViewClick(purchaseInfo, "Close")
                // Cancellation is not reported here; in this code onFail is called only from the
                // confirm dialog's leave button.
                showPayCloseConfirmView(purchaseInfo, callback)
                return false
            }

        })
        val priceLayout = RelativeLayout(context).apply {
            id = FunResUtil.generateViewId()
            val priceTv = TextView(this@FPCnPayView.context).apply {
                id = FunResUtil.generateViewId()
                gravity = Gravity.CENTER
                setSingleLine()
                setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(40).toFloat())
                setTextColor(Color.parseColor("#FF5A00"))
                val lp = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                layoutParams = lp
                // The price is divided by 100 and shown with two decimals, so 648 becomes ¥6.48.
                text = "¥${String.format("%.2f", purchaseInfo.price / 100f)}"
            }
            addView(priceTv)

            addView(RecyclerView(this@FPCnPayView.context).apply {
                clipToPadding = false
                setHasFixedSize(true)
                itemAnimator = null
                overScrollMode = View.OVER_SCROLL_NEVER
                val gridLayoutManager = GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false)
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The first item takes both spans and gets a row of its own; the rest pair
                        // up, e.g. five items give rows [0], [1, 2], [3, 4].
                        if (position == 0) {
                            return 2
                        }
                        return 1
                    }

                }
                layoutManager = gridLayoutManager
                layoutParams = RelativeLayout.LayoutParams(
                    toPx(805, 580),
                    RelativeLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    topMargin = toPx(10, 15)
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                    addRule(RelativeLayout.BELOW, priceTv.id)
                }
                this.adapter = adapter
                val mItemSpace = toPx(25, 20)//spacing
                val mLineSpace = toPx(10, 15)
                addItemDecoration(object : RecyclerView.ItemDecoration() {

                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // Views being removed report NO_POSITION and get no offsets.
                        val position: Int = parent.getChildAdapterPosition(view) // item position
                        if (position != RecyclerView.NO_POSITION) {
                            val lookup = gridLayoutManager.spanSizeLookup
                            val spanCount = gridLayoutManager.spanCount
                            val column: Int = lookup.getSpanIndex(position, spanCount)
                            val spanSize = lookup.getSpanSize(position)
                            // row is the span group index, so the full-width item is row 0 and the
                            // first pair is row 1.
                            val row: Int = lookup.getSpanGroupIndex(position, spanCount)
                            //item 水平方向
                            outRect.left = mItemSpace * column / spanCount
                            outRect.right = mItemSpace - (column + spanSize) * mItemSpace / spanCount
                            //第一行没有top，后面的都有
                            if (row > 0) {
                                outRect.top = mLineSpace
                            }
                        }
                    }
                })
            })
        }
        setContentLayout(priceLayout)
    }

    /**
     * The type whose code equals the last-used type's code, or the game's payRecommend when
     * nothing is stored, moves to the front with a tag; the others keep supportPayList order. A
     * stored type missing from supportPayList leaves every item untagged, with no fallback to
     * payRecommend. Each match is inserted at index 0, so with duplicate codes the last one ends
     * first.
     */
    private fun getPayList(): List<FPPayButtonData> {
        val lastPayType: PayTypeEnum? = Tools.getLastPayType()
        val recommend: Int = lastPayType?.code ?: FPPayment.getGameInfo().payRecommend
        // The tag reads "last used" for a stored type, else "recommended".
        val recommendText = if (lastPayType != null) "上次使用" else "推荐"
        return arrayListOf<FPPayButtonData>().apply {
            FPPayment.supportPayList.forEach {
                if (it.code == recommend) {
                    add(0, FPPayButtonData(it, recommendText))
                } else {
                    add(FPPayButtonData(it))
                }
            }
        }
    }

    /**
     * Logs the show event before building the dialog; on leave, failure is reported before the
     * group's views are closed, so the callback runs while the pay dialog is still open.
     */
    private fun showPayCloseConfirmView(purchaseInfo: FPPurchaseInfo, callback: Callback<PayTypeEnum>) {
        BiManager.closeViewShow(purchaseInfo)
        FPSmallDialog<Nothing>(context).apply {
            setGroupAndViewId(GROUP_ID, "fp-dialog");
            dialogData = (
                DialogData(
                    ToolBarData("提示"),
                    "你离你的宝贝还差一步之遥，真的要放弃吗？",
                    "狠心离开",
                    "继续支付",
                )
            )
            setOnClicked { isPositiveBtn ->
                if (isPositiveBtn) {
                    BiManager.closeViewClick(purchaseInfo, "continue_pay")
                    return@setOnClicked true
                }
                callback.onFail(-1, "pay cancel")
                BiManager.closeViewClick(purchaseInfo, "leave_page")
                FunViewManager.closeAllView(GROUP_ID)

                return@setOnClicked false
            }
            show()
        }

    }

    /**
     * Fixed scaled size of 580 by 90 for the confirm button, centred horizontally with bigBtnM on
     * both sides.
     */
    override fun getBigBtn(btnHeight: Int, bigBtnM: Int, vBg: View): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(toPx(580), toPx(90)).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL, vBg.id)
            marginStart = bigBtnM
            marginEnd = bigBtnM
        }

    }

}
