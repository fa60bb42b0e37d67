/*
 * Shows a progress indicator with an optional message that is fixed when the dialog is created.
 * The factory puts the message in the arguments, and initView copies it onto the label, so there
 * is no later setter and no listener.
 */
package com.eldanex.appui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldanex.appui.R;
import com.eldanex.appui.dialog.base.BaseDialogFragment;

public class LoadingDialog extends BaseDialogFragment<String> {

    private ProgressBar mProgressBar;
    private TextView mTv;

    public static LoadingDialog newInstance(String loadingMsg) {
        Bundle args = new Bundle();
        args.putString("loadingMsg", loadingMsg);
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setArguments(args);
        loadingDialog.setCanOutSideBackDismiss(false);
        return loadingDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only delegates to the superclass.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialogfragment_loading;
    }

    @Override
    protected void initView() {
        mProgressBar = mRootView.findViewById(R.id.progressBar);
        mTv = mRootView.findViewById(R.id.loadingTv);
        Bundle args = getArguments();
        if (args!=null) {
            String loadingMsg = args.getString("loadingMsg");
            // A null or empty message leaves the label's layout text.
            if (!TextUtils.isEmpty(loadingMsg)) {
                mTv.setText(loadingMsg);
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
