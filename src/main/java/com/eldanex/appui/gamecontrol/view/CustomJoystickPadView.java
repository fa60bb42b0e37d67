/*
 * Lays out an editable gamepad overlay of custom buttons and joysticks and keeps each child's
 * position, size and visibility in the "joystick_config" SharedPreferences. The constructor
 * inflates the layout, finds the children, registers this view as their touch callback and tags
 * them. A posted runnable then reads the measured size and either restores the saved layout or
 * computes default positions from dimension resources and dp offsets. While a child is dragged it
 * reports its bounds through onTouchMove, and overlapping the edit button marks it deletable.
 * Saving, cancelling and resetting all walk the same tag list.
 */
package com.eldanex.appui.gamecontrol.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.eldanex.appui.R;
import com.eldanex.appui.gamecontrol.callback.OnCustomHandlerControl;
import com.eldanex.appui.gamecontrol.callback.OnCustomViewTouchCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the touch callback for every child found in findView, so drag events from any button
 * arrive here.
 */
public class CustomJoystickPadView extends RelativeLayout implements OnCustomViewTouchCallBack {
    private CustomView btn_START;
    private CustomView btn_X;
    private CustomView btn_B;
    private CustomView btn_Y;
    private CustomView btn_A;
    private CustomView btn_LS;
    private CustomView btn_RS;
    private CustomView btn_LB;
    private CustomView btn_RB;
    private CustomView btn_LT;
    private CustomView btn_RT;
    private CustomView btn_BACK;
    private CustomView btn_MENU;
    private CustomView btn_Shizi;
    private CustomView btn_left_joystick;
    private CustomView btn_right_joystick;
    /**
     * Cached parent size, filled on the first posted run and not refreshed after that; right- and
     * bottom-anchored default margins are computed from these values.
     */
    private int mViewWid;
    private int mViewHei;
    private SharedPreferences preferences;

    /**
     * Doubles as the delete target: its drawable changes during drags, and dragged bounds are
     * tested against its bounds.
     */
    private ImageView mEditBtn;
    /**
     * Reused for every move event so that onTouchMove does not allocate; both are created lazily
     * on first use.
     */
    private Rect mBtnRect;
    private Rect mMoveRect;
    //所有的view的tag值
    private List<String> mViewTagList;

    /**
     * Every preference key is CHANGE followed by a child's tag; a value equal to STATE_GONE means
     * the child was hidden when the layout was saved.
     */
    public static final String CHANGE = "change";
    public static final String STATE_GONE = "gone";
    /**
     * May be null, in which case a click on the edit button does nothing.
     */
    private OnCustomHandlerControl.OnShowSaveDialogCallBack mOnShowSaveDialogCallBack;

    public void setOnShowSaveDialogCallBack(OnCustomHandlerControl.OnShowSaveDialogCallBack onShowSaveDialogCallBack) {
        mOnShowSaveDialogCallBack = onShowSaveDialogCallBack;
    }

    public CustomJoystickPadView(Context context) {
        this(context, null);
    }

    public CustomJoystickPadView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * initView must run first, because the runnable posted by initChildState uses the children and
     * the tag list that it sets up. The shorter constructors pass -1 as defStyleAttr.
     */
    public CustomJoystickPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initChildState();
    }

    private void initChildState() {
        // getWidth and getHeight are still 0 inside the constructor, so this runnable is queued on
        // the UI thread and reads the size later.
        post(new Runnable() {
            @Override
            public void run() {
                if (mViewWid == 0) {
                    mViewWid = getWidth();
                }
                if (mViewHei == 0) {
                    mViewHei = getHeight();
                }
                // START's key acts as the marker for a saved layout: if only other keys exist, the
                // defaults are applied instead.
                if (!TextUtils.isEmpty(getViewConfigState(CHANGE + getString(R.string.obrevo_cloudgame_ui_button_START)))) {
                    initCacheViewState();//子view偏移应用上次配置
                } else {
                    initDefaultViewState();
                }
            }
        });
    }

    private void initView() {
        // All saved state lives in this one private preferences file, keyed by CHANGE plus the
        // tag.
        preferences = getContext().getSharedPreferences("joystick_config", Context.MODE_PRIVATE);
        mViewTagList = new ArrayList<>();
        // attachToRoot is true, so the inflated children become direct children of this
        // RelativeLayout and their params can be cast to RelativeLayout.LayoutParams.
        LayoutInflater.from(getContext()).inflate(R.layout.view_game_edit_joystick_gamepad, this, true);
        mEditBtn = findViewById(R.id.obrevo_game_isShowButton);
        findView();
        addView();

        mEditBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnShowSaveDialogCallBack != null) {
                    mOnShowSaveDialogCallBack.onShowSaveCustomConfigDialog();
                }
            }
        });
    }


    /**
     * 初始化默认状态
     */
    private void initDefaultViewState() {
        // Left-anchored items use fixed dp margins. Right-anchored items use leftMargin = width -
        // offset - size, and bottom-anchored ones use topMargin = height - offset - size. Sizes
        // come from dimension resources.
        int default_button_shizi_width = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_button_shizi_width);

        int default_button_rtlt_width = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_rtlt_width);
        int default_button_rtlt_height = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_rtlt_height);

        int default_button_menu_width = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_menu_height);

        int default_joystick_button_lf_width = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_left_yaogan);
        int default_joystick_button_rf_width = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_right_yaogan);
        int default_joystick_button_abxy = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_abxy);
        int default_joystick_button_start_width = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_start_width);
        //左上
        RelativeLayout.LayoutParams lf_top_params = (RelativeLayout.LayoutParams) btn_LT.getLayoutParams();
        lf_top_params.width = default_button_rtlt_width;
        lf_top_params.height = default_button_rtlt_height;
        // At density 2, dp2px(39) is 78 and dp2px(29) is 58, measured from the top-left corner.
        lf_top_params.topMargin = dp2px(39);
        lf_top_params.leftMargin = dp2px(29);

        btn_LT.setLayoutParams(lf_top_params);
        btn_LT.setVisibility(VISIBLE);
        //左下
        RelativeLayout.LayoutParams lf_bottom_params = (RelativeLayout.LayoutParams) btn_LB.getLayoutParams();
        lf_bottom_params.width = default_button_rtlt_width;
        lf_bottom_params.height = default_button_rtlt_height;
        lf_bottom_params.topMargin = dp2px(75);
        lf_bottom_params.leftMargin = dp2px(64);
        btn_LB.setLayoutParams(lf_bottom_params);
        btn_LB.setVisibility(VISIBLE);
        //右上
        RelativeLayout.LayoutParams rf_top_params = (RelativeLayout.LayoutParams) btn_RT.getLayoutParams();
        rf_top_params.width = default_button_rtlt_width;
        rf_top_params.height = default_button_rtlt_height;
        rf_top_params.topMargin = dp2px(39);
        // Mirrors LT: with width 1920, density 2 and a 100px button, leftMargin = 1920 - 58 - 100
        // = 1762.
        rf_top_params.leftMargin = mViewWid - dp2px(29) - rf_top_params.width;
        btn_RT.setLayoutParams(rf_top_params);
        btn_RT.setVisibility(VISIBLE);
        //右下
        RelativeLayout.LayoutParams rf_bottom_params = (RelativeLayout.LayoutParams) btn_RB.getLayoutParams();
        rf_bottom_params.width = default_button_rtlt_width;
        rf_bottom_params.height = default_button_rtlt_height;
        rf_bottom_params.topMargin = dp2px(75);
        rf_bottom_params.leftMargin = mViewWid - dp2px(64) - rf_bottom_params.width;
        btn_RB.setLayoutParams(rf_bottom_params);
        btn_RB.setVisibility(VISIBLE);

        //back
        RelativeLayout.LayoutParams back_params = (RelativeLayout.LayoutParams) btn_BACK.getLayoutParams();
        back_params.width = default_button_rtlt_width;
        back_params.height = default_button_rtlt_height;
        back_params.topMargin = dp2px(16);
        // BACK sits near the top at a fixed 236dp from the left edge; START mirrors it from the
        // right edge.
        back_params.leftMargin = dp2px(236);
        btn_BACK.setLayoutParams(back_params);
        btn_BACK.setVisibility(VISIBLE);
        //start
        RelativeLayout.LayoutParams start_params = (RelativeLayout.LayoutParams) btn_START.getLayoutParams();
        start_params.width = default_button_rtlt_width;
        start_params.height = default_button_rtlt_height;
        start_params.topMargin = dp2px(16);
        start_params.leftMargin = mViewWid - dp2px(236) - start_params.width;
        btn_START.setLayoutParams(start_params);
        btn_START.setVisibility(VISIBLE);
        //摇杆左----------------------------------------------------------------
        RelativeLayout.LayoutParams mp_params = (RelativeLayout.LayoutParams) btn_left_joystick.getLayoutParams();
        mp_params.width = default_joystick_button_lf_width;
        mp_params.height = default_joystick_button_lf_width;
        // With height 1080, density 2 and a 200px stick, topMargin = 1080 - 12 - 200 = 868, so the
        // stick ends 6dp above the bottom edge.
        mp_params.topMargin = mViewHei - dp2px(6) - mp_params.height;
        mp_params.leftMargin = dp2px(12);

        btn_left_joystick.setLayoutParams(mp_params);
        btn_left_joystick.setVisibility(VISIBLE);
        //摇杆右----------------------------------------------------------------
        RelativeLayout.LayoutParams yaogan_right_params = (RelativeLayout.LayoutParams) btn_right_joystick.getLayoutParams();
        yaogan_right_params.width = default_joystick_button_rf_width;
        yaogan_right_params.height = default_joystick_button_rf_width;
        yaogan_right_params.topMargin = mViewHei - dp2px(16) - yaogan_right_params.height;
        // The right stick is held 182dp in from the right edge, leaving room for the ABXY cluster
        // beside it.
        yaogan_right_params.leftMargin = mViewWid - dp2px(182) - yaogan_right_params.width;

        btn_right_joystick.setLayoutParams(yaogan_right_params);
        btn_right_joystick.setVisibility(VISIBLE);
        //LS----------------------------------------------------------------
        RelativeLayout.LayoutParams ls_params = (RelativeLayout.LayoutParams) btn_LS.getLayoutParams();
        ls_params.width = default_joystick_button_start_width;
        ls_params.height = default_joystick_button_start_width;
        ls_params.topMargin = mViewHei - dp2px(143) - ls_params.height;
        ls_params.leftMargin = dp2px(15);

        btn_LS.setLayoutParams(ls_params);
        btn_LS.setVisibility(VISIBLE);
        //RS----------------------------------------------------------------
        RelativeLayout.LayoutParams rs_params = (RelativeLayout.LayoutParams) btn_RS.getLayoutParams();
        rs_params.width = default_joystick_button_start_width;
        rs_params.height = default_joystick_button_start_width;
        // RS reuses LS's computed top, so the two always share a row.
        rs_params.topMargin = ls_params.topMargin;
        rs_params.leftMargin = mViewWid - dp2px(15) - rs_params.width;

        btn_RS.setLayoutParams(rs_params);
        btn_RS.setVisibility(VISIBLE);
        //shizi----------------------------------------------------------------
        RelativeLayout.LayoutParams shizi_params = (RelativeLayout.LayoutParams) btn_Shizi.getLayoutParams();
        shizi_params.width = default_button_shizi_width;
        shizi_params.height = default_button_shizi_width;
        shizi_params.topMargin = mViewHei - dp2px(10) - shizi_params.height;
        // Placed 28dp to the right of the left joystick, so mp_params must be set above this line.
        shizi_params.leftMargin = mp_params.leftMargin + mp_params.width + dp2px(28);

        btn_Shizi.setLayoutParams(shizi_params);
        btn_Shizi.setVisibility(VISIBLE);
        //B----------------------------------------------------------------
        RelativeLayout.LayoutParams b_params = (RelativeLayout.LayoutParams) btn_B.getLayoutParams();
        b_params.width = default_joystick_button_abxy;
        b_params.height = default_joystick_button_abxy;
        b_params.topMargin = mViewHei - dp2px(44) - b_params.height;
        // B forms the right point of the ABXY diamond. X shares B's row further left, Y sits
        // above, and A sits below in Y's column.
        b_params.leftMargin = mViewWid - dp2px(15) - b_params.width;

        btn_B.setLayoutParams(b_params);
        btn_B.setVisibility(VISIBLE);
        //Y----------------------------------------------------------------
        RelativeLayout.LayoutParams y_params = (RelativeLayout.LayoutParams) btn_Y.getLayoutParams();
        y_params.width = default_joystick_button_abxy;
        y_params.height = default_joystick_button_abxy;
        y_params.topMargin = mViewHei - dp2px(81) - y_params.height;
        y_params.leftMargin = mViewWid - dp2px(51) - y_params.width;

        btn_Y.setLayoutParams(y_params);
        btn_Y.setVisibility(VISIBLE);
        //X----------------------------------------------------------------
        RelativeLayout.LayoutParams x_params = (RelativeLayout.LayoutParams) btn_X.getLayoutParams();
        x_params.width = default_joystick_button_abxy;
        x_params.height = default_joystick_button_abxy;
        x_params.topMargin = b_params.topMargin;
        x_params.leftMargin = mViewWid - dp2px(89) - x_params.width;
        btn_X.setLayoutParams(x_params);
        btn_X.setVisibility(VISIBLE);
        //A----------------------------------------------------------------
        RelativeLayout.LayoutParams a_params = (RelativeLayout.LayoutParams) btn_A.getLayoutParams();
        a_params.width = default_joystick_button_abxy;
        a_params.height = default_joystick_button_abxy;
        a_params.topMargin = mViewHei - dp2px(6) - a_params.height;
        // Copies Y's leftMargin, so A and Y line up vertically.
        a_params.leftMargin = y_params.leftMargin;

        btn_A.setLayoutParams(a_params);
        btn_A.setVisibility(VISIBLE);
    }

    /**
     * 找控件
     */
    private void findView() {
        // Each lookup relies on the layout declaring these ids as CustomView. Registering this
        // view as the callback routes their touch events to onTouchDown, onTouchMove and
        // onTouchUp.
        btn_LT = findViewById(R.id.obrevo_game_button_LT);
        btn_LT.setOnCustomViewTouchCallBack(this);
        btn_RT = findViewById(R.id.obrevo_game_button_RT);
        btn_RT.setOnCustomViewTouchCallBack(this);
        btn_LB = findViewById(R.id.obrevo_game_button_LB);
        btn_LB.setOnCustomViewTouchCallBack(this);
        btn_RB = findViewById(R.id.obrevo_game_button_RB);
        btn_RB.setOnCustomViewTouchCallBack(this);

        btn_BACK = findViewById(R.id.obrevo_game_button_BACK);
        btn_BACK.setOnCustomViewTouchCallBack(this);
        btn_START = findViewById(R.id.obrevo_game_button_START);
        btn_START.setOnCustomViewTouchCallBack(this);

        btn_left_joystick = findViewById(R.id.obrevo_game_button_left_yaogan);
        btn_left_joystick.setOnCustomViewTouchCallBack(this);
        btn_right_joystick = findViewById(R.id.obrevo_game_button_right_yaogan);
        btn_right_joystick.setOnCustomViewTouchCallBack(this);

        btn_A = findViewById(R.id.obrevo_game_button_A);
        btn_A.setOnCustomViewTouchCallBack(this);
        btn_B = findViewById(R.id.obrevo_game_button_B);
        btn_B.setOnCustomViewTouchCallBack(this);
        btn_X = findViewById(R.id.obrevo_game_button_X);
        btn_X.setOnCustomViewTouchCallBack(this);
        btn_Y = findViewById(R.id.obrevo_game_button_Y);
        btn_Y.setOnCustomViewTouchCallBack(this);

        btn_LS = findViewById(R.id.obrevo_game_button_LS);
        btn_LS.setOnCustomViewTouchCallBack(this);
        btn_RS = findViewById(R.id.obrevo_game_button_RS);
        btn_RS.setOnCustomViewTouchCallBack(this);

        btn_Shizi = findViewById(R.id.obrevo_game_button_shizi);
        btn_Shizi.setOnCustomViewTouchCallBack(this);

        btn_MENU = findViewById(R.id.obrevo_game_button_menu);
        // MENU gets the touch callback but no tag and no list entry, so its state is neither saved
        // nor restored.
        btn_MENU.setOnCustomViewTouchCallBack(this);

    }

    /***
     * 添加子view的tag用于适配时候使用
     */
    private void addView() {

        // The tags are the lookup keys for findViewWithTag in save and restore, and they also form
        // the preference key suffixes. Duplicate strings would make findViewWithTag resolve both
        // tags to the first matching view.
        btn_START.setTag(getString(R.string.obrevo_cloudgame_ui_button_START));
        btn_X.setTag(getString(R.string.obrevo_cloudgame_ui_button_X));
        btn_B.setTag(getString(R.string.obrevo_cloudgame_ui_button_B));
        btn_Y.setTag(getString(R.string.obrevo_cloudgame_ui_button_Y));
        btn_A.setTag(getString(R.string.obrevo_cloudgame_ui_button_A));
        btn_LS.setTag(getString(R.string.obrevo_cloudgame_ui_button_LS));
        btn_RS.setTag(getString(R.string.obrevo_cloudgame_ui_button_RS));

        btn_LB.setTag(getString(R.string.obrevo_cloudgame_ui_button_LB));
        btn_RB.setTag(getString(R.string.obrevo_cloudgame_ui_button_RB));
        btn_LT.setTag(getString(R.string.obrevo_cloudgame_ui_button_LT));
        btn_RT.setTag(getString(R.string.obrevo_cloudgame_ui_button_RT));

        btn_BACK.setTag(getString(R.string.obrevo_cloudgame_ui_button_BACK));
        btn_Shizi.setTag(getString(R.string.obrevo_cloudgame_ui_button_shizi));

        btn_left_joystick.setTag(getString(R.string.obrevo_cloudgame_ui_button_left_yaogan));
        btn_right_joystick.setTag(getString(R.string.obrevo_cloudgame_ui_button_right_yaogan));

        // The list order matches the tags above. Save, restore and delete each iterate this list,
        // so a child missing here is silently skipped by all three.
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_START));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_X));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_B));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_Y));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_A));

        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_LS));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_RS));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_LB));

        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_RB));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_LT));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_RT));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_BACK));

        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_shizi));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_left_yaogan));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_right_yaogan));
    }

    /**
     * Stores each tagged child as "left:top:right:bottom:width:height", for example
     * "24:868:0:0:200:200", or as STATE_GONE if hidden. The GONE branch writes asynchronously with
     * apply, while the other branch blocks on commit.
     */
    public void saveCurrentViewStateSetting() {
        for (String tag : mViewTagList) {
            View view = findViewWithTag(tag);
            // Only GONE counts as hidden; INVISIBLE children are saved with their margins.
            if (view.getVisibility() == GONE) {
                preferences.edit().putString(CHANGE + tag,STATE_GONE).apply();
            } else {
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                preferences.edit().putString(CHANGE + tag,
                        layoutParams.leftMargin + ":" + layoutParams.topMargin + ":" + layoutParams.rightMargin + ":" +
                                layoutParams.bottomMargin + ":" + layoutParams.width + ":" + layoutParams.height).commit();
            }
        }
    }

    /**
     * 初始化默认设置
     */
    public void initDefaultSetting() {
        // Resets the children on screen first, then removes every saved key, so the next init or
        // cancel also falls back to defaults.
        initDefaultViewState();
        deleteChangeViewInfo();//删除所有viewstate的SharedPreferences
    }

    /**
     * 取消，应用最后保存的设置
     */
    public void cancelSetting() {
        // Uses the same START marker as initChildState: a saved layout is restored, and otherwise
        // defaults are applied and the keys are cleared.
        if (!TextUtils.isEmpty(getViewConfigState(CHANGE + getString(R.string.obrevo_cloudgame_ui_button_START)))) {
            initCacheViewState();//子view偏移应用上次配置
        } else {
            initDefaultSetting();
        }
    }

    /**
     * Restores each child from its key; an empty value leaves that child as it is.
     */
    private void initCacheViewState() {
        for (String tag : mViewTagList) {
            // Any exception is swallowed per tag, whether from a missing view or a malformed or
            // short value. That child keeps its current layout and the loop moves on to the next.
            try {
                View view = findViewWithTag(tag);
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                String viewState = getViewConfigState(CHANGE + tag);
                if (!TextUtils.isEmpty(viewState)) {
                    if (viewState.equals(STATE_GONE)) {
                        view.setVisibility(GONE);
                    } else {
                        view.setVisibility(VISIBLE);
                        // Only fields 0, 1, 4 and 5 are read. Fields 2 and 3, the right and bottom
                        // margins, are stored but ignored here, so "24:868:0:0:200:200" gives left
                        // 24, top 868 and size 200x200.
                        String[] s = viewState.split(":");
                        layoutParams.leftMargin = Integer.parseInt(s[0]);
                        layoutParams.topMargin = Integer.parseInt(s[1]);
                        layoutParams.width = Integer.parseInt(s[4]);
                        layoutParams.height = Integer.parseInt(s[5]);
                        view.setLayoutParams(layoutParams);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 清除所有配置
     */
    private void deleteChangeViewInfo() {
        // Removes only keys built from the tag list; commits each removal synchronously, one at a
        // time.
        for (String tag : mViewTagList) {
            preferences.edit().remove(CHANGE + tag).commit();
        }
    }

    private String getViewConfigState(String viewTag) {
        // A missing key returns the empty string, so callers treat "never saved" and "empty value"
        // the same way with TextUtils.isEmpty.
        return preferences.getString(viewTag,"");
    }

    private String getString(int id) {
        return getContext().getString(id);
    }

    private int dp2px(int dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values; at density
        // 1.5, 29dp gives 43.5 + 0.5 = 44.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onTouchDown() {
        // Switches the edit button to the normal delete image as soon as a child is touched,
        // signalling that it can be dropped there.
        mEditBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.obrevo_game_pad_button_delete_normal));
    }

    @Override
    public void onTouchUp() {
        // Restores the edit button's usual selector drawable once the touch ends.
        mEditBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.obrevo_game_btn_edittext_selector));
    }

    @Override
    public void onTouchMove(CustomView view, int l, int t, int r, int b) {
        if (mBtnRect == null) mBtnRect = new Rect();
        if (mMoveRect == null) mMoveRect = new Rect();
        // Uses the edit button's layout bounds in this parent's coordinates and compares them with
        // the l, t, r, b reported by the moving child.
        mBtnRect.set(mEditBtn.getLeft(), mEditBtn.getTop(), mEditBtn.getRight(), mEditBtn.getBottom());
        mMoveRect.set(l, t, r, b);
        //移动的view与删除按钮相交
        if (mMoveRect.top < mBtnRect.bottom &&
                mBtnRect.top < mMoveRect.bottom &&
                mBtnRect.left < mMoveRect.right &&
                mBtnRect.right > mMoveRect.left
        ) {
            mEditBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.obrevo_game_pad_button_delete));
            // Only marks the child. What happens on release is decided by CustomView, and the flag
            // is reset to false whenever the child moves off the button.
            view.setCanDelete(true);
        } else {
            //删除按钮恢复正常图片
            mEditBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.obrevo_game_pad_button_delete_normal));
            view.setCanDelete(false);
        }
    }

}
