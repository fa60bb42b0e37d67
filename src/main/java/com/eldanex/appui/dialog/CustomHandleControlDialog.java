/*
 * Hosts the custom joystick pad layout editor and a close button. Closing dismisses the dialog and
 * then notifies the OnCloseDialogCallBack set by the caller. When the pad view asks for a save
 * prompt, a SaveCustomConfigDialog opens on top, and its default, cancel and save choices go back
 * to the pad view's reset, cancel and save methods. The factory stores no arguments, so initData
 * has nothing to load.
 */
package com.eldanex.appui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eldanex.appui.R;
import com.eldanex.appui.dialog.base.BaseDialogFragment;
import com.eldanex.appui.dialog.callback.OnSaveCustomConfigCallBack;
import com.eldanex.appui.dialog.example_dialog.SaveCustomConfigDialog;
import com.eldanex.appui.gamecontrol.callback.OnCustomHandlerControl;
import com.eldanex.appui.gamecontrol.view.CustomJoystickPadView;

/**
 * 自定义手柄控制布局 Dialog
 */
public class CustomHandleControlDialog extends BaseDialogFragment {

    private CustomJoystickPadView mCustomJoystickPadView;
    private ImageView close_btn;

    /**
     * This is optional; when it is null, the close button still dismisses the dialog.
     */
    private OnCloseDialogCallBack mOnCloseDialogCallBack;
    @Override
    protected int getLayoutId() {
        return R.layout.dialogfragment_custom_handlecontrol;
    }

    public void setOnCloseDialogCallBack(OnCloseDialogCallBack onCloseDialogCallBack) {
        mOnCloseDialogCallBack = onCloseDialogCallBack;
    }

    public static CustomHandleControlDialog newInstance() {
        Bundle args = new Bundle();
        CustomHandleControlDialog dialog = new CustomHandleControlDialog();
        dialog.setArguments(args);
        dialog.setCanOutSideBackDismiss(false);
        return dialog;
    }

    @Override
    protected void initView() {
        mCustomJoystickPadView = mRootView.findViewById(R.id.custom_handle_control);
        close_btn = mRootView.findViewById(R.id.obrevo_cloudgame_close_btn);
    }

    @Override
    protected void initListener() {
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnCloseDialogCallBack != null) {
                    mOnCloseDialogCallBack.closeDialog();
                }
            }
        });
        //自定义虚拟配置的某些操作的回调
        mCustomJoystickPadView.setOnShowSaveDialogCallBack(new OnCustomHandlerControl.OnShowSaveDialogCallBack() {
            @Override
            public void onShowSaveCustomConfigDialog() {
                //当用户有自定义布局或位置的时候，保存/取消/重置布局
                SaveCustomConfigDialog saveCustomConfigDialog = SaveCustomConfigDialog.newInstance();
                // Each prompt gets a fresh SaveCustomConfigDialog and listener, and all three
                // choices act on the same mCustomJoystickPadView instance.
                saveCustomConfigDialog.setOnSaveCustomConfigCallBack(new OnSaveCustomConfigCallBack() {
                    @Override
                    public void onDefaultClick() {
                        mCustomJoystickPadView.initDefaultSetting();
                    }

                    @Override
                    public void onCancelClick() {
                        mCustomJoystickPadView.cancelSetting();
                    }

                    @Override
                    public void onSaveClick() {
                        mCustomJoystickPadView.saveCurrentViewStateSetting();
                    }
                });
                // Shown through the host activity's support FragmentManager with the tag "11".
                // mActivity comes from the base class and must be set by the time the pad view
                // requests the prompt.
                saveCustomConfigDialog.show(mActivity.getSupportFragmentManager(),"11");
            }
        });

    }

    @Override
    protected void initData() {

    }

    /**
     * Implemented by callers that need to react after the close button dismisses the dialog.
     */
    public interface OnCloseDialogCallBack{
        /**
         * 关闭Dialog
         */
        void closeDialog();
    }
}
