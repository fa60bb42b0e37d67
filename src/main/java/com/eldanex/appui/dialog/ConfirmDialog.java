/*
 * Shows a confirmation dialog with a title, scrollable content and sure/cancel buttons, and
 * reports the choice through the OnDialogClick callback held by the base fragment. The newInstance
 * factories store all four strings in the arguments Bundle. initData copies each non-empty string
 * onto its TextView, so an empty string leaves the layout's own text. The setters update both that
 * Bundle and, once the views exist, the visible text, so they work before or after the dialog is
 * shown. initListener and initData both use the view fields that initView fills, so those lookups
 * must come first.
 */
package com.eldanex.appui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.eldanex.appui.R;
import com.eldanex.appui.dialog.base.BaseDialogFragment;
import com.eldanex.appui.dialog.callback.OnDialogClick;

public class ConfirmDialog extends BaseDialogFragment<String> {


    /**
     * These stay null until initView runs, and each setter checks its own field for null to tell
     * whether the view exists yet.
     */
    private TextView mTvTitle, mTvContent, mTvSure, mTvCancel;

    @Override
    protected int getLayoutId() {
        return R.layout.dialogfragment_confirm;
    }

    @Override
    protected void initView() {
        mTvTitle = mRootView.findViewById(R.id.tv_title);
        mTvContent = mRootView.findViewById(R.id.tv_content);
        mTvSure = mRootView.findViewById(R.id.tv_sure);
        mTvCancel = mRootView.findViewById(R.id.tv_cancel);

        //内容增加可以滚动
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Title, sure and cancel are passed as empty strings, which initData skips, so only the
     * content replaces the layout text.
     */
    public static ConfirmDialog newInstance(String content, OnDialogClick<String> onDialogClick) {
        String title = "";
        String sure = "";
        String cancel = "";
        return newInstance(title, content, sure, cancel, onDialogClick);
    }

    public static ConfirmDialog newInstance(String content, String sure, OnDialogClick<String> onDialogClick) {
        String title = "";
        String cancel = "";
        return newInstance(title, content, sure, cancel, onDialogClick);
    }


    /**
     * All four strings go into the arguments under the keys that initData and the setters read.
     * The callback is handed to the base class rather than stored in the Bundle.
     */
    public static ConfirmDialog newInstance(String title, String content, String sure, String cancel,
                                            OnDialogClick<String> onDialogClick) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("sure", sure);
        args.putString("cancel", cancel);
        dialog.setArguments(args);
        dialog.setOnDialogClick(onDialogClick);
        return dialog;
    }

    @Override
    protected void initListener() {
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss before calling back, so the callback runs while the dialog
                // is already closing.
                dismiss();
                if (mOnDialogClick != null) {
                    //默认传什么都可以
                    mOnDialogClick.onSureClick("dismiss");
                }
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnDialogClick != null) {
                    mOnDialogClick.onCancelClick();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Arguments are null only when the dialog is built without a factory; then every view
        // keeps its layout text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("title");
            if (!TextUtils.isEmpty(title)) {
                mTvTitle.setText(title);
            }
            String content = bundle.getString("content");
            if (!TextUtils.isEmpty(content)) {
                mTvContent.setText(content);
            }
            String sure = bundle.getString("sure");
            if (!TextUtils.isEmpty(sure)) {
                mTvSure.setText(sure);
            }
            String cancel = bundle.getString("cancel");
            if (!TextUtils.isEmpty(cancel)) {
                mTvCancel.setText(cancel);
            }
        }
    }

    /**
     * An empty or null title is ignored, so this cannot clear a title. The new value is written
     * into the arguments so a later initData shows it. If the view already exists, setText is
     * posted to the view's queue instead of running inline. Returns this so calls can be chained,
     * as in newInstance(...).setTitleText(a).setSureBtnText(b).
     */
    public ConfirmDialog setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            Bundle args = getArguments();
            if (args != null) {
                args.putString("title", title);
            }
            if (mTvTitle != null) {
                mTvTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvTitle.setText(title);
                    }
                });
            }
        }
        return this;
    }

    /**
     * Same pattern as setTitleText, applied to the content view and the "content" key.
     */
    public ConfirmDialog setContentText(String content) {
        if (!TextUtils.isEmpty(content)) {
            Bundle args = getArguments();
            if (args != null) {
                args.putString("content", content);
            }

            if (mTvContent != null) {
                mTvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvContent.setText(content);
                    }
                });
            }
        }
        return this;
    }

    /**
     * Same pattern as setTitleText, applied to the sure button and the "sure" key.
     */
    public ConfirmDialog setSureBtnText(String sure) {
        if (!TextUtils.isEmpty(sure)) {
            Bundle args = getArguments();
            if (args != null) {
                args.putString("sure", sure);
            }
            if (mTvSure != null) {
                mTvSure.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvSure.setText(sure);
                    }
                });
            }
        }
        return this;
    }

    /**
     * Same pattern as setTitleText, applied to the cancel button and the "cancel" key.
     */
    public ConfirmDialog setCancelBtnText(String cancel) {
        if (!TextUtils.isEmpty(cancel)) {
            Bundle args = getArguments();
            if (args != null) {
                args.putString("cancel", cancel);
            }
            if (mTvCancel != null) {
                mTvCancel.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvCancel.setText(cancel);
                    }
                });
            }
        }
        return this;
    }
}
