/*
 * Single-choice dialog over four radio buttons that maps them to indexes 0 to 3. newInstance
 * stores the starting index in the arguments, and initData checks the matching button. Any later
 * change of selection dismisses the dialog and reports the new index through onSureClick.
 */
package com.eldanex.appui.dialog.example_dialog;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldanex.appui.R;
import com.eldanex.appui.dialog.base.BaseDialogFragment;
import com.eldanex.appui.dialog.callback.OnDialogClick;

public class ChangeGameControlDialog extends BaseDialogFragment<Integer> {

    protected RadioGroup mGamePadRd;
    protected RadioButton mGamePadBox, mGamePadKeyBroad, mGamePadTouch, mTouch2Mouse;

    @Override
    protected int getLayoutId() {
        return R.layout.dialogfragment_changegamepad;
    }

    /**
     * The index is stored as "selectIndex"; values outside 0 to 3 leave every button unchecked.
     */
    public static ChangeGameControlDialog newInstance(int selectIndex, OnDialogClick<Integer> onDialogClick) {
        ChangeGameControlDialog changeGameControlDialog = new ChangeGameControlDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("selectIndex", selectIndex);
        changeGameControlDialog.setArguments(bundle);
        changeGameControlDialog.setOnDialogClick(onDialogClick);
        return changeGameControlDialog;
    }

    @Override
    protected void initView() {
        mGamePadRd = (RadioGroup) mRootView.findViewById(R.id.gamepad_rg);
        mGamePadBox = (RadioButton) mRootView.findViewById(R.id.gamepad_box);
        mGamePadKeyBroad = (RadioButton) mRootView.findViewById(R.id.gamepad_keybrod);
        mGamePadTouch = (RadioButton) mRootView.findViewById(R.id.gamepad_touch);
        mTouch2Mouse = (RadioButton) mRootView.findViewById(R.id.touch2mouse);
    }

    @Override
    protected void initListener() {
        mGamePadRd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each check change closes the dialog at once, so picking an option is itself the
                // confirmation.
                ChangeGameControlDialog.this.dismiss();
                if (mOnDialogClick != null) {
                    // Index 0 covers gamepad_box and any id not matched below, for example the -1
                    // that RadioGroup passes when the group is cleared.
                    int select = 0;
                    if (checkedId == R.id.gamepad_keybrod) {
                        select = 1;
                    } else if (checkedId == R.id.gamepad_touch) {
                        select = 2;
                    } else if (checkedId == R.id.touch2mouse) {
                        select = 3;
                    }
                    mOnDialogClick.onSureClick(select);
                }
            }
        });
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            int selectIndex = arguments.getInt("selectIndex", 0);
            // Runs before initListener in the base-class order, so this setChecked does not
            // trigger the dismiss-and-report listener.
            if (selectIndex == 0) {
                mGamePadBox.setChecked(true);
            } else if (selectIndex == 1) {
                mGamePadKeyBroad.setChecked(true);
            } else if (selectIndex == 2) {
                mGamePadTouch.setChecked(true);
            } else if (selectIndex == 3) {
                mTouch2Mouse.setChecked(true);
            }
        }
    }

}
