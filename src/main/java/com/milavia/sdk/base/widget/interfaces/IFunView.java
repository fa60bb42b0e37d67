package com.milavia.sdk.base.widget.interfaces;

import android.view.View;

import com.milavia.sdk.base.utils.FunSizeAdapter;

/**
 * A full-screen SDK view that FunViewManager shows in the activity's content, found by group
 * and view id. Sizes are given in design units and scaled by the view's FunSizeAdapter.
 */
public interface IFunView {

    View viewImpl();

    void hideGone();

    void hideInvisible();

    void show();

    void setSizeAdapter(FunSizeAdapter adapter);

    void setDesignSize(int designWidth, int designHeight);

    void setDesignSize(int horWidth, int horHeight, int verWidth, int verHeight);

    FunSizeAdapter getSizeAdapter();

    float realScale();

    float scaleFactor();

    int realSize(float size);

    int toPx(float size);

    float realSizeF(float size);

    float toPxf(float size);

    default int realSize(int size) {
        return realSize((float) size);
    }

    /** Design units to pixels; WRAP_CONTENT and MATCH_PARENT pass through (PhoneLoginView's button height). */
    default int toPx(int size) {
        return size < 0 ? size : toPx((float) size);
    }

    default float realSizeF(int size) {
        return realSizeF((float) size);
    }

    default float toPxf(int size) {
        return toPxf((float) size);
    }

    int scWidth();

    int scHeight();

    String getViewId();

    String getGroupId();

    IFunView setGroupAndViewId(String groupId, String viewId);

    IFunView setCancelable(boolean cancelable);

    boolean isCancelable();

    /** Whether FunViewManager.cleanAllViews() may close it. **/
    boolean canByCleanAllViews();

    IFunView setOnCloseListener(OnFunViewCloseListener closeListener);

    boolean isAttached();

    boolean isDetached();

    void closeCurrentView();

    /** True when the view handled the back key itself. **/
    boolean onBackPressed(Object value);

    @Deprecated
    void setAxureSize(int width, int height);

    interface OnFunViewCloseListener {
        void onClosed(IFunView view);
    }
}
