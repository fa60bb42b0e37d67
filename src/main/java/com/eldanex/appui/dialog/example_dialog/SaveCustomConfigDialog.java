/*
 * Shows a top-aligned dialog with its own style and three image buttons: default, cancel and save.
 * Each button first dismisses the dialog and then calls the matching method of the
 * OnSaveCustomConfigCallBack set through setOnSaveCustomConfigCallBack. Without a callback, a
 * press only closes the dialog. The factory attaches an empty argument Bundle and initData does
 * nothing, so the dialog carries no data of its own. initListener uses the buttons found in
 * initView, so initView must run first.
 */
package com.eldanex.appui.dialog.example_dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.eldanex.appui.R;
import com.eldanex.appui.dialog.base.BaseDialogFragment;
import com.eldanex.appui.dialog.callback.OnSaveCustomConfigCallBack;

public class SaveCustomConfigDialog extends BaseDialogFragment {

    /**
     * Kept in a field rather than in the arguments; null means every button only dismisses.
     */
    private OnSaveCustomConfigCallBack mOnSaveCustomConfigCallBack;
    private ImageView mBtnSave;
    private ImageView mBtnCancel;
    private ImageView mBtnDefault;

    @Override
    protected int getLayoutId() {
        return R.layout.dialogfragment_save_custom_config;
    }

    @Override
    protected int getStyleId() {
        // Replaces the base class's default style with this dialog's own style resource.
        return R.style.ObreVo_UI_Full_DialogFragment_Style;
    }

    public void setOnSaveCustomConfigCallBack(OnSaveCustomConfigCallBack onSaveCustomConfigCallBack) {
        mOnSaveCustomConfigCallBack = onSaveCustomConfigCallBack;
    }

    public static SaveCustomConfigDialog newInstance() {
        Bundle bundle = new Bundle();
        SaveCustomConfigDialog saveCustomConfigDialog = new SaveCustomConfigDialog();
        // The Bundle stays empty; nothing in this class reads it.
        saveCustomConfigDialog.setArguments(bundle);
        return saveCustomConfigDialog;
    }

    @Override
    protected void initView() {
        //设置dialog对齐方式。底部 BOTTOM ，顶部 TOP  中间 CENTER
        initGravity(Gravity.TOP);
        // Each ID must exist in the layout, or the matching setOnClickListener call in
        // initListener throws a NullPointerException.
        mBtnDefault = mRootView.findViewById(R.id.obrevo_cloudgame_custompad_default_btn);
        mBtnCancel = mRootView.findViewById(R.id.obrevo_cloudgame_custompad_cancel_btn);
        mBtnSave = mRootView.findViewById(R.id.obrevo_cloudgame_custompad_save_btn);
    }

    @Override
    protected void initListener() {
        mBtnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three buttons follow the same order: close the dialog, then report the
                // choice.
                dismiss();
                if (mOnSaveCustomConfigCallBack != null) {
                    mOnSaveCustomConfigCallBack.onDefaultClick();
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnSaveCustomConfigCallBack != null) {
                    mOnSaveCustomConfigCallBack.onCancelClick();
                }
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnSaveCustomConfigCallBack != null) {
                    mOnSaveCustomConfigCallBack.onSaveClick();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

}
