/*
 * Base presenter that holds a view reference, a main-thread Handler and a tag taken from the
 * subclass name; destroy drops the view, so isLived turns false.
 */
package com.game.yimo.audio;

import android.os.Handler;
import android.os.Looper;

public abstract class BasePresenter<T extends BaseView> extends SimpleLifeCycle {

    protected String TAG = "BasePresenter";

    protected T mView;

    protected Handler mHandler;

    public BasePresenter(T view) {
        this.mView = view;
        this.TAG = getClass().getSimpleName();
        // initHttpService runs inside the constructor, before subclass field initializers and
        // before mHandler exists.
        initHttpService();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    protected abstract void initHttpService();

    public void destroy() {
        mView = null;
    }

    protected boolean isLived() {
        return mView != null;
    }
}
