/*
 * Shows a queue-wait dialog with a node name, an estimated wait in minutes whose number is
 * emphasized, and a cancel button. newInstance stores both values in the fragment arguments, and
 * initData copies them into the views. setEstimatedWaitMinutes rewrites the argument and, while
 * the view exists, the text as well. Cancel dismisses the dialog and then reports onCancelClick to
 * the listener.
 */
package com.game.yimo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.yimo.R;
import com.game.yimo.ui.AdaptiveDialogWindow;
import com.eldanex.appui.dialog.callback.OnDialogClick;

public class QueueDialog extends SafeBaseDialogFragment {


    private static final String ARG_NODE_NAME = "nodeName";
    private static final String ARG_ESTIMATED_WAIT_MINUTES = "estimatedWaitMinutes";
    private static final float BACKGROUND_DIM_AMOUNT = 0.5f;

    private TextView mTvNodeName;
    private TextView mTvQueueInfo;
    private TextView mTvCancel;



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle only affects dialogs created after it runs, so it has to come before the base
        // class builds the Dialog.
        setStyle(getTheme(), R.style.testDialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Runs on every resume, so these window settings are reapplied each time the dialog
            // returns. The transparent background leaves only the layout's own drawing visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(BACKGROUND_DIM_AMOUNT);
            // These are the same width and height dimensions that SafeBaseDialogFragment passes
            // when it wraps dialog_queue.
            window.setLayout(getResources().getDimensionPixelSize(R.dimen.px_764), getResources().getDimensionPixelSize(R.dimen.px_508));
            AdaptiveDialogWindow.attach(dialog, false, false, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_queue;
    }

    @Override
    protected void initView() {
        mTvNodeName = (TextView) mRootView.findViewById(R.id.tv_node_name);
        mTvQueueInfo = (TextView) mRootView.findViewById(R.id.tv_queue_info);
        mTvCancel = (TextView) mRootView.findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initListener() {
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is still called when dismiss returns early because the fragment is
                // no longer added.
                dismiss();
                if (null != mOnDialogClick) {
                    mOnDialogClick.onCancelClick();
                }
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String nodeName = bundle.getString(ARG_NODE_NAME);
            // A null or empty name leaves the layout's default text in place.
            if (!TextUtils.isEmpty(nodeName)) {
                mTvNodeName.setText(nodeName);
            }

            // getLong yields 0 when the key is absent, so a dialog built without newInstance shows
            // a wait of 0.
            long estimatedWaitMinutes = bundle.getLong(ARG_ESTIMATED_WAIT_MINUTES);
            mTvQueueInfo.setText(getQueueInfoText(requireContext(), estimatedWaitMinutes));
        }
    }

    private SpannableString getQueueInfoText(Context context, long estimatedWaitMinutes) {
        String queueNumText = String.valueOf(estimatedWaitMinutes);
        String totalText = context.getString(R.string.dialog_queue_estimated_wait, estimatedWaitMinutes);

        // indexOf takes the first occurrence. For 12 minutes, if the formatted text were "Wait 12
        // min", "12" is found at 5 and the spans cover 5 to 7.
        int start = totalText.indexOf(queueNumText);
        int end = start + queueNumText.length();

        SpannableString spannableString = new SpannableString(totalText);
        // When the formatted text does not contain the digits, it is returned without any styling.
        if (start < 0) {
            return spannableString;
        }

        // All three spans cover the same range. SPAN_EXCLUSIVE_EXCLUSIVE leaves characters later
        // inserted at either edge unstyled.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int highlightColor = Color.parseColor("#7398FF");
        spannableString.setSpan(new ForegroundColorSpan(highlightColor), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.4f), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public QueueDialog setEstimatedWaitMinutes(long estimatedWaitMinutes) {
        Bundle bundle = getArguments();
        // Without arguments the new value is not stored, so it will not survive a view rebuild.
        if (bundle != null) {
            bundle.putLong(ARG_ESTIMATED_WAIT_MINUTES, estimatedWaitMinutes);
        }
        Context context = getContext();
        // Before initView or after onDestroyView the text view is null, so only the argument
        // changes and initData shows it later.
        if (context != null && mTvQueueInfo != null && isAdded()) {
            mTvQueueInfo.setText(getQueueInfoText(context, estimatedWaitMinutes));
        }
        return this;
    }

    @Override
    public void onDestroyView() {
        // Views are cleared before the base teardown, and setEstimatedWaitMinutes depends on this
        // null to skip the view update.
        mTvQueueInfo = null;
        mTvCancel = null;
        mTvNodeName = null;
        super.onDestroyView();
    }

    public static final QueueDialog newInstance(String mTitle, long estimatedWaitMinutes, OnDialogClick<String> mOnDialogClick) {
        QueueDialog dialog = new QueueDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_NODE_NAME, mTitle);
        bundle.putLong(ARG_ESTIMATED_WAIT_MINUTES, estimatedWaitMinutes);
        dialog.setArguments(bundle);
        dialog.setOnDialogClick(mOnDialogClick);
        return dialog;
    }
}
