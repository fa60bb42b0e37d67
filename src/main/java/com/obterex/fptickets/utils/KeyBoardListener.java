/*
 * Once registered, the listener receives every global layout pass of the decor view and measures
 * how much of the window the visible frame leaves out. It reports only changes in the keyboard's
 * state or height. The listener is added to the view tree observer on the first registration and
 * removed on unregistration.
 */
package com.obterex.fptickets.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's window for the soft keyboard: when the visible part of the window
 * shrinks by more than a quarter of its height the keyboard counts as shown, with that height.
 */
public class KeyBoardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private final View mRootView;
    private OnKeyBoardChangeListener mListener;
    private boolean mShown;
    private int mHeight;

    public KeyBoardListener(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
    }

    public void registerKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
        // The layout listener is added only on the first registration. A later call just swaps the
        // callback, without adding the layout listener twice.
        if (mListener == null) {
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        mListener = listener;
    }

    public void unRegisterKeyBoardChangeListener() {
        if (mListener != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mListener = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        if (mListener == null) {
            return;
        }
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int total = mRootView.getHeight();
        // For example, a decor height of 2000 with a visible bottom of 1200 gives covered = 800.
        // That is more than 2000 / 4 = 500, so the keyboard counts as shown.
        int covered = total - visible.bottom;
        boolean shown = total > 0 && covered > total / 4;
        // A shown keyboard is reported again when its height changes, not only when it first
        // appears.
        if (shown && (!mShown || covered != mHeight)) {
            mShown = true;
            mHeight = covered;
            mListener.keyBoardShow(covered);
        } else if (!shown && mShown) {
            mShown = false;
            // The hide callback receives the last height that was shown. That height is then
            // reset.
            mListener.keyBoardHide(mHeight);
            mHeight = 0;
        }
    }
}
