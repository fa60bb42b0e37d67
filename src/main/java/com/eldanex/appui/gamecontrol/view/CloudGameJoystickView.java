/*
 * Turns touches on an inflated gamepad layout into button and axis calls on the sink from
 * ObreVoControlEvent.getInstance().getEvent(), each carrying userIndex. Construction inflates the
 * layout, finds the child views, wires their listeners and tags them. A posted runnable then waits
 * for a non-zero size and either restores positions saved in the "joystick_config" preferences or
 * computes defaults from that size. At run time, button touches go through onTouch, which maps the
 * view id to a numeric code for onkeyMethod. The free right-hand area goes to right_joy_Method,
 * whose tracking fields persist between events and are reset on release, while the two stick
 * widgets and the direction pad report through their own listeners.
 */
package com.eldanex.appui.gamecontrol.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrevo.utils.log.WLLog;
import com.eldanex.appui.R;
import com.eldanex.appui.gamecontrol.ObreVoControlEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch overlay that turns on-screen buttons, two stick widgets, a direction pad and a free
 * right-hand area into gamepad events for player userIndex. Every event is dropped while
 * ObreVoControlEvent has no event sink.
 */
public class CloudGameJoystickView extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {
    String TAG = "WLCG[Joystick]";
    public ImageView btn_START;
    public ImageView btn_BACK;
    public ImageView btn_A;
    public ImageView btn_B;
    public ImageView btn_X;
    public ImageView btn_Y;
    public ImageView btn_LB;
    public ImageView btn_RB;
    public ImageView btn_LT;
    public ImageView btn_RT;
    public ImageView btn_LS;
    public ImageView btn_RS;
    public JoystickView btn_left_yaogan;
    public JoystickView btn_right_yaogan;
    public GameShiZiView btn_Shizi;
    public ImageView btn_Menu;
    public ImageView obrevo_cloudgame_view_right;

    /**
     * Private "joystick_config" store holding saved layouts under keys of CHANGE plus a view tag;
     * read through getViewConfigState.
     */
    public SharedPreferences preferences;

    /**
     * Overlay size in pixels, captured once in initChildState and then kept even if the view is
     * later resized; the default layout measures right and bottom edges from these.
     */
    public int mViewWid;
    public int mViewHei;

    public View rootView;

    /**
     * Player index passed as the first argument of every button and axis call, so changing it
     * redirects all later input from this overlay.
     */
    public int userIndex = 0;

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    /**
     * Scratch code set by onTouch for each event; empty means the touched view has no button
     * mapping.
     */
    public String str;

    public CloudGameJoystickView(Context context) {
        this(context, null);
    }

    public CloudGameJoystickView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * initView must run first so that the child views and tags exist before the posted layout step
     * in initChildState reads them.
     */
    public CloudGameJoystickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initChildState();
    }

    /**
     * Showing the overlay again re-runs the layout step, covering the case where it had no size at
     * construction, such as when it was built while hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            initChildState();
        }
    }

    /**
     * Posting defers the work until after the pending layout pass, when getWidth and getHeight can
     * be non-zero; if either is still zero, nothing is laid out until the next
     * setVisibility(VISIBLE).
     */
    private void initChildState() {
        this.post(new Runnable() {
            @Override
            public void run() {
                // A size is taken only while the cached value is zero, so the first non-zero
                // measurement wins and later calls reuse it.
                if (mViewWid == 0) {
                    mViewWid = getWidth();
                }
                if (mViewHei == 0) {
                    mViewHei = getHeight();
                }
                if (mViewWid != 0 && mViewHei != 0) {
                    initGamePad();
                }
            }
        });
    }

    /**
     * Tags of the fifteen views whose position can be restored from preferences, filled in addView
     * and walked by initCacheViewState.
     */
    public List<String> mViewTagList;

    /**
     * Builds the child views and wires the two stick widgets and the direction pad to the event
     * sink; buttons and the right area are wired in findView.
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_game_joystick_gamepad, this, true);
        mViewTagList = new ArrayList<>();
        // MODE_PRIVATE keeps the saved layout readable only by this app.
        preferences = getContext().getSharedPreferences("joystick_config", Context.MODE_PRIVATE);

        // findView has to come before addView, because addView sets tags on the views that
        // findView has just looked up.
        findView();
        addView();
        /*-------- 左摇杆 --------*/
        btn_left_yaogan.setOnJoystickMoveListener(new JoystickView.OnJoystickMoveListener() {
            // Converts the widget's polar reading (angle in degrees, power in percent) into a
            // stick vector scaled to ±32767.
            @Override
            public void onValueChanged(int angle, int power, int direction) {

                double radians = (angle * Math.PI) / 180;
                // Example: angle 90 with power 50 gives sin = 1 × 50 / 100 × 32767 = 16383 after
                // truncation and cos = 0, because cos of 90° is a tiny value that truncates to
                // zero.
                int sin = (int) (((Math.sin(radians) * power) / 100) * 32767);
                int cos = (int) (((Math.cos(radians) * power) / 100) * 32767);
                // Negative results move down by one, so full deflection in a negative direction
                // reaches −32768 while full positive deflection stays at 32767; angle 270 with
                // power 100 gives sin −32768 and cos 0.
                if (sin < 0) {
                    sin--;
                }
                if (cos < 0) {
                    cos--;
                }

                WLLog.d(TAG, "left angle==" + angle + "  direction==" + direction + "  power==" + power + "  sin=" + sin + "  cos=" + cos);

                // Each event is dropped while no sink is registered; the sink is looked up again
                // on every call rather than kept.
                if (ObreVoControlEvent.getInstance().getEvent() != null) {
                    // The left stick reports on axis id 8199, with the sine (horizontal) value
                    // first and the cosine value second.
                    ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8199, sin, cos);
                }
            }

            @Override
            public void onBarClick(int position) {

            }
        }, 120L);
        /*-------- 右摇杆 --------*/
        btn_right_yaogan.setOnJoystickMoveListener(new JoystickView.OnJoystickMoveListener() {
            @Override
            public void onValueChanged(int angle, int power, int direction) {
                // Same conversion as the left stick, including the shift of negative values by
                // one.
                double radians = (angle * Math.PI) / 180;
                int sin = (int) (((Math.sin(radians) * power) / 100) * 32767);
                int cos = (int) (((Math.cos(radians) * power) / 100) * 32767);
                if (sin < 0) {
                    sin--;
                }
                if (cos < 0) {
                    cos--;
                }
                WLLog.d(TAG, "right angle==" + angle + "  direction==" + direction + "  power==" + power + "  sin=" + sin + "  cos=" + cos);

                if (ObreVoControlEvent.getInstance().getEvent() != null) {
                    // Axis id 8200 is shared with right_joy_Method, so the right stick widget and
                    // the free right-hand area drive the same axis.
                    ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8200, sin, cos);
                }
            }

            @Override
            public void onBarClick(int position) {

            }
        }, 120L);
        /*-------- 方向键 --------*/
        GameShiZiView shizi = findViewById(R.id.obrevo_game_button_shizi);
        // Direction-pad presses are forwarded with the key code and mode exactly as GameShiZiView
        // reports them.
        shizi.setOnShiZiViewOnClickListener(new GameShiZiView.OnShiZiViewOnClickListener() {
            @Override
            public void onViewClick(int keyCode, int keyMode) {
                if (ObreVoControlEvent.getInstance().getEvent() != null) {
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, keyCode, keyMode);
                }
            }
        });
    }

    /**
     * Chooses between the saved and the default layout; only called from initChildState once both
     * dimensions are non-zero.
     */
    public void initGamePad() {
        // Only the START button's saved entry is checked, so a saved START entry selects the saved
        // path for all views, and views with no entry of their own then keep their layout
        // positions instead of the defaults.
        String xywhStr = getViewConfigState(CHANGE + getString(R.string.obrevo_cloudgame_ui_button_START));
        if (!TextUtils.isEmpty(xywhStr)) {
            initCacheViewState();
        } else {
            initDefaultViewState();
        }
    }

    /**
     * Routes a touch on a button or the right area; the action is passed on unmasked, so
     * pointer-down and pointer-up values match no case in onkeyMethod.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();

        // Cleared on every event so that an unmapped view does not reuse the previous button's
        // code.
        str = "";
        int id = view.getId();
        if (id == R.id.obrevo_game_button_START) {
            str = "5";

        } else if (id == R.id.obrevo_game_button_X) {
            str = "6";

        } else if (id == R.id.obrevo_game_button_B) {
            str = "7";

        } else if (id == R.id.obrevo_game_button_Y) {
            str = "8";

        } else if (id == R.id.obrevo_game_button_A) {
            str = "9";

        } else if (id == R.id.obrevo_game_button_BACK) {
            str = "10";

        } else if (id == R.id.obrevo_game_button_LB) {
            str = "20";

        } else if (id == R.id.obrevo_game_button_RB) {
            str = "30";

        } else if (id == R.id.obrevo_game_button_LT) {
            str = "40";

        } else if (id == R.id.obrevo_game_button_RT) {
            str = "50";

        } else if (id == R.id.obrevo_game_button_LS) {
            str = "60";

        } else if (id == R.id.obrevo_game_button_RS) {
            str = "70";

        } else if (id == R.id.obrevo_game_view_right) {
            // The right area consumes its events by returning true and never reaches onkeyMethod.
            right_joy_Method(event);
            return true;
        }

        // Codes are kept as strings and parsed here; any view not listed above leaves str empty
        // and sends nothing.
        if (!TextUtils.isEmpty(str)) {
            onkeyMethod(action, Integer.parseInt(str));
        }
        // Returning false lets the button view's own touch handling run as well.
        return false;
    }

    /**
     * 按键方法
     */
    public void onkeyMethod(int action, int buttonCode) {
        // Returns before the switch when no sink is registered, so no press or release is sent in
        // that state.
        if (ObreVoControlEvent.getInstance().getEvent() == null) {
            return;
        }
        // Each touch phase sends press code 8210 or release code 8211 with the matching Android
        // key code; codes 1 to 4 map to the direction keys.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (buttonCode == 1) {//LEFT
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_DPAD_LEFT, 8210);
                } else if (buttonCode == 2) {//RIGHT
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_DPAD_RIGHT, 8210);
                } else if (buttonCode == 3) {//UP
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_DPAD_UP, 8210);
                } else if (buttonCode == 4) {//DOWN
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_DPAD_DOWN, 8210);
                } else if (buttonCode == 6) {//X
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_X, 8210);
                } else if (buttonCode == 7) {//B
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_B, 8210);
                } else if (buttonCode == 8) {//Y
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_Y, 8210);
                } else if (buttonCode == 9) {//A
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_A, 8210);
                } else if (buttonCode == 5) {//Start
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_START, 8210);
                } else if (buttonCode == 10) {//Back
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_SELECT, 8210);
                } else if (buttonCode == 20) {//LB
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_L1, 8210);
                } else if (buttonCode == 30) {//RB
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_R1, 8210);
                } else if (buttonCode == 40) {//LT
                    // The triggers are sent as axes instead of buttons: LT puts 255 in the first
                    // value of axis 8201, and RT puts 255 in the second value of axis 8208.
                    ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8201, 255, 0);
                } else if (buttonCode == 50) {//RT
                    ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8208, 0, 255);
                } else if (buttonCode == 60) {//LS
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_THUMBL, 8210);
                } else if (buttonCode == 70) {//RS
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_THUMBR, 8210);
                }
                break;
            // Cancel and outside are handled like a lift, so a gesture taken over by a parent
            // still releases the button.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                if (buttonCode == 1) {//LEFT
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_DPAD_LEFT, 8211);
                } else if (buttonCode == 2) {//RIGHT
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_DPAD_RIGHT, 8211);
                } else if (buttonCode == 3) {//UP
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_DPAD_UP, 8211);
                } else if (buttonCode == 4) {//DOWN
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_DPAD_DOWN, 8211);
                } else if (buttonCode == 6) {//X
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_X, 8211);
                } else if (buttonCode == 7) {//B
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_B, 8211);
                } else if (buttonCode == 8) {//Y
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_Y, 8211);
                } else if (buttonCode == 9) {//A
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_A, 8211);
                } else if (buttonCode == 5) {//Start
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_START, 8211);
                } else if (buttonCode == 10) {//Back
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_SELECT, 8211);
                } else if (buttonCode == 20) {//LB
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_L1, 8211);
                } else if (buttonCode == 30) {//RB
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_R1, 8211);
                } else if (buttonCode == 40) {//LT
                    // Releasing a trigger sends both values as zero on its axis.
                    ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8201, 0, 0);
                } else if (buttonCode == 50) {//RT
                    ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8208, 0, 0);
                } else if (buttonCode == 60) {//LS
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_THUMBL, 8211);
                } else if (buttonCode == 70) {//RS
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_THUMBR, 8211);
                }
                break;
            // A move re-sends the press only for A, B, X, Y and the two triggers, once for every
            // move event while the finger is down; the other buttons send nothing on move.
            case MotionEvent.ACTION_MOVE:
                if (buttonCode == 6) {//X
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_X, 8210);
                } else if (buttonCode == 7) {//B
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_B, 8210);
                } else if (buttonCode == 8) {//Y
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_Y, 8210);
                } else if (buttonCode == 9) {//A
                    ObreVoControlEvent.getInstance().getEvent().onGamePadButton(userIndex, KeyEvent.KEYCODE_BUTTON_A, 8210);
                } else if (buttonCode == 40) {//LT
                    ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8201, 255, 0);
                } else if (buttonCode == 50) {//RT
                    ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8208, 0, 255);
                }
                break;
        }

    }

    /**
     * Applies saved entries per tag; each entry is either STATE_GONE or colon-separated numbers.
     */
    private void initCacheViewState() {
        for (String viewTag : mViewTagList) {
            try {
                // Each view is found by its tag string from addView; a missing view throws inside
                // the try and only that view is skipped.
                View tagView = this.findViewWithTag(viewTag);
                LayoutParams params = (LayoutParams) tagView.getLayoutParams();
                String xywhStr = getViewConfigState(CHANGE + viewTag);
                // A view without a saved entry keeps whatever layout parameters it already has.
                if (TextUtils.isEmpty(xywhStr)) {
                    continue;
                }
                if (xywhStr.equals(STATE_GONE)) {
                    tagView.setVisibility(GONE);
                } else {
                    tagView.setVisibility(RelativeLayout.VISIBLE);
                    // Fields 0, 1, 4 and 5 are read as left margin, top margin, width and height,
                    // and fields 2 and 3 are not used here; for example "10:20:a:b:100:80" gives
                    // margins 10 and 20 and a size of 100 × 80.
                    String[] insArr = xywhStr.split(":");
                    params.leftMargin = Integer.parseInt(insArr[0]);
                    params.topMargin = Integer.parseInt(insArr[1]);
                    params.width = Integer.parseInt(insArr[4]);
                    params.height = Integer.parseInt(insArr[5]);
                    tagView.setLayoutParams(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lays out every control from dimension resources plus fixed dp offsets, anchored to the left
     * and top edges or, through mViewWid and mViewHei, to the right and bottom edges.
     */
    private void initDefaultViewState() {
        int buttonShiziWidth = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_button_shizi_width);
        int buttonJoystickActionWidth = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_rtlt_width);
        int buttonJoystickActionHeight = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_rtlt_height);
        getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_menu_height);
        int buttonJoystickLeftWidth = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_left_yaogan);
        int buttonJoystickRightWidth = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_right_yaogan);
        int buttonJoystickAbxyWidth = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_abxy);
        int buttonJoystickStartWidth = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_start_width);

        /*-------- lt button start --------*/
        RelativeLayout.LayoutParams lp_lt = (RelativeLayout.LayoutParams) btn_LT.getLayoutParams();
        // Left-side controls take their offsets directly from the left and top edges.
        lp_lt.width = buttonJoystickActionWidth;
        lp_lt.height = buttonJoystickActionHeight;
        lp_lt.topMargin = dp2px(39);
        lp_lt.leftMargin = dp2px(29);
        btn_LT.setLayoutParams(lp_lt);
        btn_LT.setVisibility(VISIBLE);
        /*-------- lt button end --------*/

        /*-------- lb button start --------*/
        RelativeLayout.LayoutParams lp_lb = (RelativeLayout.LayoutParams) btn_LB.getLayoutParams();
        lp_lb.width = buttonJoystickActionWidth;
        lp_lb.height = buttonJoystickActionHeight;
        lp_lb.topMargin = dp2px(75);
        lp_lb.leftMargin = dp2px(64);
        btn_LB.setLayoutParams(lp_lb);
        btn_LB.setVisibility(VISIBLE);
        /*-------- lb button end --------*/

        /*-------- rt button start --------*/
        RelativeLayout.LayoutParams lp_rt = (RelativeLayout.LayoutParams) btn_RT.getLayoutParams();
        lp_rt.width = buttonJoystickActionWidth;
        lp_rt.height = buttonJoystickActionHeight;
        lp_rt.topMargin = dp2px(39);
        // Right-side controls mirror the left ones: with mViewWid 1000, density 2 and a width of
        // 100, leftMargin is 1000 − 58 − 100 = 842.
        lp_rt.leftMargin = mViewWid - dp2px(29) - lp_rt.width;
        btn_RT.setLayoutParams(lp_rt);
        btn_RT.setVisibility(VISIBLE);
        /*-------- rt button end --------*/

        /*-------- rb button start --------*/
        RelativeLayout.LayoutParams lp_rb = (RelativeLayout.LayoutParams) btn_RB.getLayoutParams();
        lp_rb.width = buttonJoystickActionWidth;
        lp_rb.height = buttonJoystickActionHeight;
        lp_rb.topMargin = dp2px(75);
        lp_rb.leftMargin = mViewWid - dp2px(64) - lp_rb.width;
        btn_RB.setLayoutParams(lp_rb);
        btn_RB.setVisibility(VISIBLE);
        /*-------- rb button end --------*/

        /*-------- back button start --------*/
        RelativeLayout.LayoutParams lp_back = (RelativeLayout.LayoutParams) btn_BACK.getLayoutParams();
        lp_back.width = buttonJoystickActionWidth;
        lp_back.height = buttonJoystickActionHeight;
        lp_back.topMargin = dp2px(16);
        lp_back.leftMargin = dp2px(236);
        btn_BACK.setLayoutParams(lp_back);
        btn_BACK.setVisibility(VISIBLE);
        /*-------- back button end --------*/

        /*-------- start button start --------*/
        RelativeLayout.LayoutParams lp_start = (RelativeLayout.LayoutParams) btn_START.getLayoutParams();
        lp_start.width = buttonJoystickActionWidth;
        lp_start.height = buttonJoystickActionHeight;
        lp_start.topMargin = dp2px(16);
        lp_start.leftMargin = mViewWid - dp2px(236) - lp_start.width;
        btn_START.setLayoutParams(lp_start);
        btn_START.setVisibility(VISIBLE);
        /*-------- start button end --------*/

        /*-------- left_yaogan button start --------*/
        RelativeLayout.LayoutParams lp_left = (RelativeLayout.LayoutParams) btn_left_yaogan.getLayoutParams();
        lp_left.width = buttonJoystickLeftWidth;
        lp_left.height = buttonJoystickLeftWidth;
        // Bottom-anchored controls subtract the offset and their own height from mViewHei, so
        // their lower edge sits that far above the bottom.
        lp_left.topMargin = mViewHei - dp2px(6) - lp_left.height;
        lp_left.leftMargin = dp2px(12);
        btn_left_yaogan.setLayoutParams(lp_left);
        btn_left_yaogan.setVisibility(VISIBLE);
        /*-------- left_yaogan button end --------*/

        /*-------- right_yaogan button start --------*/
        RelativeLayout.LayoutParams lp_right = (RelativeLayout.LayoutParams) btn_right_yaogan.getLayoutParams();
        lp_right.width = buttonJoystickRightWidth;
        lp_right.height = buttonJoystickRightWidth;
        lp_right.topMargin = mViewHei - dp2px(16) - lp_right.height;
        lp_right.leftMargin = mViewWid - dp2px(182) - lp_right.width;
        btn_right_yaogan.setLayoutParams(lp_right);
        btn_right_yaogan.setVisibility(VISIBLE);
        /*-------- right_yaogan button end --------*/

        /*-------- ls button start --------*/
        RelativeLayout.LayoutParams lp_ls = (RelativeLayout.LayoutParams) btn_LS.getLayoutParams();
        lp_ls.width = buttonJoystickStartWidth;
        lp_ls.height = buttonJoystickStartWidth;
        lp_ls.topMargin = mViewHei - dp2px(143) - lp_ls.height;
        lp_ls.leftMargin = dp2px(15);
        btn_LS.setLayoutParams(lp_ls);
        btn_LS.setVisibility(VISIBLE);
        /*-------- ls button end --------*/

        /*-------- rs button start --------*/
        RelativeLayout.LayoutParams lp_rs = (RelativeLayout.LayoutParams) btn_RS.getLayoutParams();
        lp_rs.width = buttonJoystickStartWidth;
        lp_rs.height = buttonJoystickStartWidth;
        // RS reuses the top margin computed for LS, which keeps the two thumb buttons on one row.
        lp_rs.topMargin = lp_ls.topMargin;
        lp_rs.leftMargin = mViewWid - dp2px(15) - lp_rs.width;
        btn_RS.setLayoutParams(lp_rs);
        btn_RS.setVisibility(VISIBLE);
        /*-------- rs button end --------*/

        /*-------- shizi button start --------*/
        RelativeLayout.LayoutParams lp_shizi = (RelativeLayout.LayoutParams) btn_Shizi.getLayoutParams();
        lp_shizi.width = buttonShiziWidth;
        lp_shizi.height = buttonShiziWidth;
        lp_shizi.topMargin = mViewHei - dp2px(10) - lp_shizi.height;
        // The direction pad is placed 28 dp to the right of the left stick's right edge, so it
        // moves with that stick's size.
        lp_shizi.leftMargin = lp_left.leftMargin + lp_left.width + dp2px(28);
        btn_Shizi.setLayoutParams(lp_shizi);
        btn_Shizi.setVisibility(VISIBLE);
        /*-------- shizi button end --------*/

        /*-------- B button start --------*/
        RelativeLayout.LayoutParams lp_b = (RelativeLayout.LayoutParams) btn_B.getLayoutParams();
        lp_b.width = buttonJoystickAbxyWidth;
        lp_b.height = buttonJoystickAbxyWidth;
        lp_b.topMargin = mViewHei - dp2px(44) - lp_b.height;
        lp_b.leftMargin = mViewWid - dp2px(15) - lp_b.width;
        btn_B.setLayoutParams(lp_b);
        btn_B.setVisibility(VISIBLE);
        /*-------- B button end --------*/

        /*-------- Y button start --------*/
        RelativeLayout.LayoutParams lp_y = (RelativeLayout.LayoutParams) btn_Y.getLayoutParams();
        lp_y.width = buttonJoystickAbxyWidth;
        lp_y.height = buttonJoystickAbxyWidth;
        lp_y.topMargin = mViewHei - dp2px(81) - lp_y.height;
        lp_y.leftMargin = mViewWid - dp2px(51) - lp_y.width;
        btn_Y.setLayoutParams(lp_y);
        btn_Y.setVisibility(VISIBLE);
        /*-------- Y button end --------*/

        /*-------- X button start --------*/
        RelativeLayout.LayoutParams lp_x = (RelativeLayout.LayoutParams) btn_X.getLayoutParams();
        lp_x.width = buttonJoystickAbxyWidth;
        lp_x.height = buttonJoystickAbxyWidth;
        // X shares B's top margin, and A below reuses Y's left margin, forming the diamond of the
        // four face buttons.
        lp_x.topMargin = lp_b.topMargin;
        lp_x.leftMargin = mViewWid - dp2px(89) - lp_x.width;
        btn_X.setLayoutParams(lp_x);
        btn_X.setVisibility(VISIBLE);
        /*-------- X button end --------*/

        /*-------- A button start --------*/
        RelativeLayout.LayoutParams lp_a = (RelativeLayout.LayoutParams) btn_A.getLayoutParams();
        lp_a.width = buttonJoystickAbxyWidth;
        lp_a.height = buttonJoystickAbxyWidth;
        lp_a.topMargin = mViewHei - dp2px(6) - lp_a.height;
        lp_a.leftMargin = lp_y.leftMargin;
        btn_A.setLayoutParams(lp_a);
        btn_A.setVisibility(VISIBLE);
        /*-------- A button end --------*/
    }

    /**
     * Looks up every child by id and attaches this view as the touch listener for the twelve face,
     * shoulder and trigger buttons; each of these ids must exist in the layout or the listener
     * call fails.
     */
    private void findView() {
        btn_LT = (ImageView) findViewById(R.id.obrevo_game_button_LT);
        btn_RT = (ImageView) findViewById(R.id.obrevo_game_button_RT);
        btn_LB = (ImageView) findViewById(R.id.obrevo_game_button_LB);
        btn_RB = (ImageView) findViewById(R.id.obrevo_game_button_RB);
        btn_BACK = (ImageView) findViewById(R.id.obrevo_game_button_BACK);
        btn_START = (ImageView) findViewById(R.id.obrevo_game_button_START);
        btn_A = (ImageView) findViewById(R.id.obrevo_game_button_A);
        btn_B = (ImageView) findViewById(R.id.obrevo_game_button_B);
        btn_X = (ImageView) findViewById(R.id.obrevo_game_button_X);
        btn_Y = (ImageView) findViewById(R.id.obrevo_game_button_Y);
        btn_LS = (ImageView) findViewById(R.id.obrevo_game_button_LS);
        btn_RS = (ImageView) findViewById(R.id.obrevo_game_button_RS);
        btn_left_yaogan = (JoystickView) findViewById(R.id.obrevo_game_button_left_yaogan);
        btn_right_yaogan = (JoystickView) findViewById(R.id.obrevo_game_button_right_yaogan);
        btn_Shizi = (GameShiZiView) findViewById(R.id.obrevo_game_button_shizi);
        btn_Menu = (ImageView) findViewById(R.id.obrevo_game_button_menu);

        btn_START.setOnTouchListener(this);
        btn_X.setOnTouchListener(this);
        btn_LS.setOnTouchListener(this);
        btn_RS.setOnTouchListener(this);
        btn_B.setOnTouchListener(this);
        btn_Y.setOnTouchListener(this);
        btn_A.setOnTouchListener(this);
        btn_BACK.setOnTouchListener(this);
        btn_LB.setOnTouchListener(this);
        btn_RB.setOnTouchListener(this);
        btn_LT.setOnTouchListener(this);
        btn_RT.setOnTouchListener(this);

        // The free right-hand area is wired to the same onTouch, which recognises it by id and
        // hands it to right_joy_Method.
        rootView.findViewById(R.id.obrevo_game_view_right).setOnTouchListener(this);
    }

    /**
     * Tags each positionable view with its string resource; the same string serves as the
     * findViewWithTag key and, prefixed with CHANGE, as the preferences key.
     */
    private void addView() {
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
        btn_left_yaogan.setTag(getString(R.string.obrevo_cloudgame_ui_button_left_yaogan));
        btn_right_yaogan.setTag(getString(R.string.obrevo_cloudgame_ui_button_right_yaogan));

        // The list order differs from the setTag order above, which has no effect because each
        // entry is handled independently.
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_START));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_X));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_B));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_Y));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_A));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_RS));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_LS));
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
     * 方向盘转换坐标
     */
    protected void getShiZhiKeyStr(int state) {
        // Sends a hat-style axis 8209 for states 0 to 8: 0 is centred, 1 is (1,0), 3 is (0,−1), 5
        // is (−1,0) and 7 is (0,1), with the even states as the diagonals between them.
        if (ObreVoControlEvent.getInstance().getEvent() == null) {
            return;
        }
        switch (state) {
            case 0:
                ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8209, 0, 0);
                break;
            case 1:
                ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8209, 1, 0);
                break;
            case 2:
                ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8209, 1, -1);
                break;
            case 3:
                ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8209, 0, -1);
                break;
            case 4:
                ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8209, -1, -1);
                break;
            case 5:
                ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8209, -1, 0);
                break;
            case 6:
                ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8209, -1, 1);
                break;
            case 7:
                ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8209, 0, 1);
                break;
            case 8:
                ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8209, 1, 1);
                break;
        }
    }

    /**
     * Tracking state for the right-hand drag area; it persists between touch events and is reset
     * when the finger lifts.
     */
    private boolean rightjoy = false;
    private int xPosition = 0;
    private int yPosition = 0;
    private double centerX = 0;
    private double centerY = 0;
    /**
     * Drag distance in pixels that getPower treats as full power.
     */
    private int joystickRadius = 80;
    /**
     * Degrees per radian, used to turn the atan results in getAngle into degrees.
     */
    private final double RAD = 57.2957795;
    private float lastMotionX;
    private float lastMotionY;
    /**
     * Last angle returned by getAngle; its sign settles the straight-down case and getDirection
     * reads it.
     */
    private int lastAngle = 0;
    private int lastPower = 0;

    /**
     * RightJoy Method
     */
    public void right_joy_Method(MotionEvent event) {
        // Drives axis 8200 from drags: the direction is measured from a reference point, and the
        // reference moves to wherever the finger pauses.
        if (ObreVoControlEvent.getInstance().getEvent() == null) {
            return;
        }
        // Unlike onTouch, the action is masked here so that the second-pointer events are
        // recognised.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // The touch-down point becomes both the reference centre and the previous position.
            case MotionEvent.ACTION_DOWN:
                centerX = event.getX();
                centerY = event.getY();
                lastMotionX = event.getX();
                lastMotionY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // While a second finger is down, the axis is held at zero and only the position is
                // tracked, so lifting that finger continues from the current place without a jump.
                if (cancleMove) {
                    ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8200, 0, 0);
                    xPosition = (int) event.getX();
                    yPosition = (int) event.getY();
                    lastMotionX = xPosition;
                    lastMotionY = yPosition;
                    break;
                }
                xPosition = (int) event.getX();
                yPosition = (int) event.getY();
                rightjoy = true;
                int x;
                int y;
                // A move of under 3 px on both axes since the last event counts as a pause: the
                // axis is zeroed and the centre moves here, so the next drag is measured from this
                // point.
                if (Math.abs(xPosition - lastMotionX) < 3 && Math.abs(yPosition - lastMotionY) < 3) {
                    ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8200, 0, 0);
                    centerX = xPosition;
                    centerY = yPosition;
                } else {
                    // The output always has full magnitude along the drag direction, however far
                    // the finger moved; angle 0 (straight up) gives x = 0 and y = 32767, and angle
                    // 90 gives x = 32767 and y = 0.
                    x = (int) ((Math.sin(getAngle() * Math.PI / 180)) * 32767);
                    y = (int) ((Math.cos(getAngle() * Math.PI / 180)) * 32767);
                    ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8200, x, y);
                }
                // The previous position is updated after every move, so the pause test compares
                // consecutive events and not the distance from the centre.
                lastMotionX = xPosition;
                lastMotionY = yPosition;
                break;
            // A zero axis is sent on release only if a move happened since touch-down; a tap with
            // no move sends nothing.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                cancleMove = false;
                if (rightjoy) {
                    rightjoy = false;
                    centerX = 0;
                    centerY = 0;
                    xPosition = 0;
                    yPosition = 0;
                    lastMotionX = 0;
                    lastMotionY = 0;
                    ObreVoControlEvent.getInstance().getEvent().onGamePadAxis(userIndex, 8200, 0, 0);
                }
                break;
            // A second finger touching down pauses the drag output until ACTION_POINTER_UP or the
            // final release.
            case MotionEvent.ACTION_POINTER_DOWN:
                cancleMove = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                cancleMove = false;
                break;
        }
    }

    private boolean cancleMove = false;

    /**
     * 获取摇杆的角度（斜率）
     */
    private int getAngle() {
        // Returns degrees with 0 pointing up the screen, positive turning clockwise and negative
        // counter-clockwise, in the range −180 to 180.
        if (xPosition > centerX) {
            if (yPosition < centerY) {
                // Example: centre (100,100) and position (150,50) gives atan(−50/50) = −45°, then
                // +90, so 45 (up and to the right); position (150,150) gives 45 + 90 = 135.
                return lastAngle = (int) (RAD * Math.atan((yPosition - centerY)
                        / (xPosition - centerX)) + 90);
            } else if (yPosition > centerY) {
                return lastAngle = (int) (RAD * Math.atan((yPosition - centerY)
                        / (xPosition - centerX))) + 90;

            } else {// = 0
                return lastAngle = 90;
            }
        } else if (xPosition < centerX) {
            if (yPosition < centerY) {
                // Example: position (50,50) gives atan(−50/−50) = 45°, then −90, so −45 (up and to
                // the left); position (50,150) gives −45 − 90 = −135.
                return lastAngle = (int) (RAD * Math.atan((yPosition - centerY)
                        / (xPosition - centerX)) - 90);

            } else if (yPosition > centerY) {
                return lastAngle = (int) (RAD * Math.atan((yPosition - centerY)
                        / (xPosition - centerX))) - 90;

            } else {// = 0
                return lastAngle = -90;
            }
        } else { // = 0
            // Straight above the centre, or on it, gives 0; straight below gives 180 or −180,
            // keeping the sign of the previous angle so the value does not flip across the
            // boundary.
            if (yPosition <= centerY) {
                return lastAngle = 0;
            } else {
                if (lastAngle < 0) {
                    return lastAngle = -180;
                } else {
                    return lastAngle = 180;
                }
            }
        }
    }

    /**
     * 获取摇杆的力度
     */
    private int getPower() {
        // Distance from the centre as a percentage of joystickRadius, capped at 100: 40 px gives
        // 50 and 120 px gives 150, which is capped to 100.
        int power = (int) (Math.sqrt((xPosition - centerX) * (xPosition - centerX)
                + (yPosition - centerY) * (yPosition - centerY)) * 100.0 / joystickRadius);
        return power >= 100 ? 100 : power;
    }

    /**
     * 获取摇杆的方向
     */
    private int getDirection() {
        // Converts lastAngle into one of eight 45° sectors numbered from 1; a zero power and angle
        // gives 0.
        if (lastPower == 0 && lastAngle == 0) {
            return 0;
        }
        int a;
        if (lastAngle <= 0) {
            // a becomes a counter-clockwise angle measured from the right: lastAngle 0 (up) gives
            // 90, 90 (right) gives 0 and −90 (left) gives 180.
            a = (lastAngle * -1 + 90);
        } else if (lastAngle <= 90) {
            a = (90 - lastAngle);
        } else {
            a = 360 - (lastAngle - 90);
        }
        // The added 22 centres each sector on its direction: a = 90 gives 112 / 45 + 1 = 3 (up), a
        // = 180 gives 5 (left) and a = 350 gives 9, which wraps to 1 (right).
        int direction = (a + 22) / 45 + 1;
        return direction > 8 ? 1 : direction;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Returns the empty string when the key is absent, which the callers test with
     * TextUtils.isEmpty.
     */
    private String getViewConfigState(String state) {
        return preferences.getString(state, "");
    }

    private String getString(int id) {
        return getContext().getString(id);
    }

    /**
     * Rounds half up: with density 2.75, 29 dp gives 79.75 + 0.5 = 80.25, which truncates to 80
     * px.
     */
    private int dp2px(int dpValue) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * CHANGE prefixes every preferences key read here, and a saved value equal to STATE_GONE hides
     * that view instead of positioning it.
     */
    public static final String CHANGE = "change";
    public static final String STATE_GONE = "gone";
}
