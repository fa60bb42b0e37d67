/*
 * Shows a one-button prompt whose title, content and confirm text are kept in the "title",
 * "content" and "sure" arguments. initView hides the cancel container, and initData copies
 * non-empty arguments into the views. Each setter updates both the argument and the view. Pressing
 * the confirm button dismisses the dialog and reports onSureClick("dismiss").
 */
package com.game.yimo.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.game.yimo.R;
import com.eldanex.appui.dialog.callback.OnDialogClick;

public class TipsDialog extends SafeBaseDialogFragment<String> {


    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvSure;
    private View mCancelContainer;



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(getTheme(), R.style.testDialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        PromptDialogWindow.apply(getDialog());
    }

    @Override
    protected int getLayoutId() {
        // This layout id is one of the two that SafeBaseDialogFragment inflates through its
        // adaptive path.
        return R.layout.dialog_prompt;
    }

    @Override
    protected void initView() {
        mTvTitle = mRootView.findViewById(R.id.tv_title);
        mTvContent = mRootView.findViewById(R.id.tv_content);
        mTvSure = mRootView.findViewById(R.id.tv_sure);
        mCancelContainer = mRootView.findViewById(R.id.dialog_cancel_container);
        //设置TextView内容可滚动
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Hiding the cancel area leaves the confirm button as the only action.
        mCancelContainer.setVisibility(View.GONE);
    }

    public static final TipsDialog newInstance(String content, OnDialogClick<String> mOnDialogClick) {
        // Empty strings mean "keep the layout's text", because initData skips empty values.
        return newInstance("", content, "", mOnDialogClick);
    }

    public static final TipsDialog newInstance(String content, String sure, OnDialogClick<String> mOnDialogClick) {
        return newInstance("", content, sure, mOnDialogClick);
    }

    public static final TipsDialog newInstance(String title, String content, String sure, OnDialogClick<String> mOnDialogClick) {
        TipsDialog newDialog = new TipsDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("sure", sure);
        newDialog.setArguments(args);
        newDialog.setOnDialogClick(mOnDialogClick);
        return newDialog;
    }

    @Override
    protected void initListener() {
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSureClick still fires when dismiss returns early for a detached fragment. Its
                // argument is always the fixed string "dismiss".
                dismiss();
                if (null != mOnDialogClick) {
                    mOnDialogClick.onSureClick("dismiss");
                }
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            String title = bundle.getString("title");
            // A null or empty title keeps whatever the layout already shows. The same rule applies
            // to the content and button text below.
            if (!TextUtils.isEmpty(title)) {
                mTvTitle.setText(title);
            }

            String msg = bundle.getString("content");
            if (!TextUtils.isEmpty(msg)) {
                mTvContent.setText(msg);
            }
            String sure = bundle.getString("sure");
            if (!TextUtils.isEmpty(sure)) {
                mTvSure.setText(sure);
            }
        }
    }

    public TipsDialog setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            // Before initView has run the view is null and the call does nothing, not even storing
            // the argument, so values at that stage must go through newInstance.
            if (mTvTitle != null) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    bundle.putString("title", title);
                }
                mTvTitle.setText(title);
            }
        }
        return this;
    }

    /**
     * Same rules as setTitleText: ignored when empty or before the view exists, otherwise stored
     * in "content" and shown.
     */
    public TipsDialog setConetntText(String connent) {
        if (!TextUtils.isEmpty(connent)) {
            if (mTvContent != null) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    bundle.putString("content", connent);
                }
                mTvContent.setText(connent);
            }
        }
        return this;
    }



    /**
     * Same rules as setTitleText, applied to the confirm button text and the "sure" argument.
     */
    public TipsDialog setSureBtnText(String sure) {
        if (!TextUtils.isEmpty(sure)) {
            if (mTvSure != null) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    bundle.putString("sure", sure);
                }
                mTvSure.setText(sure);
            }
        }
        return this;
    }



    @Override
    public void onDestroyView() {
        // Cleared before the base teardown so no reference to the destroyed views remains.
        mTvTitle = null;
        mTvContent = null;
        mTvSure = null;
        mCancelContainer = null;

        super.onDestroyView();
    }

}
