/*
 * Abstract base for the privacy confirm dialog: the static show hands both click listeners to
 * UIManager, and the constructor sets the group and view ids and an orientation-dependent design
 * size before calling the subclass's initView.
 */
package com.obterex.sdk.privacy.view;

import android.content.Context;

import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.privacy.FPPrivacy;
import com.obterex.sdk.privacy.listener.FPClickListener;

public abstract class FPDialogView extends FunViewGroup<FPDialogView> {

    /**
     * 显示dialog
     */
    public static void show(FPClickListener<FPDialogView> confirm, FPClickListener<FPDialogView> cancel) {
        UIManager.showPrivacyDialog(confirm, cancel);
    }

    public FPDialogView(Context context) {
        super(context);
        setGroupAndViewId(FPPrivacy.VIEW_GROUP, FPDialogView.class.getName());
        if (isLandscape) {
            setDesignSize(1334, 750);
        } else {
            setDesignSize(750, 1334);
        }
        // initView runs inside this constructor, before any subclass constructor body or field
        // initializer, so fields it assigns must not carry initializers of their own.
        initView();
    }

    @Override
    public boolean canByCleanAllViews() {
        return false;
    }

    protected abstract void initView();
    public abstract void setOnConfirmClickListener(FPClickListener<FPDialogView> confirmClickListener);
    public abstract void setOnCancelClickListener(FPClickListener<FPDialogView> cancelClickListener);
}
