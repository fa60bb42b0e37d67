package com.milavia.sdk.base.widget.fun_view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.interfaces.IFunView;

/**
 * Base of the SDK's full-screen views: a RelativeLayout that FunViewManager adds to the
 * activity's content. It blocks touches to what lies below unless isAllowClickThrough().
 * Sizes default to a 750x1334 (portrait) or 1334x750 (landscape) design canvas.
 */
public abstract class FunViewGroup<T extends FunViewGroup<T>> extends RelativeLayout implements IFunView {

    protected boolean isLandscape = false;

    private FunSizeAdapter mSizeAdapter;
    private String mViewId;
    private String mGroupId;
    private boolean mIsCancelable = false;
    private boolean mIsAttached = false;
    private boolean mIsDetached = false;
    private OnFunViewCloseListener mCloseListener;

    public FunViewGroup(Context context) {
        super(context);
        doFirst();
        setDesignSize(1334, 750, 750, 1334);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * Runs first in the constructor; reads the orientation. Subclasses may add set-up that must
     * precede everything else (call super).
     */
    protected void doFirst() {
        isLandscape = getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }

    /** Called when the view is attached to the window. **/
    protected void onAttached() {
    }

    /** Called when the view is detached from the window. **/
    protected void onDetached() {
    }

    /** False (default) keeps touches from reaching the views below. **/
    protected boolean isAllowClickThrough() {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
        mIsDetached = false;
        onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;
        mIsDetached = true;
        onDetached();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        return handled || !isAllowClickThrough();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T viewImpl() {
        return (T) this;
    }

    @Override
    public void hideGone() {
        setVisibility(GONE);
    }

    @Override
    public void hideInvisible() {
        setVisibility(INVISIBLE);
    }

    /** Makes it visible; FunViewManager.showView attaches it. **/
    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void setSizeAdapter(FunSizeAdapter adapter) {
        mSizeAdapter = adapter;
    }

    @Override
    public void setDesignSize(int designWidth, int designHeight) {
        setDesignSize(designWidth, designHeight, designWidth, designHeight);
    }

    @Override
    public void setDesignSize(int horWidth, int horHeight, int verWidth, int verHeight) {
        mSizeAdapter = isLandscape
                ? FunSizeAdapter.obtain(horWidth, horHeight, true)
                : FunSizeAdapter.obtain(verWidth, verHeight, false);
    }

    @Override
    public FunSizeAdapter getSizeAdapter() {
        return mSizeAdapter;
    }

    @Override
    public float realScale() {
        return scaleFactor();
    }

    @Override
    public float scaleFactor() {
        return mSizeAdapter.scaleFactor();
    }

    @Override
    public int realSize(float size) {
        return toPx(size);
    }

    @Override
    public int toPx(float size) {
        return mSizeAdapter.toPx(size);
    }

    /** The landscape size in landscape, the portrait size otherwise. **/
    public int toPx(int landscapeSize, int portraitSize) {
        return toPx((float) (isLandscape ? landscapeSize : portraitSize));
    }

    @Override
    public float realSizeF(float size) {
        return toPxf(size);
    }

    @Override
    public float toPxf(float size) {
        return mSizeAdapter.toPxf(size);
    }

    @Override
    public int scWidth() {
        return mSizeAdapter.scWidth();
    }

    @Override
    public int scHeight() {
        return mSizeAdapter.scHeight();
    }

    /** Defaults to the class name. **/
    @Override
    public String getViewId() {
        return mViewId == null ? getClass().getName() : mViewId;
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T setGroupAndViewId(String groupId, String viewId) {
        mGroupId = groupId;
        mViewId = viewId;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T setCancelable(boolean cancelable) {
        mIsCancelable = cancelable;
        return (T) this;
    }

    @Override
    public boolean isCancelable() {
        return mIsCancelable;
    }

    @Override
    public boolean canByCleanAllViews() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T setOnCloseListener(OnFunViewCloseListener closeListener) {
        mCloseListener = closeListener;
        return (T) this;
    }

    @Override
    public boolean isAttached() {
        return mIsAttached;
    }

    @Override
    public boolean isDetached() {
        return mIsDetached;
    }

    /**
     * Removes it from its parent on the main thread, then tells the close listener. A view that is
     * being detached already (closed again from its own onDetached) is not removed a second time.
     */
    @Override
    public void closeCurrentView() {
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                if (!mIsDetached && getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(FunViewGroup.this);
                }
                if (mCloseListener != null) {
                    mCloseListener.onClosed(FunViewGroup.this);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed(Object value) {
        return false;
    }

    @Deprecated
    @Override
    public void setAxureSize(int width, int height) {
        setDesignSize(width, height);
    }

    /**
     * True lays the view out right-to-left in an RTL locale; false keeps it left-to-right.
     */
    public void setSupportLayoutRtl(boolean support) {
        setLayoutDirection(support ? View.LAYOUT_DIRECTION_LOCALE : View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
        if (landscape != isLandscape) {
            Boolean oldIsLandscape = isLandscape;
            isLandscape = landscape;
            onScreenOrientationChanged(oldIsLandscape);
        }
    }

    /** Called after the screen turned; isLandscape already holds the new orientation. **/
    protected void onScreenOrientationChanged(Boolean oldIsLandscape) {
    }
}
