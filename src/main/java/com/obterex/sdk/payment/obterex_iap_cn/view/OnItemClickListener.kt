/*
 * Declares the row-tap callback that FPPayItemAdapter hands to each button holder.
 */
package com.obterex.sdk.payment.obterex_iap_cn.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

interface OnItemClickListener {
    fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int);
}
