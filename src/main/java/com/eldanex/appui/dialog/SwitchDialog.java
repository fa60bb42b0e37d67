/*
 * Shows a single switch labelled with the given title, plus a sure button. Each toggle is reported
 * right away through onSureClick with the new checked state, so the caller may get several calls
 * while the dialog is open. The sure button only dismisses. setCancelable(false) stops back
 * presses and outside taps from closing the dialog, which leaves the sure button as the way out.
 */
package com.eldanex.appui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.eldanex.appui.R;
import com.eldanex.appui.dialog.base.BaseDialogFragment;
import com.eldanex.appui.dialog.callback.OnDialogClick;

public class SwitchDialog extends BaseDialogFragment<Boolean> {

    private Switch mSwitch;
    private TextView mTvSure;

    public static SwitchDialog newInstance(String title, OnDialogClick<Boolean> onDialogClick) {
        SwitchDialog switchDialog = new SwitchDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        switchDialog.setArguments(args);
        switchDialog.setOnDialogClick(onDialogClick);
        switchDialog.setCancelable(false);
        return switchDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialogfragment_switch;
    }

    @Override
    protected void initView() {
        // The switch's starting state comes from the layout, since no initial value is passed in.
        mSwitch = mRootView.findViewById(R.id.switch_use);
        mTvSure = mRootView.findViewById(R.id.tv_sure);

    }

    @Override
    protected void initListener() {
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnDialogClick != null) {
                    mOnDialogClick.onSureClick(isChecked);
                }
            }
        });

        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle!=null) {
            String title = bundle.getString("title");
            if (!TextUtils.isEmpty(title)) {
                // The title is shown as the switch's own text rather than as a separate label.
                mSwitch.setText(title);
            }
        }
    }
}
