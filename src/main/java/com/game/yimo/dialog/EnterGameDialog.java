/*
 * Shows a fixed "enter game" prompt with a confirm button, an exit button and a countdown line
 * whose number of seconds is kept in the fragment arguments. newInstance stores the default of 30
 * seconds. initData fills the fixed resource texts and formats the stored seconds, and
 * setCountdownSeconds rewrites the stored value and, when the view is live, the text as well. Both
 * button listeners first check through canDismiss that the fragment is still attached to a live
 * FragmentManager, and only then dismiss and call the callback.
 */
package com.game.yimo.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.game.yimo.R;
import com.eldanex.appui.dialog.callback.OnDialogClick;

public class EnterGameDialog extends SafeBaseDialogFragment< String > {

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvSure;
    private TextView mTvCancel;
    private TextView mTvCountdown;
    /**
     * This Bundle key is shared by newInstance, initData and setCountdownSeconds, so the value
     * survives the fragment's view being rebuilt.
     */
    private static final String ARG_COUNTDOWN_SECONDS = "countdown_seconds";
    private static final long DEFAULT_COUNTDOWN_SECONDS = 30L;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(getTheme(), R.style.testDialog);
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Unlike the other prompt dialogs, which do this in onResume, the window styling is
        // applied in onStart.
        PromptDialogWindow.apply(getDialog());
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
        mTvCountdown = mRootView.findViewById( R.id.tv_countdown );
        mTvContent.setMovementMethod( ScrollingMovementMethod.getInstance() );
        // The countdown line is switched on here because the shared prompt layout is also used by
        // dialogs that do not show it.
        mTvCountdown.setVisibility(View.VISIBLE);
    }

    public static EnterGameDialog newInstance(OnDialogClick<String> callback) {
        EnterGameDialog dialog = new EnterGameDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_COUNTDOWN_SECONDS, DEFAULT_COUNTDOWN_SECONDS);
        dialog.setArguments(args);
        dialog.setOnDialogClick(callback);
        return dialog;
    }

    @Override
    protected void initListener() {
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that arrives after the fragment has been detached, or after its manager
                // is destroyed, is dropped instead of dismissing and calling back.
                if (!canDismiss()) {
                    return;
                }
                dismiss();
                if (mOnDialogClick != null) {
                    mOnDialogClick.onSureClick("dismiss");
                }
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canDismiss()) {
                    return;
                }
                dismiss();
                if (mOnDialogClick != null) {
                    mOnDialogClick.onCancelClick();
                }
            }
        } );

    }

    @Override
    protected void initData() {
        mTvTitle.setText( R.string.common_enter_game );
        mTvContent.setText( R.string.common_enter_game_tip );
        mTvCancel.setText( R.string.common_exit );
        mTvSure.setText( R.string.common_enter_game );

        Bundle bundle = getArguments();
        // The default of 30 is used both when there are no arguments and when the key is absent.
        long countdown = bundle != null
                ? bundle.getLong(ARG_COUNTDOWN_SECONDS, DEFAULT_COUNTDOWN_SECONDS)
                : DEFAULT_COUNTDOWN_SECONDS;
        updateCountdownText(countdown);
    }

    public EnterGameDialog setCountdownSeconds(long seconds) {
        // Negative input is clamped, so setCountdownSeconds(-5) stores and shows 0, while 45 stays
        // 45.
        long countdownSeconds = Math.max(0L, seconds);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putLong(ARG_COUNTDOWN_SECONDS, countdownSeconds);
        }
        // Before the view exists, only the argument changes, and initData later shows it.
        if (mTvCountdown != null && isAdded() && getView() != null) {
            updateCountdownText(countdownSeconds);
        }
        return this;
    }

    private void updateCountdownText(long seconds) {
        // getString needs an attached fragment, so nothing is formatted after detach or once
        // onDestroyView has cleared the view.
        if (mTvCountdown == null || !isAdded()) {
            return;
        }
        mTvCountdown.setText(getString(R.string.enter_game_countdown_seconds,
                Long.valueOf(seconds)));
    }

    @Override
    public void onDestroyView() {
        mTvTitle = null;
        mTvContent = null;
        mTvSure = null;
        mTvCancel = null;
        mTvCountdown = null;
        super.onDestroyView();
    }

    private boolean canDismiss() {
        FragmentManager fragmentManager = getFragmentManager();
        // Both isAdded and the manager state are checked, because a fragment can still report
        // added while its manager is being destroyed.
        return isAdded() && fragmentManager != null && !fragmentManager.isDestroyed();
    }
}
