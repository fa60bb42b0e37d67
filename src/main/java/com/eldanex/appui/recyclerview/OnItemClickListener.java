package com.eldanex.appui.recyclerview;

import android.view.View;

/**
 * The position is the layout position and may lag the data during updates.
 */
public interface OnItemClickListener {
    /**
     * 元素点击回调
     *
     * @param view 被点击的控件
     * @param position   当前已经转换为getLayoutPosition
     */
    void onItemClick(View view, int position);
}
