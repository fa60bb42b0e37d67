// Stand-in for EasyFloat (com.lzf.easyfloat), which Maven Central does not serve: shows a layout as a
// draggable float over an activity's window and reports its life and drags to OnFloatCallbacks.
package com.lzf.easyfloat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnDisplayHeight;
import com.lzf.easyfloat.interfaces.OnFloatAnimator;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.HashMap;
import java.util.Map;

public final class EasyFloat {
    static final String DEFAULT_TAG = "com.lzf.easyfloat.default";
    private static final Map<String, FloatLayout> sFloats = new HashMap<>();

    private EasyFloat() {
    }

    public static Builder with(@NonNull Activity activity) {
        return new Builder(activity);
    }

    /** Removes the float with the tag (null: the untagged one); force has no exit animation to skip. */
    public static void dismiss(@Nullable String tag, boolean force) {
        FloatLayout floatLayout = sFloats.remove(tagOrDefault(tag));
        if (floatLayout != null) {
            floatLayout.remove();
        }
    }

    /** The layout view of the untagged float, or null when none is shown. */
    @Nullable
    public static View getFloatView() {
        FloatLayout floatLayout = sFloats.get(DEFAULT_TAG);
        return floatLayout != null ? floatLayout.getLayoutView() : null;
    }

    /** Moves and resizes the float with the tag; -1 keeps that value. */
    public static void updateFloat(@Nullable String tag, int x, int y, int width, int height) {
        FloatLayout floatLayout = sFloats.get(tagOrDefault(tag));
        if (floatLayout != null) {
            floatLayout.update(x, y, width, height);
        }
    }

    private static String tagOrDefault(String tag) {
        return tag != null ? tag : DEFAULT_TAG;
    }

    public static final class Builder {
        private final Activity mActivity;
        private final FloatConfig mConfig = new FloatConfig();
        private int mLayoutId;
        private OnInvokeView mInvokeView;
        private OnFloatCallbacks mCallbacks;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setLayout(int layoutId, @Nullable OnInvokeView invokeView) {
            mLayoutId = layoutId;
            mInvokeView = invokeView;
            return this;
        }

        public Builder setLocation(int x, int y) {
            mConfig.x = x;
            mConfig.y = y;
            return this;
        }

        public Builder setDisplayHeight(@NonNull OnDisplayHeight displayHeight) {
            mConfig.displayHeight = displayHeight;
            return this;
        }

        public Builder setBorder(int left, int top, int right, int bottom) {
            mConfig.hasBorder = true;
            mConfig.borderLeft = left;
            mConfig.borderTop = top;
            mConfig.borderRight = right;
            mConfig.borderBottom = bottom;
            return this;
        }

        public Builder setImmersionStatusBar(boolean immersionStatusBar) {
            mConfig.immersionStatusBar = immersionStatusBar;
            return this;
        }

        public Builder setSidePattern(@NonNull SidePattern sidePattern) {
            mConfig.sidePattern = sidePattern;
            return this;
        }

        public Builder setAnimator(@Nullable OnFloatAnimator animator) {
            return this;
        }

        public Builder registerCallbacks(@Nullable OnFloatCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        /**
         * Inflates the layout over the activity's window at the set location. A float with the same tag
         * already shown is kept, and the callbacks hear that this one was not created.
         */
        public void show() {
            if (mLayoutId == 0) {
                fail("No layout set");
                return;
            }
            // Every float is stored under the default tag here, so only one can be shown at a
            // time, and dismiss, getFloatView and updateFloat find it with a null tag.
            if (sFloats.containsKey(DEFAULT_TAG)) {
                fail("A float with this tag is already shown");
                return;
            }
            ViewGroup window = (ViewGroup) mActivity.getWindow().getDecorView();
            FloatLayout floatLayout = new FloatLayout(mActivity, mConfig, mCallbacks);
            View layoutView = LayoutInflater.from(mActivity).inflate(mLayoutId, floatLayout, false);
            floatLayout.addView(layoutView);
            window.addView(floatLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            floatLayout.setX(mConfig.x);
            floatLayout.setY(mConfig.y);
            sFloats.put(DEFAULT_TAG, floatLayout);
            if (mInvokeView != null) {
                mInvokeView.invoke(layoutView);
            }
            if (mCallbacks != null) {
                mCallbacks.createdResult(true, null, layoutView);
                mCallbacks.show(layoutView);
            }
        }

        private void fail(String msg) {
            if (mCallbacks != null) {
                mCallbacks.createdResult(false, msg, null);
            }
        }
    }

    static final class FloatConfig {
        int x;
        int y;
        boolean hasBorder;
        int borderLeft;
        int borderTop;
        int borderRight;
        int borderBottom;
        boolean immersionStatusBar;
        SidePattern sidePattern = SidePattern.DEFAULT;
        OnDisplayHeight displayHeight;
    }
}
