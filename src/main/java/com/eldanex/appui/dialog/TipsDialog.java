/*
 * Shows a one-button message dialog with an optional title, scrollable content and a confirm
 * button whose label can be replaced. The texts travel through the fragment arguments Bundle under
 * the keys "title", "content" and "sure". The newInstance overloads write them, initData copies
 * the non-empty ones onto the views, and the setters update both the Bundle and the visible view.
 * Pressing the confirm button dismisses the dialog and then reports the fixed string "dismiss" to
 * the registered OnDialogClick.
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

public class TipsDialog extends BaseDialogFragment<String> {

    private TextView mTvTitle, mTvContent, mTvSure;

    @Override
    protected int getLayoutId() {
        return R.layout.dialogfragment_tips;
    }

    @Override
    protected void initView() {
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        mTvContent = (TextView) mRootView.findViewById(R.id.tv_content);
        mTvSure = (TextView) mRootView.findViewById(R.id.tv_sure);
        // Lets content taller than the text view scroll inside it instead of being cut off.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public static TipsDialog newInstance(String content, OnDialogClick<String> onDialogClick) {
        // An empty title and empty button text make initData skip those views, so the layout's own
        // texts are shown.
        return newInstance("", content, "", onDialogClick);
    }

    public static TipsDialog newInstance(String content, String sure, OnDialogClick<String> onDialogClick) {
        return newInstance("", content, sure, onDialogClick);
    }

    public static TipsDialog newInstance(String title, String content, String sure, OnDialogClick<String> onDialogClick) {
        TipsDialog tipsDialog = new TipsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("sure", sure);
        tipsDialog.setArguments(bundle);
        // Only the texts go into the Bundle; the callback is kept in the base class field.
        tipsDialog.setOnDialogClick(onDialogClick);
        return tipsDialog;
    }

    @Override
    protected void initListener() {
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener runs while it is already closing;
                // the value "dismiss" is constant and carries no user input.
                TipsDialog.this.dismiss();
                if (mOnDialogClick != null) {
                    mOnDialogClick.onSureClick("dismiss");
                }
            }
        });
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String title = arguments.getString("title");
            // TextUtils.isEmpty treats null and "" alike, so a missing or empty key keeps the
            // layout's text.
            if (!TextUtils.isEmpty(title)) {
                mTvTitle.setText(title);
            }

            String content = arguments.getString("content");
            if (!TextUtils.isEmpty(content)) {
                mTvContent.setText(content);
            }

            String sure = arguments.getString("sure");
            if (!TextUtils.isEmpty(sure)) {
                mTvSure.setText(sure);
            }
        }
    }

    public TipsDialog setTitleText(String title) {
        // Empty text is ignored, and nothing happens before initView has found the views.
        // Otherwise the text is also written into the arguments, so a later initData run shows it
        // again.
        if (!TextUtils.isEmpty(title)) {
            if (mTvTitle != null) {
                Bundle arguments = getArguments();
                if (arguments != null) {
                    arguments.putString("title", title);
                }
                mTvTitle.setText(title);
            }
        }
        return this;
    }

    public TipsDialog setContentText(String content) {
        if (!TextUtils.isEmpty(content)) {
            if (mTvContent != null) {
                Bundle arguments = getArguments();
                if (arguments != null) {
                    arguments.putString("content", content);
                }
                mTvContent.setText(content);
            }
        }
        return this;
    }

    public TipsDialog setSureBtnText(String btnText) {
        if (!TextUtils.isEmpty(btnText)) {
            if (mTvSure != null) {
                Bundle arguments = getArguments();
                if (arguments != null) {
                    arguments.putString("sure", btnText);
                }
                mTvSure.setText(btnText);
            }
        }
        return this;
    }

}
