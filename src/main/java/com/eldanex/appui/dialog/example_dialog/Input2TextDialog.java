/*
 * Shows a dialog with two text fields and a confirm button, and hands the trimmed text of both
 * fields to an OnInput2TextListener when the button is pressed. A factory creates the dialog and
 * can put two hint strings into its argument Bundle. initView looks the widgets up in mRootView,
 * initListener wires the confirm button and initData applies the hints, so both of those need
 * initView to have run first. The listener is kept in a field, not in the arguments.
 */
package com.eldanex.appui.dialog.example_dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldanex.appui.R;
import com.eldanex.appui.dialog.base.BaseDialogFragment;

/**
 * 描述：双输入框Dialog
 */
public class Input2TextDialog extends BaseDialogFragment<String> {

    private TextView mTvSure;
    private EditText edittext_input;
    private EditText edittext_input2;
    /**
     * Receiver of both field values; when null, pressing confirm only closes the dialog and no
     * text is read.
     */
    private OnInput2TextListener mInput2TextListener;

    public void setInput2TextListener(OnInput2TextListener input2TextListener) {
        mInput2TextListener = input2TextListener;
    }

    public static Input2TextDialog newInstance(OnInput2TextListener input2TextListener) {
        Input2TextDialog input2TextDialog = new Input2TextDialog();
        input2TextDialog.setInput2TextListener(input2TextListener);
        return input2TextDialog;
    }

    /**
     * Hints go into the argument Bundle under "hint1" and "hint2", the same keys initData reads
     * back.
     */
    public static Input2TextDialog newInstance(String hint1, String hint2, OnInput2TextListener input2TextListener) {
        Input2TextDialog input2TextDialog = new Input2TextDialog();
        // Clears the base class's generic click callback, so results go only through
        // mInput2TextListener.
        input2TextDialog.setOnDialogClick(null);
        input2TextDialog.setInput2TextListener(input2TextListener);
        Bundle bundle = new Bundle();
        bundle.putString("hint1", hint1);
        bundle.putString("hint2", hint2);
        input2TextDialog.setArguments(bundle);
        return input2TextDialog;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialogfragment_input2text;
    }


    @Override
    protected void initView() {
        mTvSure = mRootView.findViewById(R.id.tv_sure);
        edittext_input = mRootView.findViewById(R.id.edittext_input);
        edittext_input2 = mRootView.findViewById(R.id.edittext_input2);
    }


    @Override
    protected void initListener() {
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the values are read and reported.
                dismiss();
                if (mInput2TextListener != null) {
                    // Both values are trimmed, so "  abc " arrives as "abc" and a blank field as
                    // "".
                    String input = edittext_input.getText().toString().trim();
                    String inputUrl = edittext_input2.getText().toString().trim();
                    mInput2TextListener.onText(input, inputUrl);
                }
            }
        });

    }


    @Override
    protected void initData() {
        // Null when the one-argument factory was used, since it sets no arguments, and then the
        // hints are left untouched.
        Bundle bundle = getArguments();
        if (bundle != null) {
            edittext_input.setHint(bundle.getString("hint1"));
            edittext_input2.setHint(bundle.getString("hint2"));
        }
    }

    /**
     * 描述：获取数据回调
     */
    public interface OnInput2TextListener {
        void onText(String input, String inputUrl);
    }
}
