package com.eldanex.appui.gamecontrol.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldanex.appui.gamecontrol.callback.OnCustomViewTouchCallBack;

/**
 * A game pad button the layout editor lets the player drag. Dragging moves the view through its
 * left and top margins, kept inside the parent, and reports the new bounds so the editor can
 * tell whether it is over the delete button. A view dropped while marked for deletion is hidden
 * (the editor saves a hidden view as deleted).
 */
public class CustomView extends ImageView {
    private OnCustomViewTouchCallBack mOnCustomViewTouchCallBack;
    private boolean mCanDelete;
    private float mLastRawX;
    private float mLastRawY;

    public CustomView(Context context) {
        this(context, null);
    }

    public CustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCustomViewTouchCallBack(OnCustomViewTouchCallBack onCustomViewTouchCallBack) {
        mOnCustomViewTouchCallBack = onCustomViewTouchCallBack;
    }

    /**
     * Set by the editor while the view overlaps its delete button.
     */
    public void setCanDelete(boolean canDelete) {
        mCanDelete = canDelete;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastRawX = event.getRawX();
                mLastRawY = event.getRawY();
                mCanDelete = false;
                if (mOnCustomViewTouchCallBack != null) {
                    mOnCustomViewTouchCallBack.onTouchDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - mLastRawX);
                int dy = (int) (event.getRawY() - mLastRawY);
                mLastRawX = event.getRawX();
                mLastRawY = event.getRawY();
                moveBy(dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCanDelete) {
                    setVisibility(View.GONE);
                    mCanDelete = false;
                }
                if (mOnCustomViewTouchCallBack != null) {
                    mOnCustomViewTouchCallBack.onTouchUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveBy(int dx, int dy) {
        if (!(getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int left = params.leftMargin + dx;
        int top = params.topMargin + dy;
        // Kept inside the parent, so a button cannot be dragged off screen.
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            left = Math.max(0, Math.min(left, parent.getWidth() - getWidth()));
            top = Math.max(0, Math.min(top, parent.getHeight() - getHeight()));
        }
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
        if (mOnCustomViewTouchCallBack != null) {
            mOnCustomViewTouchCallBack.onTouchMove(this, left, top, left + getWidth(), top + getHeight());
        }
    }
}
