/*
 * Backs a RecyclerView list of payment-method buttons in which exactly one row counts as selected.
 * updateData copies a new list into the adapter's own list, and onBindViewHolder tells each holder
 * whether its row is the selected one. A tap reports the row's type to BiManager and then moves
 * the selection. The selected index is the only state shared by the click path, binding and
 * getSelectPayType, so callers read the chosen PayTypeEnum through getSelectPayType after the user
 * taps.
 */
package com.obterex.sdk.payment.obterex_iap_cn.view

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPurchaseInfo
import com.obterex.sdk.payment.obterex_iap_cn.bean.PayTypeEnum
import com.obterex.sdk.payment.obterex_iap_cn.bi.BiManager

internal class FPPayItemAdapter(
    val mSizeAdapter: FunSizeAdapter,
    val purchaseInfo: FPPurchaseInfo
) :
    RecyclerView.Adapter<FPPayButtonVH>() {
    /**
     * Starts at 0, so the first row is selected until the user taps another.
     */
    private var mLastSelectedPosition = 0
    private var mDateList: MutableList<FPPayButtonData> = ArrayList();
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FPPayButtonVH {
        var rl = RelativeLayout(parent.context);
        var vh = FPPayButtonVH(rl, mSizeAdapter);
        vh.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                if (position == RecyclerView.NO_POSITION) {
                    return
                }
                // Reporting errors are swallowed so that a failing report never blocks the
                // selection update below.
                try {
                    var type = mDateList[position].payType.biType
                    BiManager.paymentViewClick(purchaseInfo, type)
                } catch (e: Throwable) {
                }
                updateSelectStatus(position)
            }

        })
        return vh;
    }

    fun getSelectPayType(): PayTypeEnum {
        // With an empty list this lookup throws, since the index is then 0 and there is no row 0.
        return mDateList[mLastSelectedPosition].payType
    }

    private fun updateSelectStatus(selectedPosition: Int) {
        // Both the old and the new row are notified so that the old one redraws as unselected;
        // tapping the selected row notifies it twice.
        notifyItemChanged(mLastSelectedPosition);
        mLastSelectedPosition = selectedPosition;
        notifyItemChanged(mLastSelectedPosition);
    }

    override fun onBindViewHolder(holder: FPPayButtonVH, position: Int) {
        holder.bindView(mDateList[position], position == mLastSelectedPosition);
    }

    override fun getItemCount(): Int {
        return mDateList.size;
    }

    fun updateData(list: List<FPPayButtonData>?) {
        mDateList.clear()
        if (!list.isNullOrEmpty()) {
            mDateList.addAll(list)
        }
        // Keeps the index in range: with row 3 selected and a new list of 2 items, the selection
        // falls back to row 0.
        if (mLastSelectedPosition >= mDateList.size) {
            mLastSelectedPosition = 0
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // onCreateViewHolder ignores viewType, so although the first row gets type 1 and the rest
        // type 2, every row uses the same holder layout.
        if (position == 0) {
            return 1;
        }
        return 2;
    }
}
