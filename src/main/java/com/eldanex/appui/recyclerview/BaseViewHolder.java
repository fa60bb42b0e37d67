/*
 * View holder that caches child view lookups and forwards clicks and long clicks on the whole row
 * to listeners set by the adapter, passing the holder's layout position.
 */
package com.eldanex.appui.recyclerview;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private SparseArray<View> mViewSparseArray;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }


    /**
     * Creates the cache on first use and stores each lookup by id. A view that is not found is
     * stored as null, so it is looked up again on the next call. The cast is unchecked, so the
     * caller's type must match the view.
     */
    public <T extends View> T findViewById(int viewId) {
        if (mViewSparseArray == null) {
            mViewSparseArray = new SparseArray<>();
        }
        View view = mViewSparseArray.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViewSparseArray.put(viewId, view);
        }
        return (T) view;
    }


    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    @Override
    public void onClick(View view) {
        int position = getLayoutPosition();
        // getLayoutPosition reflects the latest layout pass, which can differ from the adapter
        // position while updates are pending.
        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(view,position);
    }

    @Override
    public boolean onLongClick(View view) {
        int position = 0;
        if (mOnItemLongClickListener != null) {
            position = getLayoutPosition();
            return mOnItemLongClickListener.onItemLongClick(view,position);
        }
        // Returning false when no listener is set leaves the long click unconsumed.
        return false;
    }
}
