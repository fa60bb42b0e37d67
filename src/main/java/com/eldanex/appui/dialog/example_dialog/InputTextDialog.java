/*
 * Shows a single text field with a confirm button and returns its trimmed text through the base
 * class's OnDialogClick callback. The factories store the callback and, optionally, an initial
 * content and hint in fields, and initView copies those into the EditText. So setContentText and
 * setHintText only take effect when called before the view is built. initView also focuses the
 * field and asks the window to keep the soft keyboard visible. onDestroyView clears the focus and
 * hides the keyboard again with the InputMethodManager saved in initView.
 */
package com.eldanex.appui.dialog.example_dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.eldanex.appui.R;
import com.eldanex.appui.dialog.base.BaseDialogFragment;
import com.eldanex.appui.dialog.callback.OnDialogClick;

/**
 * 描述：仅仅只有输入框的Dialog
 */
public class InputTextDialog extends BaseDialogFragment<String> {

    private TextView mTvSure;
    private EditText edittext_input;
    private String hintText;
    private String contentText;
    /**
     * Set in initView and used in onDestroyView, so onDestroyView depends on initView having run.
     */
    private InputMethodManager mInputMethodManager;

    public static InputTextDialog newInstance(OnDialogClick<String> textOnDialogClick) {
        InputTextDialog dialog = new InputTextDialog();
        dialog.setOnDialogClick(textOnDialogClick);
        return dialog;
    }


    public static final InputTextDialog newInstance(OnDialogClick<String> dialogListener, String content) {
        InputTextDialog inputTextDialog = new InputTextDialog();
        inputTextDialog.setOnDialogClick(dialogListener);
        inputTextDialog.setContentText(content);
        return inputTextDialog;
    }

    public static final InputTextDialog newInstance(OnDialogClick<String> dialogListener, String content, String hint) {
        InputTextDialog inputTextDialog = new InputTextDialog();
        inputTextDialog.setOnDialogClick(dialogListener);
        inputTextDialog.setContentText(content);
        inputTextDialog.setHintText(hint);
        return inputTextDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialogfragment_inputtext;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mTvSure = mRootView.findViewById(R.id.tv_sure);
        edittext_input = mRootView.findViewById(R.id.edittext_input);
        // A null content shows an empty field, and a null hint shows no hint.
        edittext_input.setHint(hintText);
        edittext_input.setText(contentText);
        edittext_input.requestFocus();
        mInputMethodManager = ((InputMethodManager) edittext_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        edittext_input.setFocusable(true);
        edittext_input.setFocusableInTouchMode(true);
        edittext_input.requestFocus();
        // Needs getDialog() to be non-null, meaning the fragment is shown as a dialog; this mode
        // keeps the keyboard open once the window appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        edittext_input.clearFocus();
        // Uses the field's window token to close the keyboard that the always-visible mode opened.
        mInputMethodManager.hideSoftInputFromWindow(edittext_input.getWindowToken(), 0);
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    @Override
    protected void initListener() {
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then reports the trimmed text, so " hi " arrives as "hi"; with no
                // callback set, nothing is reported.
                dismiss();
                if (mOnDialogClick != null) {
                    mOnDialogClick.onSureClick(edittext_input.getText().toString().trim());
                }
            }
        });
    }


}
