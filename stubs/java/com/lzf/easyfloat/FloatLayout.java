// Part of the EasyFloat stand-in (com.lzf.easyfloat is not served by Maven Central): the frame that holds a
// float's layout over the window, moves it with the finger and tells the callbacks.
package com.lzf.easyfloat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.utils.DisplayUtils;

@SuppressLint("ViewConstructor")
final class FloatLayout extends FrameLayout {
    private final EasyFloat.FloatConfig mConfig;
    private final OnFloatCallbacks mCallbacks;
    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    FloatLayout(Context context, EasyFloat.FloatConfig config, OnFloatCallbacks callbacks) {
        super(context);
        mConfig = config;
        mCallbacks = callbacks;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    View getLayoutView() {
        return getChildAt(0);
    }

    void remove() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (mCallbacks != null) {
            mCallbacks.dismiss();
        }
    }

    void update(int x, int y, int width, int height) {
        if (x != -1) {
            setX(x);
        }
        if (y != -1) {
            setY(y);
        }
        if (width != -1 || height != -1) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (width != -1) {
                params.width = width;
            }
            if (height != -1) {
                params.height = height;
            }
            setLayoutParams(params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mCallbacks != null) {
            mCallbacks.touchEvent(getLayoutView(), event);
        }
        return super.dispatchTouchEvent(event);
    }

    // Takes the touches from the layout's views once the finger moved far enough to be a drag.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mDragging && dx * dx + dy * dy > mTouchSlop * mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    setX(clamp(mDownX + dx, left(), right() - getWidth()));
                    setY(clamp(mDownY + dy, top(), bottom() - getHeight()));
                    if (mCallbacks != null) {
                        mCallbacks.drag(getLayoutView(), event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // The float jumps to the nearer side at once and only this one side pattern is
                    // handled, whereas EasyFloat slides the float there with an animation and
                    // reports the drag's end when it stops.
                    if (mConfig.sidePattern == SidePattern.RESULT_HORIZONTAL) {
                        boolean toLeft = getX() + getWidth() / 2f <= (left() + right()) / 2f;
                        setX(toLeft ? left() : right() - getWidth());
                    }
                    if (mCallbacks != null) {
                        mCallbacks.dragEnd(getLayoutView());
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    private int left() {
        return mConfig.hasBorder ? mConfig.borderLeft : 0;
    }

    private int right() {
        return mConfig.hasBorder ? mConfig.borderRight : ((View) getParent()).getWidth();
    }

    private int top() {
        int top = mConfig.hasBorder ? mConfig.borderTop : 0;
        return mConfig.immersionStatusBar ? top : Math.max(top, DisplayUtils.INSTANCE.statusBarHeight(getContext()));
    }

    private int bottom() {
        int bottom = mConfig.hasBorder ? mConfig.borderBottom : ((View) getParent()).getHeight();
        return mConfig.displayHeight != null
                ? Math.min(bottom, mConfig.displayHeight.getDisplayRealHeight(getContext())) : bottom;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }
}
