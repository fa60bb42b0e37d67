/*
 * Receives a window-pane rectangle through setWindowPane and folds it into the padding on every
 * measure pass. The padding from the inflated layout is captured once and acts as the minimum.
 * Each onMeasure starts again from it, so padding added for an earlier pane is not carried
 * forward.
 */
package com.game.yimo.announcement.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.game.yimo.R;
import com.game.yimo.ui.WindowPaneLayout;

/**
 * Pads its content so the announcement panel stays inside the window pane.
 * Top and bottom padding always follow the pane; left and right padding are
 * only applied when the centered panel would reach past the pane.
 */
public final class AnnouncementLayout extends ConstraintLayout implements WindowPaneLayout {

    /**
     * Empty until setWindowPane is called; while it is empty, only the original padding is used.
     */
    private final Rect windowPane = new Rect();
    private final Rect originalPadding = new Rect();

    public AnnouncementLayout(Context context) {
        this(context, null);
    }

    public AnnouncementLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnouncementLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        originalPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void setWindowPane(Rect pane) {
        // A layout is requested only when the pane actually changes, so repeated identical calls
        // do nothing.
        if (!windowPane.equals(pane)) {
            windowPane.set(pane);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        Rect window = new Rect(0, 0, width, height);
        int left = originalPadding.left;
        int top = originalPadding.top;
        int right = originalPadding.right;
        int bottom = originalPadding.bottom;
        View panel = findViewById(R.id.announcement_panel);
        // intersect also shrinks window to its overlap with the pane, so the later comparisons use
        // the clipped rectangle; when there is no overlap, the original padding stays.
        if (!windowPane.isEmpty() && window.intersect(windowPane) && panel != null) {
            LayoutParams panelParams = (LayoutParams) panel.getLayoutParams();
            int availableWidth = Math.max(0, width - left - right);
            // Predicts the panel's edges from its percent width. Example: with width 1000, no side
            // padding and 0.8, the start is 100 and the end is 900. A pane whose left edge is 150
            // puts the start outside it, so left padding becomes 150 and right padding becomes
            // 1000 minus the pane's right edge.
            float centeredStart = left + (availableWidth * (1f - panelParams.matchConstraintPercentWidth) / 2f);
            float centeredEnd = width - right - (availableWidth * (1f - panelParams.matchConstraintPercentWidth) / 2f);
            if (centeredStart < window.left || centeredEnd > window.right) {
                left = Math.max(left, window.left);
                right = Math.max(right, width - window.right);
            }
            top = Math.max(top, window.top);
            bottom = Math.max(bottom, height - window.bottom);
        }
        // setPadding is called only when a value differs, which avoids a needless layout request
        // from inside measure.
        if (left != getPaddingLeft() || top != getPaddingTop()
            || right != getPaddingRight() || bottom != getPaddingBottom()) {
            super.setPadding(left, top, right, bottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
