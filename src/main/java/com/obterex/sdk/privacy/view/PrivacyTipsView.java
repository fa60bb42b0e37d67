/*
 * Abstract base for the non-cancelable privacy-agreement view: show delegates creation to
 * UIManager, and the constructor runs a fixed hook sequence (size, root background, initView) for
 * subclasses to fill. The user's choice is reported through SelectedCallback, and a static flag
 * records whether an instance is attached.
 */
package com.obterex.sdk.privacy.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.privacy.FPPrivacy;

public abstract class PrivacyTipsView extends FunViewGroup<PrivacyTipsView> {

    public interface SelectedCallback {
        /**
         * 选择结果回调
         * @param isSelected true表示同意，false表示拒绝
         */
        void onSelected(boolean isSelected);
    }

    private static final String GID = FPPrivacy.VIEW_GROUP;
    private static final String VID = PrivacyTipsView.class.getName();

    /**
     * Nothing in this class assigns it; subclasses call it unconditionally, so it must be set
     * before any button is tapped.
     */
    protected SelectedCallback mSelectedCallback;

    /**
     * 显示协议弹框
     */
    public static void show(Activity activity, SelectedCallback callback) {
        UIManager.showPrivacyTips(activity, callback);
    }

    /**
     * UIManager控制view的创建，这里就不相关的设置值为protected，调用方不能直接new
     */
    protected PrivacyTipsView(Context context) {
        super(context);
        setCancelable(false);
        setGroupAndViewId(GID, VID);
        // setSizeAdapter must run before initView, which lays out with design-size values; all
        // three hooks run before subclass field initializers.
        setSizeAdapter();
        setRootBackground(this);
        initView(context);
    }

    protected abstract void setSizeAdapter();

    protected void setRootBackground(View self) {

    }

    protected void initView(Context context){

    }

    /**
     * Shared by all instances of this class and its subclasses; true only between onAttached and
     * onDetached.
     */
    private static boolean isShow = false;

    public static boolean isShow() {
        return isShow;
    }

    @Override
    protected final void onAttached() {
        isShow = true;
        super.onAttached();
    }

    @Override
    protected final void onDetached() {
        isShow = false;
        super.onDetached();
    }

    @Override
    public boolean canByCleanAllViews() {
        return false;
    }
}
