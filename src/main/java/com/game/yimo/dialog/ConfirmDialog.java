/*
 * Builds a two-button prompt dialog whose title, message and button labels come from the fragment
 * arguments, with a callback for each button. A newInstance overload packs the strings into a
 * Bundle, initView finds the four text views, initData copies each non-empty string onto its view,
 * and initListener wires the buttons to dismiss the dialog and then report to the stored
 * OnDialogClick. The fluent setters change both the arguments and the views, but only once the
 * views exist. onDestroyView clears the view fields, so setter calls made after that change
 * nothing.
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

public class ConfirmDialog extends SafeBaseDialogFragment< String > {

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvSure;
    private TextView mTvCancel;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before the superclass builds the Dialog, because setStyle only affects
        // dialogs created after the call.
        setStyle(getTheme(), R.style.testDialog);
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Window size, dim and background are re-applied on every resume through the shared
        // helper, so they hold again after the dialog comes back to the foreground.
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
        // The message view scrolls by itself, so long text stays inside the wrap-content window
        // height set by PromptDialogWindow.
        mTvContent.setMovementMethod( ScrollingMovementMethod.getInstance( ) );
    }

    //------------------------------------------------------------------
    public static final ConfirmDialog newInstance(String content, OnDialogClick< String > onDialogClick) {
        // Empty strings mark "keep the layout's default". For example, newInstance("Quit?", cb)
        // stores title, sure and cancel as "", so initData replaces only the message text.
        return newInstance( "", content, "", "", onDialogClick );
    }

    public static final ConfirmDialog newInstance(String content, String sureStr, OnDialogClick< String > onDialogClick) {
        return newInstance( "", content, sureStr, "", onDialogClick );
    }

    /*
    把传入参数保存到 arguments，initData 时用来刷新页面UI
     */
    public static final ConfirmDialog newInstance(String title, String content, String sure, String cancel, OnDialogClick< String > onDialogClick) {

        ConfirmDialog dialog = new ConfirmDialog( );
        Bundle bundle = new Bundle( );
        bundle.putString( "title", title );
        bundle.putString( "content", content );
        bundle.putString( "sure", sure );
        bundle.putString( "cancel", cancel );
        dialog.setArguments( bundle );
        // The callback is held on the instance, not in the Bundle, so only the string arguments
        // are stored with the fragment.
        dialog.setOnDialogClick( onDialogClick );

        return dialog;
    }
    //------------------------------------------------------------------

    @Override
    protected void initListener() {
        mTvSure.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a callback that opens
                // another dialog does not stack it under this one. The fixed string "dismiss" is
                // passed instead of any user input.
                dismiss( );
                if (mOnDialogClick != null) {
                    mOnDialogClick.onSureClick( "dismiss" );
                }
            }
        } );

        mTvCancel.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick(View v) {
                dismiss( );
                if (mOnDialogClick != null) {
                    // The cancel button reports through onCancelClick, which takes no value, so
                    // callers tell the two buttons apart by which method fires.
                    mOnDialogClick.onCancelClick( );
                }
            }
        } );

    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments( );
        if (bundle != null) {
            String title = bundle.getString( "title" );
            // TextUtils.isEmpty treats null and "" alike. A missing key or an empty overload
            // argument therefore leaves the text set in the layout.
            if (!TextUtils.isEmpty( title )) {
                mTvTitle.setText( title );
            }

            String content = bundle.getString( "content" );
            if (!TextUtils.isEmpty( content )) {
                mTvContent.setText( content );
            }

            String sure = bundle.getString( "sure" );
            if (!TextUtils.isEmpty( sure )) {
                mTvSure.setText( sure );
            }

            String cancel = bundle.getString( "cancel" );
            if (!TextUtils.isEmpty( cancel )) {
                mTvCancel.setText( cancel );
            }
        }
    }

    //---------------------------------------------------------------------------------------
    // data UI
    public ConfirmDialog setTitleText(String title) {
        // Empty text is ignored, and so is any call made before initView or after onDestroyView,
        // because the view field is null then. In that case the value is not saved to the
        // arguments either, so text for a dialog not yet shown must go through newInstance.
        if (!TextUtils.isEmpty( title )) {

            // refresh UI after create dlg
            if (mTvTitle != null) {
                // save title param
                Bundle bundle = getArguments( );
                if (bundle != null) {
                    // The argument is updated so that a later initData run shows the same text
                    // instead of the value the dialog was created with.
                    bundle.putString( "title", title );
                }
                // refresh UI
                mTvTitle.setText( title );
            }
        }
        return this;
    }

    public ConfirmDialog setContentText(String content) {
        if (!TextUtils.isEmpty( content )) {

            // refresh UI after create dlg
            if (mTvContent != null) {
                // save content param
                Bundle bundle = getArguments( );
                if (bundle != null) {
                    bundle.putString( "content", content );
                }
                // refresh UI
                mTvContent.setText( content );
            }
        }
        return this;
    }

    public ConfirmDialog setSureBtnText(String sure) {
        if (!TextUtils.isEmpty( sure )) {

            // refresh UI after create dlg
            if (mTvSure != null) {
                // save sure param
                Bundle bundle = getArguments( );
                if (bundle != null) {
                    bundle.putString( "sure", sure );
                }
                // refresh UI
                mTvSure.setText( sure );
            }
        }
        return this;
    }

    public ConfirmDialog setCancelBtnText(String cancel) {
        if (!TextUtils.isEmpty( cancel )) {

            // refresh UI after create dlg
            if (mTvCancel != null) {
                // save cancel param
                Bundle bundle = getArguments( );
                if (bundle != null) {
                    bundle.putString( "cancel", cancel );
                }
                // refresh UI
                mTvCancel.setText( cancel );
            }
        }
        return this;
    }
    //---------------------------------------------------------------------------------------

    @Override
    public void onDestroyView() {
        // The view fields are cleared before the superclass tears down the view, so the setters
        // see null and skip instead of touching a detached view.
        mTvTitle = null;
        mTvContent = null;
        mTvSure = null;
        mTvCancel = null;
        super.onDestroyView( );
    }
}
