/*
 * Shows a toast by adding itself, full size, to the activity's content view on the main thread,
 * then schedules its own removal after the given time. Calling show again adds it anew, and the
 * new removal task replaces the pending one.
 */
package com.milavia.sdk.base.widget.toast;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

/**
 * A toast drawn in the activity's content for a while, then removed. It does not take touches.
 */
public class FunToastView extends LinearLayout {

    private static final long DEFAULT_DURATION = 2000L;

    protected FunSizeAdapter mSizeAdapter;

    private Runnable mRemoveTask;

    public FunToastView(Context context) {
        super(context);
        // Uses the same design canvas as the SDK's full-screen views, chosen by the current
        // orientation.
        mSizeAdapter = FunSizeAdapter.isLandscape()
                ? FunSizeAdapter.obtain(1334, 750, true)
                : FunSizeAdapter.obtain(750, 1334, false);
        // Not clickable or focusable, so touches fall through to the views below.
        setClickable(false);
        setFocusable(false);
    }

    public void show() {
        show(DEFAULT_DURATION);
    }

    public void show(final long durationMs) {
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                ViewGroup content = FunViewManager.getActivityContentView();
                // With no activity content view to draw in, the toast is dropped.
                if (content == null) {
                    return;
                }
                // Detaching first lets show be called again while the toast is up; adding a view
                // that already has a parent would throw IllegalStateException.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(FunToastView.this);
                }
                content.addView(FunToastView.this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mRemoveTask = new Runnable() {
                    @Override
                    public void run() {
                        // Only the latest removal task acts. If show ran again, an older delayed
                        // task finds itself replaced and leaves the toast alone, so the toast
                        // stays for the full new duration.
                        if (mRemoveTask != this) {
                            return;
                        }
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(FunToastView.this);
                        }
                    }
                };
                ThreadUtil.runOnUI(mRemoveTask, durationMs);
            }
        });
    }
}
