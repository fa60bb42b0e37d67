/*
 * ListUpdateCallback that turns differ results into the adapter's range notifications. On an
 * insertion it first scrolls the RecyclerView to the inserted position when that position is 0 or
 * lies outside the completely visible range.
 */
package com.eldanex.appui.recyclerview;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class ObreVoListUpdateCallback implements ListUpdateCallback {
    private final RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;

    public ObreVoListUpdateCallback(RecyclerView recyclerView, @NonNull RecyclerView.Adapter adapter) {
        this.mAdapter = adapter;
        this.mRecyclerView = recyclerView;
    }

    public void onInserted(int position, int count) {
        // Example: with items 5 to 12 fully visible, an insert at 20 scrolls to 20 and an insert
        // at 7 does not; an insert at 0 always scrolls.
        if (position == 0 || !positionInRecyclerview(mRecyclerView, position)) {
            mRecyclerView.scrollToPosition(position);
        }
        this.mAdapter.notifyItemRangeInserted(position, count);
    }

    public void onRemoved(int position, int count) {
        this.mAdapter.notifyItemRangeRemoved(position, count);
    }

    public void onMoved(int fromPosition, int toPosition) {
        this.mAdapter.notifyItemMoved(fromPosition, toPosition);
    }

    public void onChanged(int position, int count, Object payload) {
        this.mAdapter.notifyItemRangeChanged(position, count, payload);
    }

    /**
     * 判断指定position 是否包含在RecyclerView对应的可视区域中.
     *
     * @param recyclerView
     * @param position
     * @return 包含则是true，不包含则为false
     */
    private boolean positionInRecyclerview(RecyclerView recyclerView, int position) {
        // point.x holds the first and point.y the last completely visible position, and both ends
        // of the range count as visible.
        Point point = getRecyclerFirstLastPosition(recyclerView);
        if (position <= point.y && position >= point.x) {
            return true;
        }
        return false;
    }


    private Point getRecyclerFirstLastPosition(RecyclerView recyclerView) {
        int firstItemPositon = 0;
        int lastItemPositon = 0;
        // Without a RecyclerView, and for layout managers of neither handled type, the range is 0
        // to 0.
        if (recyclerView == null) {
            return new Point();
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // When no item is completely visible, both calls return RecyclerView.NO_POSITION (-1),
            // so any insert position counts as outside.
            firstItemPositon = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            lastItemPositon = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            StaggeredGridLayoutManager staggeredGridLayoutManager = ((StaggeredGridLayoutManager) layoutManager);
            int[] firstItemPos = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(firstItemPos);
            int[] lastItemPos = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastItemPos);
            // Takes the first span's first position and the last span's last position; with two
            // spans, firsts [3, 4] and lasts [9, 10] give the range 3 to 10.
            firstItemPositon = firstItemPos.length > 0 ? firstItemPos[0] : 0;
            lastItemPositon = lastItemPos.length > 0 ? lastItemPos[lastItemPos.length - 1] : 0;
        }

        return new Point(firstItemPositon, lastItemPositon);
    }
}
