/*
 * Lets the user pick a value on a seek bar and toggle an automatic bitrate switch, and reports
 * both through OnSeekDialogCallBack. The factory stores the title, button text, starting progress,
 * maximum and switch state in the arguments. initData applies them, then asks the callback for the
 * current-value and content labels. Every progress change goes to onSeekChange and refreshes both
 * labels, while the sure button hands the final progress to onSureClick.
 */
package com.eldanex.appui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.eldanex.appui.R;
import com.eldanex.appui.dialog.base.BaseDialogFragment;
import com.eldanex.appui.dialog.callback.OnSeekDialogCallBack;

public class SeekDialog extends BaseDialogFragment {


    private TextView mTvTitle, mTvContent, mTvCurrent, mTvSure, mTvCancel;
    private SeekBar mSeekBar;
    private Switch mSwitchAudioBitrate;
    /**
     * This is optional; when it is null, the seek bar and switch still move, but no labels are
     * refreshed and nothing is reported.
     */
    private OnSeekDialogCallBack mOnSeekDialogCallBack;

    public void setOnSeekDialogCallBack(OnSeekDialogCallBack onSeekDialogCallBack) {
        mOnSeekDialogCallBack = onSeekDialogCallBack;
    }

    @Override
    protected int getStyleId() {
        // Supplies this style resource in place of the base class style.
        return R.style.ObreVo_UI_Full_DialogFragment_Style;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialogfragment_seek;
    }

    @Override
    protected void initView() {
        mTvTitle = mRootView.findViewById(R.id.tv_title);
        mTvContent = mRootView.findViewById(R.id.tv_content);
        mTvCurrent = mRootView.findViewById(R.id.tv_current);
        mTvSure = mRootView.findViewById(R.id.tv_sure);
        mTvCancel = mRootView.findViewById(R.id.tv_cancel);
        mSeekBar = mRootView.findViewById(R.id.seekbar);
        mSwitchAudioBitrate = mRootView.findViewById(R.id.swicth_audiobitrate);
    }

    /**
     * The defaults are an empty title and button text (which initData leaves as the layout text),
     * progress 0 of 100, and the switch off.
     */
    public static SeekDialog newInstance() {
        String title = "";
        String sure = "";
        int currentProgress = 0;
        int maxProgress = 100;
        Boolean autoBitrate = false;
        return newInstance(title, sure, currentProgress, maxProgress, autoBitrate);
    }

    public static SeekDialog newInstance(String title, String sure, int currentProgress, int maxProgress,
                                         Boolean autoBitrate) {
        SeekDialog dialog = new SeekDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("sure", sure);
        args.putInt("currentProgress", currentProgress);
        args.putInt("maxProgress", maxProgress);
        // putBoolean unboxes autoBitrate, so passing null to this factory throws
        // NullPointerException here.
        args.putBoolean("autoBitrate", autoBitrate);
        dialog.setArguments(args);
        dialog.setCanOutSideBackDismiss(false);
        return dialog;
    }

    @Override
    protected void initListener() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mOnSeekDialogCallBack != null) {
                    mOnSeekDialogCallBack.onSeekChange(progress);
                    mTvCurrent.setText(mOnSeekDialogCallBack.currentMsg(progress));
                    mTvContent.setText(mOnSeekDialogCallBack.contentMsg(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When the drag ends, this repeats the update with the final position, so the
                // callback and labels end on the last value.
                int progress = seekBar.getProgress();
                if (mOnSeekDialogCallBack != null) {
                    mOnSeekDialogCallBack.onSeekChange(progress);
                    mTvCurrent.setText(mOnSeekDialogCallBack.currentMsg(progress));
                    mTvContent.setText(mOnSeekDialogCallBack.contentMsg(progress));
                }
            }
        });

        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress is read before dismiss and passed to onSureClick afterwards. Cancel
                // dismisses without any callback, so the caller learns the value only through
                // sure.
                int progress = mSeekBar.getProgress();
                dismiss();
                if (mOnSeekDialogCallBack != null) {
                    mOnSeekDialogCallBack.onSureClick(progress);
                }
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Each toggle is reported at once, apart from the sure button. setChecked in initData also
        // lands here when it changes the state and this listener is attached.
        mSwitchAudioBitrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnSeekDialogCallBack!=null) {
                    mOnSeekDialogCallBack.onAutoSetBitrate(isChecked);
                }
            }
        });

    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("title");
            if (!TextUtils.isEmpty(title)) {
                mTvTitle.setText(title);
            }

            String sure = bundle.getString("sure");
            if (!TextUtils.isEmpty(sure)) {
                mTvSure.setText(sure);
            }

            // getInt returns 0 for a missing key.
            int currentProgress = bundle.getInt("currentProgress");
            int maxProgress = bundle.getInt("maxProgress");
            // setMax must come before setProgress because SeekBar clamps progress to its current
            // max. For example, with current 150 and max 200, setting progress first against the
            // default max of 100 would leave it at 100.
            mSeekBar.setMax(maxProgress);
            mSeekBar.setProgress(currentProgress);

            boolean autoBitrate = bundle.getBoolean("autoBitrate",false);
            mSwitchAudioBitrate.setChecked(autoBitrate);

            // The labels get initial text only if a callback was set before initData runs;
            // otherwise they keep the layout text until the first progress change.
            if (mOnSeekDialogCallBack != null) {
                mTvCurrent.setText(mOnSeekDialogCallBack.currentMsg(currentProgress));
                mTvContent.setText(mOnSeekDialogCallBack.contentMsg(currentProgress));
            }
        }
    }
}
