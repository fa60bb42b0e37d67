package com.eldanex.appui.recyclerview;

import android.view.View;

/**
 * Returning true consumes the long click.
 */
public interface OnItemLongClickListener {
    /**
     * 长按元素回调
     *
     * @param view 被长按的view
     * @param position   当前已经转换为getLayoutPosition
     */
    boolean onItemLongClick(View view, int position);
}
