/*
 * Warns that the mobile network is in use, with fixed resource texts for title, message, a "use
 * mobile data" button and an exit button. It shares the prompt layout and PromptDialogWindow
 * styling with ConfirmDialog. The sure button dismisses and reports "dismiss" to onSureClick, and
 * the cancel button dismisses and calls onCancelClick.
 */
package com.game.yimo.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.game.yimo.R;
import com.eldanex.appui.dialog.callback.OnDialogClick;

public class MobileNetworkTip extends SafeBaseDialogFragment {

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvSure;
    private TextView mTvCancel;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(getTheme(), R.style.testDialog);
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Window styling is re-applied on every resume, as in ConfirmDialog.
        PromptDialogWindow.apply( getDialog( ) );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_prompt;
    }

    @Override
    protected void initView() {
        mTvTitle = mRootView.findViewById( R.id.tv_title );
        mTvContent = mRootView.findViewById( R.id.tv_content );
        mTvSure = mRootView.findViewById( R.id.tv_sure );
        mTvCancel = mRootView.findViewById( R.id.tv_cancel );
        mTvContent.setMovementMethod( ScrollingMovementMethod.getInstance() );
    }

    @Override
    protected void initListener() {
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no canDismiss guard here, unlike EnterGameDialog, so dismiss runs on
                // every click before the callback.
                dismiss();
                if (mOnDialogClick != null) {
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
        } );

    }

    @Override
    protected void initData() {
        // initData overwrites all four texts, so the layout defaults never show in this dialog.
        mTvTitle.setText( R.string.dialog_mobile_network_reminder );
        mTvContent.setText( R.string.dialog_using_mobile_network );
        mTvSure.setText( R.string.dialog_use_mobile_data );
        mTvCancel.setText( R.string.common_exit_game );
    }

    /**
     * Only the callback is stored. No arguments Bundle is set, because every text comes from
     * resources.
     */
    public static final MobileNetworkTip newInstance(OnDialogClick<String> onDialogClick) {
        MobileNetworkTip dialog = new MobileNetworkTip();
        dialog.setOnDialogClick(onDialogClick);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        mTvTitle = null;
        mTvContent = null;
        mTvSure = null;
        mTvCancel = null;
        super.onDestroyView( );
    }
}
