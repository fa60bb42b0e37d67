/*
 * Menu dialog anchored at the top of the screen, with five action rows and one text-only item.
 * Each item is addressed by a FLAG constant. setItemVisibility, setItemText and
 * setItemImageViewRes record the value in a map and apply it at once if the views exist. initView
 * replays all three maps after finding the views, so settings made before the dialog is shown
 * still take effect. Tapping a row's icon dismisses the dialog and then calls the matching
 * OnGameSettingCallBack method.
 */
package com.eldanex.appui.dialog.example_dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.eldanex.appui.R;
import com.eldanex.appui.dialog.base.BaseDialogFragment;
import com.eldanex.appui.dialog.callback.OnGameSettingCallBack;

import java.util.HashMap;
import java.util.Map;

public class GameSettingDialog extends BaseDialogFragment {

    /**
     * Distinct keys used only as switch cases and map keys. FLAG_USERID is handled only by text
     * updates, so visibility and image calls with it are stored but change nothing.
     */
    public static final int FLAG_DEF_BIT = 0x0111;
    public static final int FLAG_CUSTOM_GAME_CONTROL = 0x0112;
    public static final int FLAG_SHOW_GAME_CONTROL = 0x0113;
    public static final int FLAG_INPUT = 0x0114;
    public static final int FLAG_EXIT = 0x0115;
    public static final int FLAG_USERID = 0x0116;

    private TextView mTvDefBitrate, mTvCustomGameControl, mTvShowGameControl, mTvInput, mTvExit, mTvUserId;
    private ImageView mIvDefBitrate, mIvCustomGameControl, mIvShowGameControl, mIvInput, mIvExit;

    private RelativeLayout mRlDefBitrate, mRlCustomGameControl, mRlShowGameControl, mRlInput, mRlExit;

    @Override
    protected int getLayoutId() {
        return R.layout.dialogfragment_gamesetting;
    }
    /**
     * Optional; each icon click checks it for null after dismissing.
     */
    private OnGameSettingCallBack mOnGameSettingCallBack;

    public void setOnGameSettingCallBack(OnGameSettingCallBack onGameSettingCallBack) {
        mOnGameSettingCallBack = onGameSettingCallBack;
    }

    public static GameSettingDialog newInstance() {
        Bundle bundle = new Bundle();
        GameSettingDialog gameSettingDialog = new GameSettingDialog();
        // An empty Bundle keeps getArguments non-null even though nothing is passed in.
        gameSettingDialog.setArguments(bundle);
        return gameSettingDialog;
    }

    @Override
    protected void initView() {
        // Runs inside onActivityCreated, when the dialog window exists; TOP also selects the
        // top-to-bottom animation style in initGravity.
        initGravity(Gravity.TOP);
        mTvUserId = (TextView) mRootView.findViewById(R.id.tv_userid);

        mRlDefBitrate = (RelativeLayout) mRootView.findViewById(R.id.rl_definition_bitrate);
        mRlCustomGameControl = (RelativeLayout) mRootView.findViewById(R.id.rl_custom_gamecontrol);
        mRlShowGameControl = (RelativeLayout) mRootView.findViewById(R.id.rl_show_custom_gamepad);
        mRlInput = (RelativeLayout) mRootView.findViewById(R.id.rl_input);
        mRlExit = (RelativeLayout) mRootView.findViewById(R.id.rl_exit);
        // Each replay loop follows the lookups of the views it needs: visibility only touches the
        // rows, so it runs before the text and image views are found.
        for (Map.Entry<Integer, Integer> entry : visiMap.entrySet()) {
            setItemVisibilityImpl(entry.getKey(), entry.getValue());
        }

        mTvDefBitrate = (TextView) mRootView.findViewById(R.id.tv_definition_bitrate);
        mTvCustomGameControl = (TextView) mRootView.findViewById(R.id.tv_custom_gamecontrol);
        mTvShowGameControl = (TextView) mRootView.findViewById(R.id.tv_show_custom_gamepad);
        mTvInput = (TextView) mRootView.findViewById(R.id.tv_input);
        mTvExit = (TextView) mRootView.findViewById(R.id.tv_exit);
        // Replays texts set before the views existed, including FLAG_USERID for the user-id view
        // found above.
        for (Map.Entry<Integer, CharSequence> entry : textMap.entrySet()) {
            setItemTextImpl(entry.getKey(), entry.getValue());
        }

        mIvDefBitrate = (ImageView) mRootView.findViewById(R.id.iv_definition_bitrate);
        mIvCustomGameControl = (ImageView) mRootView.findViewById(R.id.iv_custom_gamecontrol);
        mIvShowGameControl = (ImageView) mRootView.findViewById(R.id.iv_show_custom_gamepad);
        mIvInput = (ImageView) mRootView.findViewById(R.id.iv_input);
        mIvExit = (ImageView) mRootView.findViewById(R.id.iv_exit);
        for (Map.Entry<Integer, Integer> entry : ivResMap.entrySet()) {
            setItemImageViewResImpl(entry.getKey(), entry.getValue());
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        // Listeners sit on the icon views, not on the whole rows. Each one dismisses first and
        // then fires its callback, so the callback runs with the menu already closing.
        mIvDefBitrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnGameSettingCallBack != null) {
                    mOnGameSettingCallBack.onDefinitionBitrateClick();
                }
            }
        });
        mIvCustomGameControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnGameSettingCallBack != null) {
                    mOnGameSettingCallBack.onCustomGameControlClick();
                }
            }
        });
        mIvShowGameControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnGameSettingCallBack != null) {
                    mOnGameSettingCallBack.onShowGameControlClick();
                }
            }
        });
        mIvInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnGameSettingCallBack != null) {
                    mOnGameSettingCallBack.onGameInputTextClick();
                }
            }
        });
        mIvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnGameSettingCallBack != null) {
                    mOnGameSettingCallBack.onGameExitClick();
                }
            }
        });
    }

    /**
     * Latest visibility per flag. put overwrites, so repeated calls keep only the last value, and
     * the replay order of different flags does not matter.
     */
    private HashMap<Integer, Integer> visiMap = new HashMap<>();

    /**
     * Works both before and after the views exist: the map feeds the replay in initView, and the
     * Impl call updates a live view at once but does nothing while the row fields are still null.
     */
    public void setItemVisibility(int flag, int visibility) {
        visiMap.put(flag, visibility);
        setItemVisibilityImpl(flag, visibility);
    }

    private HashMap<Integer, CharSequence> textMap = new HashMap<>();

    /**
     * Same record-then-apply pattern as setItemVisibility; the text is passed straight to
     * TextView.setText.
     */
    public void setItemText(int flag, CharSequence text) {
        textMap.put(flag, text);
        setItemTextImpl(flag, text);
    }

    private HashMap<Integer, Integer> ivResMap = new HashMap<>();

    /**
     * Same pattern for icons; imgResId is a drawable resource id as given to setImageResource.
     */
    public void setItemImageViewRes(int flag, @DrawableRes int imgResId) {
        ivResMap.put(flag, imgResId);
        setItemImageViewResImpl(flag, imgResId);
    }

    /**
     * Maps a flag to its row container. Unknown flags, FLAG_USERID included, match no case and
     * have no effect, and each null check covers calls made before initView.
     */
    private void setItemVisibilityImpl(int flag, int visibility) {
        switch (flag) {
            case FLAG_DEF_BIT: {
                if (mRlDefBitrate != null) {
                    mRlDefBitrate.setVisibility(visibility);
                }
            }
            break;
            case FLAG_CUSTOM_GAME_CONTROL: {
                if (mRlCustomGameControl != null) {
                    mRlCustomGameControl.setVisibility(visibility);
                }
            }
            break;
            case FLAG_SHOW_GAME_CONTROL: {
                if (mRlShowGameControl != null) {
                    mRlShowGameControl.setVisibility(visibility);
                }
            }
            break;
            case FLAG_INPUT: {
                if (mRlInput != null) {
                    mRlInput.setVisibility(visibility);
                }
            }
            break;
            case FLAG_EXIT: {
                if (mRlExit != null) {
                    mRlExit.setVisibility(visibility);
                }
            }
            break;
        }
    }

    /**
     * The only one of the three switches that handles FLAG_USERID, writing to the user-id text
     * view.
     */
    private void setItemTextImpl(int flag, CharSequence text) {
        switch (flag) {
            case FLAG_DEF_BIT: {
                if (mTvDefBitrate != null) {
                    mTvDefBitrate.setText(text);
                }
            }
            break;
            case FLAG_CUSTOM_GAME_CONTROL: {
                if (mTvCustomGameControl != null) {
                    mTvCustomGameControl.setText(text);
                }
            }
            break;
            case FLAG_SHOW_GAME_CONTROL: {
                if (mTvShowGameControl != null) {
                    mTvShowGameControl.setText(text);
                }
            }
            break;
            case FLAG_INPUT: {
                if (mTvInput != null) {
                    mTvInput.setText(text);
                }
            }
            break;
            case FLAG_EXIT: {
                if (mTvExit != null) {
                    mTvExit.setText(text);
                }
            }
            break;
            case FLAG_USERID: {
                if (mTvUserId != null) {
                    mTvUserId.setText(text);
                }
            }
            break;
        }
    }

    /**
     * Image counterpart of the two switches above; no case exists for FLAG_USERID.
     */
    private void setItemImageViewResImpl(int flag, @DrawableRes int imgResId) {
        switch (flag) {
            case FLAG_DEF_BIT: {
                if (mIvDefBitrate != null) {
                    mIvDefBitrate.setImageResource(imgResId);
                }
            }
            break;
            case FLAG_CUSTOM_GAME_CONTROL: {
                if (mIvCustomGameControl != null) {
                    mIvCustomGameControl.setImageResource(imgResId);
                }
            }
            break;
            case FLAG_SHOW_GAME_CONTROL: {
                if (mIvShowGameControl != null) {
                    mIvShowGameControl.setImageResource(imgResId);
                }
            }
            break;
            case FLAG_INPUT: {
                if (mIvInput != null) {
                    mIvInput.setImageResource(imgResId);
                }
            }
            break;
            case FLAG_EXIT: {
                if (mIvExit != null) {
                    mIvExit.setImageResource(imgResId);
                }
            }
            break;
        }
    }
}
