/*
 * Draws an overlay of on-screen mouse buttons, keyboard keys and a direction joystick, and turns
 * touches on them into mouse and keyboard events for the receiver held by the ObreVoControlEvent
 * singleton; every send is skipped while that receiver is null. Key buttons reach onkeyMethod
 * through onTouch, which maps each view to a numeric code. Touches on fangxiang_view go to
 * sendOnTouch, in relative or absolute mode. Joystick directions go to getShiZhiKeyStr, which
 * tracks the held WASD keys in keynum. In edit mode (isMOVE) the same touches drag the controls
 * instead, and saving writes each control's bounds to SharedPreferences under CHANGE plus its tag.
 * initChildState runs after layout and applies either the saved layout or a computed default one.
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
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.obrevo.utils.log.WLLog;
import com.eldanex.appui.R;
import com.eldanex.appui.gamecontrol.ObreVoControlEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 鼠标与键盘虚拟按键视图，支持拖动调整按键位置并保存配置
 */
public class ObrevoMouseView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Log tag; only the hover listener logs with it.
     */
    private static String TAG = "ObrevoMouseView";

    /**
     * Because inflate is called with attachToRoot true, it returns this view itself, so
     * rootView.findViewById and this.findViewById search the same tree.
     */
    private View rootView;
    private TextView save_btn;
    private TextView default_btn;
    private TextView btn_x;//x
    private TextView btn_y;//y
    private TextView btn_f;//f
    private TextView btn_t;//t
    private TextView btn_r;//r
    private TextView btn_e;//e
    private TextView btn_esc;//ESC
    private TextView btn_space;//空格
    private TextView btn_ctrl;//ctrl
    private TextView btn_enter;//换行

    private ImageView btn_mouse_up;//鼠标上滑
    private ImageView btn_mouse_down;//鼠标下滑
    private ImageView btn_mouse_middle;//鼠标中键
    private ImageView btn_mouse_left;//鼠标左键
    private ImageView btn_mouse_right;//鼠标右键
    private ImageView fangxiang_view;
    private JoystickView button_yaogan;

    /**
     * Flipped by each click on the right mouse button; while true, touch-area, hover and
     * pointer-key events carry 8195 instead of 8194, and findView and the click handler pick the
     * button image from it.
     */
    private boolean isRightDown = false;//右键是否按下状态

    /**
     * Filled by initChildState only while still zero, so the first nonzero measured size is kept.
     * These bounds clamp dragging in moveView, position the default layout and turn right/bottom
     * edges into gaps when saving.
     */
    private int mViewWid;//控件宽度
    private int mViewHei;//控件高度

    /**
     * Private preferences file "mouse_config", holding one string per control under the key CHANGE
     * + tag; see saveViewConfigState for the value format.
     */
    private SharedPreferences preferences;
    /**
     * The same tags addView sets on the controls, in the same order; save, restore and delete all
     * iterate this list and look views up with findViewWithTag.
     */
    private List<String> mViewTagList;
    /**
     * Edit mode: while true, onTouch drags the touched control instead of sending events, and the
     * save and default buttons act; each of those two clicks sets it back to false.
     */
    private boolean isMOVE;//控件是否可移动
    /**
     * Chooses the branch in sendOnTouch: true sends accumulated relative movement, false sends
     * absolute screen coordinates.
     */
    private boolean isUseMouseMove;
    /**
     * Prefix of every preference key, so a control tagged T is stored under "change" followed by
     * T.
     */
    public static final String CHANGE = "change";
    /**
     * Stored in place of coordinates for a hidden control; initCacheViewState checks for it with
     * equals before trying to split the value on colons.
     */
    public static final String GONE = "gone";

    /**
     * These show_* flags are read only by initDefaultViewState. The saved-layout path ignores them
     * and takes visibility from the stored entry alone. All start false; initView sets ctrl, esc
     * and space to true.
     */
    private boolean show_x = false;//变型键 x
    private boolean show_y = false;//变型键 y
    private boolean show_e = false;//变型键 e
    private boolean show_f = false;//变型键 f
    private boolean show_r = false;//变型键 r
    private boolean show_t_z = false;//变型键 t/z
    private boolean show_esc = false;//变型键 esc
    private boolean show_enter = false;//变型键enter
    private boolean show_ctrl = false;//变型键ctrl
    private boolean show_space = false;//变型键space

    public boolean isMOVE() {
        return isMOVE;
    }

    /**
     * Enters or leaves edit mode and shows the save and default buttons; the user leaves edit mode
     * through them, since both click handlers reset isMOVE after acting.
     */
    public void setMOVE(boolean MOVE) {
        isMOVE = MOVE;
        default_btn.setVisibility(VISIBLE);
        save_btn.setVisibility(VISIBLE);
    }

    /**
     * Each show setter stores its flag and calls initChildState, which posts a layout pass. When a
     * saved layout exists, that pass restores the saved entries and the flag changes nothing on
     * screen.
     */
    public void setShow_ctrl(boolean show_ctrl) {
        this.show_ctrl = show_ctrl;
        initChildState();
    }

    public void setShow_e(boolean show_e) {
        this.show_e = show_e;
        initChildState();
    }

    public void setShow_f(boolean show_f) {
        this.show_f = show_f;
        initChildState();
    }

    public void setShow_enter(boolean show_enter) {
        this.show_enter = show_enter;
        initChildState();
    }

    public void setShow_esc(boolean show_esc) {
        this.show_esc = show_esc;
        initChildState();
    }

    public void setShow_r(boolean show_r) {
        this.show_r = show_r;
        initChildState();
    }

    public void setShow_space(boolean show_space) {
        this.show_space = show_space;
        initChildState();
    }

    public void setShow_t_z(boolean show_t_z) {
        this.show_t_z = show_t_z;
        initChildState();
    }

    public void setShow_x(boolean show_x) {
        this.show_x = show_x;
        initChildState();
    }

    public void setShow_y(boolean show_y) {
        this.show_y = show_y;
        initChildState();
    }

    /**
     * sendOnTouch reads the new mode on the next touch; the initChildState call only re-applies
     * the layout, as the other setters do.
     */
    public void setUseMouseMove(boolean isUseMouseMove) {
        this.isUseMouseMove = isUseMouseMove;
        initChildState();
    }

    public ImageView getPointPos() {
        return pointPos;
    }

    public void setPointPos(ImageView pointPos) {
        this.pointPos = pointPos;
    }

    /**
     * Pointer indicator found by id in initView; sendOnTouch moves it to the touch point and makes
     * it visible, and updateMousePointPos moves it from outside.
     */
    private ImageView pointPos;//鼠标坐标指示

    public ObrevoMouseView(Context context) {
        this(context, null);
    }

    public ObrevoMouseView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The one-argument and two-argument constructors both land here. initView must run first
     * because the posted initChildState work reads the views, the tag list and the preferences it
     * sets up.
     */
    public ObrevoMouseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initChildState();
    }

    /**
     * Each time the overlay becomes visible, the layout is rebuilt from the saved entries or the
     * defaults; hiding it changes nothing.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            initChildState();
        }
    }

    /**
     * Never intercepts, so touches always reach the child controls and their OnTouchListener,
     * which is this view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Joystick key state for getShiZhiKeyStr: -1 means no direction key is held, and 1 to 8 are
     * the eight directions whose keys are currently pressed.
     */
    private int keynum = -1;

    /**
     * Chooses between the saved and the default layout. Because the work is posted, several calls
     * in a row (such as the three setters at the end of initView) each queue a separate pass.
     */
    private void initChildState() {
        // Posting defers the work to the message queue, after the pending layout has usually given
        // the view its size; getWidth and getHeight are 0 before the first layout.
        post(new Runnable() {
            @Override
            public void run() {
                if (mViewWid == 0) {
                    mViewWid = getWidth();
                }
                if (mViewHei == 0) {
                    mViewHei = getHeight();
                }
                // If the size is still zero the pass gives up without placing anything; a later
                // setter call or setVisibility(VISIBLE) schedules another try.
                if (mViewWid == 0 || mViewHei == 0) {
                    return;
                }

                // Only the X button's entry is checked. saveViewConfigState writes an entry for
                // every listed tag, X included, and deleteChangeViewInfo removes them all, so this
                // one key shows whether a saved layout exists.
                String cache = getViewConfigState(CHANGE + getString(R.string.obrevo_cloudgame_ui_button_mouse_X));
                if (!TextUtils.isEmpty(cache)) {
                    initCacheViewState();
                } else {
                    initDefaultViewState();
                }
            }
        });
    }

    /**
     * Builds the child tree and wires every listener; the constructor calls it once.
     */
    private void initView() {
        //加载xml布局
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_game_mouse_view, this, true);
        mViewTagList = new ArrayList<>();
        preferences = getContext().getSharedPreferences("mouse_config", Context.MODE_PRIVATE);
        //初始化按钮
        findView();
        // addView tags the fields that findView just filled, so the order of these two calls
        // matters.
        addView();
        pointPos = findViewById(R.id.pointPos);
        // Touches on fangxiang_view go through onTouch, which hands them to sendOnTouch unless
        // edit mode is on.
        rootView.findViewById(R.id.fangxiang_view).setOnTouchListener(this);
        // Hovering (for example with a mouse) over fangxiang_view forwards the raw screen position
        // on every hover event and logs it. Without the right flag the action is forced to
        // ACTION_MOVE; with it, the hover action is passed through unchanged.
        fangxiang_view.setOnHoverListener(new OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                WLLog.e(TAG, "onHover: " + event.getRawY() + "---------" + event.getAction());
                if (ObreVoControlEvent.getInstance().getEvent() != null) {
                    if (!isRightDown) {
                        ObreVoControlEvent.getInstance().getEvent().onCustomMouseEvent(
                                8194,
                                MotionEvent.ACTION_MOVE,
                                (int) event.getRawX(),
                                (int) event.getRawY());
                    } else {
                        ObreVoControlEvent.getInstance().getEvent().onCustomMouseEvent(
                                8195,
                                event.getAction(),
                                (int) event.getRawX(),
                                (int) event.getRawY());
                    }
                }
                // Returning false leaves the hover event unconsumed, so the view's default hover
                // handling still runs.
                return false;
            }

        });
        // Every key and mouse button shares this object's onTouch. The right and left mouse
        // buttons map to an empty code there, so outside edit mode their touches send nothing and
        // fall through.
        rootView.findViewById(R.id.obrevo_game_button_mouse_right).setOnTouchListener(this);
        rootView.findViewById(R.id.obrevo_game_button_mouse_left).setOnTouchListener(this);
        rootView.findViewById(R.id.obrevo_game_button_mouse_downslide).setOnTouchListener(this);
        rootView.findViewById(R.id.obrevo_game_btn_mouse_middle_upslide).setOnTouchListener(this);
        rootView.findViewById(R.id.obrevo_game_button_mouse_middle).setOnTouchListener(this);
        rootView.findViewById(R.id.obrevo_game_btn_mouse_X).setOnTouchListener(this);
        rootView.findViewById(R.id.obrevo_game_btn_mouse_Y).setOnTouchListener(this);
        rootView.findViewById(R.id.obrevo_game_btn_mouse_F).setOnTouchListener(this);
        rootView.findViewById(R.id.obrevo_game_btn_mouse_T).setOnTouchListener(this);
        rootView.findViewById(R.id.obrevo_game_btn_mouse_R).setOnTouchListener(this);
        rootView.findViewById(R.id.obrevo_game_btn_mouse_E).setOnTouchListener(this);
        rootView.findViewById(R.id.obrevo_game_btn_mouse_Esc).setOnTouchListener(this);
        rootView.findViewById(R.id.obrevo_game_btn_mouse_Space).setOnTouchListener(this);
        rootView.findViewById(R.id.obrevo_game_btn_mouse_Ctrl).setOnTouchListener(this);
        // This click can fire only because onTouch returns false for this button outside edit
        // mode. In edit mode onTouch returns true, so dragging the button never flips isRightDown.
        rootView.findViewById(R.id.obrevo_game_button_mouse_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRightDown) {
                    btn_mouse_right.setImageResource(R.drawable.obrevo_game_mouse_button_right_on);
                    isRightDown = true;
                } else {
                    btn_mouse_right.setImageResource(R.drawable.obrevo_game_mouse_button_left_on);
                    isRightDown = false;
                }
            }
        });
        rootView.findViewById(R.id.obrevo_game_btn_mouse_Enter).setOnTouchListener(this);
        // In edit mode this makes the joystick draggable like the other controls. Otherwise no id
        // in onTouch matches, nothing is sent and false is returned, so the joystick's own touch
        // handling still runs.
        rootView.findViewById(R.id.obrevo_game_button_wsad).setOnTouchListener(this);
        // Only the direction of each value change is used; angle and power are ignored. The
        // trailing 120 is handed to JoystickView as-is.
        button_yaogan.setOnJoystickMoveListener(new JoystickView.OnJoystickMoveListener() {

            @Override
            public void onValueChanged(int angle, int power, int direction) {
                getShiZhiKeyStr(direction);
            }

            @Override
            public void onBarClick(int direction) {

            }
        }, 120);
        save_btn = rootView.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save acts only in edit mode. It writes every control's current bounds, hides
                // both buttons and leaves edit mode.
                if (isMOVE) {
                    saveViewConfigState();
                    save_btn.setVisibility(View.GONE);
                    default_btn.setVisibility(View.GONE);
                    isMOVE = false;
                }
            }
        });
        default_btn = rootView.findViewById(R.id.default_btn);
        default_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves edit mode and lays out the defaults at once with the cached size. It then
                // removes the saved entries, so later initChildState passes also choose the
                // defaults instead of reloading the old positions.
                if (isMOVE) {
                    isMOVE = false;
                    //恢复控件初始状态
                    save_btn.setVisibility(View.GONE);
                    default_btn.setVisibility(View.GONE);
                    initDefaultViewState();
                    deleteChangeViewInfo();//重置为默认
                }
            }
        });
        // These three keys are shown by default and the other show flags stay false; each call
        // posts its own initChildState pass.
        setShow_ctrl(true);
        setShow_esc(true);
        setShow_space(true);
    }

    /**
     * Removes the entry of every listed tag. After this, the X check in initChildState finds
     * nothing and the default layout is used.
     */
    public void deleteChangeViewInfo() {
        for (String tag : mViewTagList) {
            // Each key is removed in its own editor and apply(), so the removals are written
            // asynchronously, one commit per tag.
            preferences.edit().remove(CHANGE + tag).apply();
        }
    }

    /**
     * Returns "" for a missing key, which callers test with TextUtils.isEmpty to mean that nothing
     * is saved.
     */
    public String getViewConfigState(String tag) {
        return preferences.getString(tag, "");
    }

    /**
     * Scratch value for onTouch, cleared on every call; it holds the decimal code for the touched
     * key view.
     */
    private String keyCodeStr;

    /**
     * Routes a touch on any registered child. Edit mode always drags and consumes. Otherwise
     * fangxiang_view goes to sendOnTouch, and key views are turned into a numeric code for
     * onkeyMethod.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true while dragging keeps the rest of the gesture coming to this listener and
        // stops click handling on the dragged view.
        if (isMOVE) {
            moveView(v, event);
            return true;
        }

        int action = event.getAction();
        keyCodeStr = "";
        // The right and left mouse buttons leave the code empty, so their touches send nothing
        // here; the right button works only through its click listener.
        if (v.getId() == R.id.obrevo_game_button_mouse_right) {//右键
        } else if (v.getId() == R.id.obrevo_game_button_mouse_left) {//左键
        } else if (v.getId() == R.id.obrevo_game_button_mouse_downslide) {
            keyCodeStr = "8";
        } else if (v.getId() == R.id.obrevo_game_btn_mouse_middle_upslide) {
            keyCodeStr = "9";
        } else if (v.getId() == R.id.obrevo_game_button_mouse_middle) {
            keyCodeStr = "20";
        } else if (v.getId() == R.id.obrevo_game_btn_mouse_X) {
            keyCodeStr = "30";
        } else if (v.getId() == R.id.obrevo_game_btn_mouse_Y) {
            keyCodeStr = "40";
        } else if (v.getId() == R.id.obrevo_game_btn_mouse_F) {
            keyCodeStr = "50";
        } else if (v.getId() == R.id.obrevo_game_btn_mouse_T) {
            keyCodeStr = "60";
        } else if (v.getId() == R.id.obrevo_game_btn_mouse_R) {
            keyCodeStr = "70";
        } else if (v.getId() == R.id.obrevo_game_btn_mouse_E) {
            keyCodeStr = "80";
        } else if (v.getId() == R.id.obrevo_game_btn_mouse_Esc) {
            keyCodeStr = "90";
        } else if (v.getId() == R.id.obrevo_game_btn_mouse_Space) {
            keyCodeStr = "100";
        } else if (v.getId() == R.id.obrevo_game_btn_mouse_Ctrl) {
            keyCodeStr = "110";
        } else if (v.getId() == R.id.obrevo_game_btn_mouse_Enter) {
            keyCodeStr = "120";
        } else if (v.getId() == R.id.fangxiang_view) {
            return sendOnTouch(v, event);
        }
        // Views without a code (the two mouse buttons and the joystick) are skipped. For example,
        // touching the X button gives "30", which parses to 30 and reaches the KEYCODE_X branch of
        // onkeyMethod.
        if (!TextUtils.isEmpty(keyCodeStr)) {
            onkeyMethod(action, Integer.parseInt(keyCodeStr), event);
        }
        // Returning false lets the view's own handlers, such as the right button's click listener
        // and the joystick, still see the event.
        return false;
    }

    /**
     * Last touch position in fangxiang_view coordinates; sendOnTouch sets it on down and moves,
     * and sends it with each relative-mode event.
     */
    private float lastMoveX, lastMoveY;
    /**
     * Running totals of relative movement. Nothing in this class resets them, so they keep growing
     * across gestures.
     */
    private float touchOffsetX, touchOffsetY;

    /**
     * Handles fangxiang_view touches and always consumes them. In relative mode it sends
     * accumulated movement; otherwise it sends raw screen positions. In both modes the pointer
     * indicator is then moved to the touch point.
     */
    private boolean sendOnTouch(View v, MotionEvent event) {
        if (isUseMouseMove) {
            float lastX = event.getX();
            float lastY = event.getY();
            // On down, only the reference point is reset and a press goes out through
            // onMouseKeycode; the accumulated offsets are kept.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastMoveX = lastX;
                lastMoveY = lastY;

                onMouseKeycode(MotionEvent.ACTION_DOWN);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Adds the step since the last event: with a down at x=100 and moves to 110 and
                // then 125, touchOffsetX grows by 10 and then by 15, 25 in total.
                touchOffsetX += lastX - lastMoveX;
                touchOffsetY += lastY - lastMoveY;
                lastMoveX = lastX;
                lastMoveY = lastY;

                if (ObreVoControlEvent.getInstance().getEvent() != null) {
                    // Each move sends 8193 with the raw action, the running offsets and the latest
                    // local position.
                    ObreVoControlEvent.getInstance().getEvent().onMouseEventKeyCode(
                            8193,
                            event.getAction(),
                            touchOffsetX,
                            touchOffsetY,
                            lastMoveX,
                            lastMoveY);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Both up and cancel are forwarded with their own action value, so the receiver
                // can tell them apart.
                onMouseKeycode(event.getAction());
            }
        } else {

            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {

            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

            }
            // Absolute mode forwards every action with screen coordinates, 8194 or 8195 chosen by
            // isRightDown as in the hover listener.
            if (ObreVoControlEvent.getInstance().getEvent() != null) {
                if (!isRightDown) {
                    ObreVoControlEvent.getInstance().getEvent().onCustomMouseEvent(
                            8194,
                            event.getAction(),
                            (int) event.getRawX(),
                            (int) event.getRawY());
                } else {
                    ObreVoControlEvent.getInstance().getEvent().onCustomMouseEvent(
                            8195,
                            event.getAction(),
                            (int) event.getRawX(),
                            (int) event.getRawY());
                }
            }

        }

        // The indicator's margins take the touch point in fangxiang_view's own coordinates, so it
        // lines up only if that view sits at this layout's origin.
        LayoutParams layoutParams = (LayoutParams) pointPos.getLayoutParams();
        layoutParams.leftMargin = (int) event.getX();
        layoutParams.topMargin = (int) event.getY();
        pointPos.setLayoutParams(layoutParams);
        pointPos.setVisibility(VISIBLE);
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;

    }

    /**
     * Sends a relative-mode press or release with the current offsets and last position. The first
     * argument is 8194, or 8195 while isRightDown is set, and nothing is sent when no receiver is
     * registered.
     */
    private void onMouseKeycode(int action) {
        if (ObreVoControlEvent.getInstance().getEvent() == null) {
            return;
        }

        if (!isRightDown) {
            ObreVoControlEvent.getInstance().getEvent().onMouseEventKeyCode(
                    8194,
                    action,
                    touchOffsetX,
                    touchOffsetY,
                    lastMoveX,
                    lastMoveY);
        } else {
            ObreVoControlEvent.getInstance().getEvent().onMouseEventKeyCode(
                    8195,
                    action,
                    touchOffsetX,
                    touchOffsetY,
                    lastMoveX,
                    lastMoveY);
        }
    }

    /**
     * Moves the indicator by margins shifted half its size to the right and down: with a 40-by-40
     * indicator and x=100, y=50, leftMargin becomes 120 and topMargin 70. The result depends on
     * explicit pixel sizes in its layout params.
     */
    public void updateMousePointPos(int x, int y) {
        LayoutParams layoutParams = (LayoutParams) pointPos.getLayoutParams();
        layoutParams.leftMargin = x + layoutParams.width / 2;
        layoutParams.topMargin = y + layoutParams.height / 2;
        pointPos.setLayoutParams(layoutParams);
    }

    /**
     * Drags a control in edit mode by centring it under the finger and clamping it inside the
     * cached overlay size. Down lifts it above its siblings with translationZ 10, and up or cancel
     * drops it back to 0.
     */
    private void moveView(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                v.setTranslationZ(10);
                break;
            case MotionEvent.ACTION_MOVE:
                // getX is relative to the dragged view, so adding getLeft gives the finger's
                // position in this layout's coordinates; that point becomes the control's new
                // centre.
                int newRawX = (int) (v.getLeft() + event.getX());
                int newRawY = (int) (v.getTop() + event.getY());
                int newRawX2 = newRawX;
                int newRawY2 = newRawY;
                int width = v.getWidth();
                int height = v.getHeight();
                int i = width / 2;
                // Clamp example: mViewWid 1000, view width 100 (i=50), left 920, touch x 40 gives
                // 960. Since 960+50 >= 1000 the centre becomes 950, so the left edge is 900 and
                // the view ends exactly at the right edge.
                if (newRawX + i >= mViewWid) {
                    newRawX2 = mViewWid - i;
                }
                if (newRawX2 < i) {
                    newRawX2 = i;
                }
                int i2 = height / 2;
                if (newRawY + i2 >= mViewHei) {
                    newRawY2 = mViewHei - i2;
                }
                if (newRawY2 < i2) {
                    newRawY2 = i2;
                }
                // Converts the clamped centre back into edges; only the left and top values decide
                // where the view goes.
                setRelativeViewLocation(v, newRawX2 - i, newRawY2 - i2, newRawX2 + i, newRawY2 + i2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ViewCompat.setTranslationZ(v, 0);
                break;
        }
    }

    /**
     * Places a child at absolute pixel coordinates by pinning it to the parent's top-left corner
     * and using the margins as the offset.
     */
    private void setRelativeViewLocation(View v, int left, int top, int right, int bottom) {
        LayoutParams params = (LayoutParams) v.getLayoutParams();
        // -1 is RelativeLayout.TRUE, so these rules anchor the view to the parent's left and top
        // edges and leftMargin/topMargin then act as x and y.
        params.addRule(ALIGN_PARENT_LEFT, -1);
        params.addRule(ALIGN_PARENT_TOP, -1);
        params.setMargins(left, top, 0, 0);
        v.setLayoutParams(params);
    }

    // 事件动作：8210 为按下，8211 为抬起
    public void onkeyMethod(int action, int keyCode, MotionEvent event) {
        // Sends the event for a key code from onTouch, doing nothing without a receiver. Action 0
        // (ACTION_DOWN) sends a press with 8210, action 1 (ACTION_UP) a release with 8211, and
        // moves or other actions send nothing.
        if (ObreVoControlEvent.getInstance().getEvent() != null) {
            if (action == 0) {
                switch (keyCode) {
                    // Code 20, the middle mouse button, goes out as a custom mouse event with 8196
                    // and the touch position inside the button rather than a screen position.
                    case 20:
                        ObreVoControlEvent.getInstance().getEvent().onCustomMouseEvent(
                                8196,
                                8210,
                                (int) event.getX(),
                                (int) event.getY());
                        break;
                    case 30:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_X, 8210);
                        break;
                    case 40:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_Y, 8210);
                        break;
                    case 50:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_F, 8210);
                        break;
                    // Code 60 comes from the T button but sends KEYCODE_Z, matching the t/z name
                    // of show_t_z.
                    case 60:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_Z, 8210);
                        break;
                    case 70:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_R, 8210);
                        break;
                    case 80:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_E, 8210);
                        break;
                    case 90:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_ESCAPE, 8210);
                        break;
                    case 100:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_SPACE, 8210);
                        break;
                    case 110:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_CTRL_LEFT, 8210);
                        break;
                    case 120:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_ENTER, 8210);
                        break;
                    // Codes 7 and 6 are handled here, but onTouch never produces them; they pair
                    // with the mouse values 8194 and 8195 in the same way as in sendOnTouch.
                    case 7:
                        ObreVoControlEvent.getInstance().getEvent().onCustomMouseEvent(
                                8194,
                                8210,
                                (int) event.getX(),
                                (int) event.getY());
                        break;
                    case 6:
                        ObreVoControlEvent.getInstance().getEvent().onCustomMouseEvent(
                                8195,
                                8210,
                                (int) event.getX(),
                                (int) event.getY());
                        break;
                }
            } else if (action == 1) {
                // The release table mirrors the press table, and adds codes 8 and 9, the down and
                // up scroll buttons.
                switch (keyCode) {
                    case 20:
                        ObreVoControlEvent.getInstance().getEvent().onCustomMouseEvent(
                                8196,
                                8211,
                                (int) event.getX(),
                                (int) event.getY());
                        break;
                    case 30:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_X, 8211);
                        break;
                    case 40:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_Y, 8211);
                        break;
                    case 50:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_F, 8211);
                        break;
                    case 60:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_Z, 8211);
                        break;
                    case 70:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_R, 8211);
                        break;
                    case 80:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_E, 8211);
                        break;
                    case 90:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_ESCAPE, 8211);
                        break;
                    case 100:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_SPACE, 8211);
                        break;
                    case 110:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_CTRL_LEFT, 8211);
                        break;
                    case 120:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_ENTER, 8211);
                        break;
                    case 7:
                        ObreVoControlEvent.getInstance().getEvent().onCustomMouseEvent(
                                8194,
                                8211,
                                (int) event.getX(),
                                (int) event.getY());
                        break;
                    case 6:
                        ObreVoControlEvent.getInstance().getEvent().onCustomMouseEvent(
                                8195,
                                8211,
                                (int) event.getX(),
                                (int) event.getY());
                        break;
                    // The scroll buttons send only on release, with screen coordinates: code 8
                    // sends 8198 and code 9 sends 8197, so the press of a scroll button sends
                    // nothing.
                    case 8:
                        ObreVoControlEvent.getInstance().getEvent().onCustomMouseEvent(
                                8198,
                                8211,
                                (int) event.getRawX(),
                                (int) event.getRawY());
                        break;
                    case 9:
                        ObreVoControlEvent.getInstance().getEvent().onCustomMouseEvent(
                                8197,
                                8211,
                                (int) event.getRawX(),
                                (int) event.getRawY());
                        break;
                }
            }
        }
    }

    /**
     * Computes the default layout from dimension resources and dp offsets, mostly measured from
     * the bottom and right edges of the cached size. Some controls are chained to the params of
     * one placed before them, so the order of the blocks matters.
     */
    private void initDefaultViewState() {
        int wsdfWidth = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_button_wsad_width);
        int mouseButtonWidth = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_mouse);
        int buttonWidth = getResources().getDimensionPixelOffset(R.dimen.obrevo_game_joystick_button_start_width);

        //WSDF
        LayoutParams layoutParams = (LayoutParams) button_yaogan.getLayoutParams();
        layoutParams.width = wsdfWidth;
        layoutParams.height = wsdfWidth;
        // Worked number: with mViewHei 720, density 2 and a 300 px joystick, topMargin = 720 - 78
        // - 300 = 342 and leftMargin = 80, leaving the joystick 78 px above the bottom edge.
        layoutParams.topMargin = mViewHei - dp2px(39) - layoutParams.height;
        layoutParams.leftMargin = dp2px(40);
        button_yaogan.setLayoutParams(layoutParams);
        button_yaogan.setVisibility(View.VISIBLE);
        //ESC
        layoutParams = (LayoutParams) btn_esc.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonWidth;
        layoutParams.topMargin = dp2px(41);
        layoutParams.leftMargin = dp2px(11);
        btn_esc.setLayoutParams(layoutParams);
        // Visibility follows the show flag each time the default layout is applied, so a setter
        // followed by this pass hides or shows the key.
        btn_esc.setVisibility(show_esc ? View.VISIBLE : View.GONE);

        //Enter
        layoutParams = (LayoutParams) btn_enter.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonWidth;
        layoutParams.topMargin = dp2px(41);
        // Right-aligns Enter: with mViewWid 1280, density 2 and a 100 px button, leftMargin = 1280
        // - 22 - 100 = 1158.
        layoutParams.leftMargin = mViewWid - dp2px(11) - layoutParams.width;
        btn_enter.setLayoutParams(layoutParams);
        btn_enter.setVisibility(show_enter ? View.VISIBLE : View.GONE);

        // Enter's params are kept as the anchor for the middle button, X and F, which share its
        // left position.
        LayoutParams enterParams = layoutParams;
        //鼠标中键
        layoutParams = (LayoutParams) btn_mouse_middle.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonWidth;
        // The middle button sits one button height below Enter, but is always hidden in the
        // default layout.
        layoutParams.topMargin = enterParams.topMargin + layoutParams.height;
        layoutParams.leftMargin = enterParams.leftMargin;
        btn_mouse_middle.setLayoutParams(layoutParams);
        btn_mouse_middle.setVisibility(View.GONE);

        //CTRL
        layoutParams = (LayoutParams) btn_ctrl.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonWidth;
        layoutParams.topMargin = mViewHei - dp2px(12) - layoutParams.height;
        layoutParams.leftMargin = dp2px(193);
        btn_ctrl.setLayoutParams(layoutParams);
        btn_ctrl.setVisibility(show_ctrl ? View.VISIBLE : View.GONE);

        // Ctrl's params anchor the up-scroll button, which sits directly to its right on the same
        // row.
        LayoutParams smParams = layoutParams;
        //鼠标上滑
        layoutParams = (LayoutParams) btn_mouse_up.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonWidth;
        layoutParams.topMargin = smParams.topMargin;
        layoutParams.leftMargin = smParams.leftMargin + layoutParams.width;
        btn_mouse_up.setLayoutParams(layoutParams);
        btn_mouse_up.setVisibility(View.VISIBLE);

        //Space
        smParams = layoutParams;
        layoutParams = (LayoutParams) btn_space.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonWidth;
        layoutParams.topMargin = smParams.topMargin;
        // Space is placed from the right edge but takes its row from the up-scroll button; the
        // down-scroll button after it chains off Space.
        layoutParams.leftMargin = mViewWid - dp2px(199) - layoutParams.width;
        btn_space.setLayoutParams(layoutParams);
        btn_space.setVisibility(show_space ? View.VISIBLE : View.GONE);

        //鼠标下滑
        smParams = layoutParams;
        layoutParams = (LayoutParams) btn_mouse_down.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonWidth;
        layoutParams.topMargin = smParams.topMargin;
        layoutParams.leftMargin = smParams.leftMargin + layoutParams.width;
        btn_mouse_down.setLayoutParams(layoutParams);
        btn_mouse_down.setVisibility(View.VISIBLE);

        //鼠标右键
        layoutParams = (LayoutParams) btn_mouse_right.getLayoutParams();
        // The mouse buttons use their own size resource; the right one is always visible in the
        // default layout, while the left one below is always hidden.
        layoutParams.width = mouseButtonWidth;
        layoutParams.height = mouseButtonWidth;
        layoutParams.topMargin = mViewHei - dp2px(14) - layoutParams.height;
        layoutParams.leftMargin = mViewWid - dp2px(35) - layoutParams.width;


        btn_mouse_right.setLayoutParams(layoutParams);
        btn_mouse_right.setVisibility(View.VISIBLE);

        //鼠标左键
        layoutParams = (LayoutParams) btn_mouse_left.getLayoutParams();
        layoutParams.width = mouseButtonWidth;
        layoutParams.height = mouseButtonWidth;
        layoutParams.topMargin = mViewHei - dp2px(64) - layoutParams.height;
        layoutParams.leftMargin = mViewWid - dp2px(48) - layoutParams.width;
        btn_mouse_left.setLayoutParams(layoutParams);
        btn_mouse_left.setVisibility(View.GONE);

        //X
        layoutParams = (LayoutParams) btn_x.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonWidth;
        layoutParams.topMargin = mViewHei - dp2px(145) - layoutParams.height;
        // X and F share Enter's column under it, at fixed dp distances from the bottom edge.
        layoutParams.leftMargin = enterParams.leftMargin;
        btn_x.setLayoutParams(layoutParams);
        btn_x.setVisibility(show_x ? View.VISIBLE : View.GONE);

        //F
        layoutParams = (LayoutParams) btn_f.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonWidth;
        layoutParams.topMargin = mViewHei - dp2px(99) - layoutParams.height;
        layoutParams.leftMargin = enterParams.leftMargin;
        btn_f.setLayoutParams(layoutParams);
        btn_f.setVisibility(show_f ? View.VISIBLE : View.GONE);


        //Y
        layoutParams = (LayoutParams) btn_y.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonWidth;
        // Y, T, R and E form a cluster measured from the bottom-right corner, each shown only when
        // its own show flag is set.
        layoutParams.topMargin = mViewHei - dp2px(130) - layoutParams.height;
        layoutParams.leftMargin = mViewWid - dp2px(58) - layoutParams.width;
        btn_y.setLayoutParams(layoutParams);
        btn_y.setVisibility(show_y ? View.VISIBLE : View.GONE);
        //t
        layoutParams = (LayoutParams) btn_t.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonWidth;
        layoutParams.topMargin = mViewHei - dp2px(108) - layoutParams.height;
        layoutParams.leftMargin = mViewWid - dp2px(106) - layoutParams.width;
        btn_t.setLayoutParams(layoutParams);
        btn_t.setVisibility(show_t_z ? View.VISIBLE : View.GONE);
        //r
        layoutParams = (LayoutParams) btn_r.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonWidth;
        layoutParams.topMargin = mViewHei - dp2px(76) - layoutParams.height;
        layoutParams.leftMargin = mViewWid - dp2px(147) - layoutParams.width;
        btn_r.setLayoutParams(layoutParams);
        btn_r.setVisibility(show_r ? View.VISIBLE : View.GONE);

        //e
        layoutParams = (LayoutParams) btn_e.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonWidth;
        layoutParams.topMargin = mViewHei - dp2px(53) - layoutParams.height;
        layoutParams.leftMargin = mViewWid - dp2px(104) - layoutParams.width;
        btn_e.setLayoutParams(layoutParams);
        btn_e.setVisibility(show_e ? View.VISIBLE : View.GONE);
    }

    /**
     * 查找子控件
     */
    private void findView() {
        // Looks up every control by id into the fields; initView calls it before addView, which
        // needs these references.
        fangxiang_view = this.findViewById(R.id.fangxiang_view);
        btn_mouse_right = this.findViewById(R.id.obrevo_game_button_mouse_right);
        btn_mouse_left = this.findViewById(R.id.obrevo_game_button_mouse_left);
        btn_mouse_down = this.findViewById(R.id.obrevo_game_button_mouse_downslide);
        btn_mouse_up = this.findViewById(R.id.obrevo_game_btn_mouse_middle_upslide);
        btn_mouse_middle = this.findViewById(R.id.obrevo_game_button_mouse_middle);
        btn_x = this.findViewById(R.id.obrevo_game_btn_mouse_X);
        btn_y = this.findViewById(R.id.obrevo_game_btn_mouse_Y);
        btn_f = this.findViewById(R.id.obrevo_game_btn_mouse_F);
        btn_t = this.findViewById(R.id.obrevo_game_btn_mouse_T);
        btn_r = this.findViewById(R.id.obrevo_game_btn_mouse_R);
        btn_e = this.findViewById(R.id.obrevo_game_btn_mouse_E);
        btn_esc = this.findViewById(R.id.obrevo_game_btn_mouse_Esc);
        btn_space = this.findViewById(R.id.obrevo_game_btn_mouse_Space);
        btn_ctrl = this.findViewById(R.id.obrevo_game_btn_mouse_Ctrl);
        btn_enter = this.findViewById(R.id.obrevo_game_btn_mouse_Enter);
        button_yaogan = this.findViewById(R.id.obrevo_game_button_wsad);
        // isRightDown is still false during construction, so this sets the first right-button
        // image the click handler later toggles.
        if (isRightDown) {
            btn_mouse_right.setImageResource(R.drawable.obrevo_game_mouse_button_right_on);
        } else {
            btn_mouse_right.setImageResource(R.drawable.obrevo_game_mouse_button_left_on);
        }

    }

    /**
     * Gives each of the 16 controls a string-resource tag and records the same strings in
     * mViewTagList. Save, restore and delete find views by these tags, and fangxiang_view and
     * pointPos get none, so their positions are never stored.
     */
    private void addView() {
        // The left button gets the string named for the right button and the right button the one
        // named for the left; as a pair they still cover both views.
        btn_mouse_left.setTag(getString(R.string.obrevo_cloudgame_ui_button_mouse_right));
        btn_mouse_right.setTag(getString(R.string.obrevo_cloudgame_ui_button_mouse_left));
        btn_mouse_down.setTag(getString(R.string.obrevo_cloudgame_ui_button_mouse_downslide));
        btn_mouse_up.setTag(getString(R.string.obrevo_cloudgame_ui_button_mouse_middle_upslide));
        btn_mouse_middle.setTag(getString(R.string.obrevo_cloudgame_ui_button_mouse_middle));
        btn_x.setTag(getString(R.string.obrevo_cloudgame_ui_button_mouse_X));
        btn_y.setTag(getString(R.string.obrevo_cloudgame_ui_button_mouse_Y));
        btn_f.setTag(getString(R.string.obrevo_cloudgame_ui_button_mouse_F));
        btn_t.setTag(getString(R.string.obrevo_cloudgame_ui_button_mouse_T));
        btn_r.setTag(getString(R.string.obrevo_cloudgame_ui_button_mouse_R));
        btn_e.setTag(getString(R.string.obrevo_cloudgame_ui_button_mouse_E));
        btn_esc.setTag(getString(R.string.obrevo_cloudgame_ui_button_mouse_Esc));
        btn_space.setTag(getString(R.string.obrevo_cloudgame_ui_button_mouse_Space));
        btn_ctrl.setTag(getString(R.string.obrevo_cloudgame_ui_button_mouse_Ctrl));
        btn_enter.setTag(getString(R.string.obrevo_cloudgame_ui_button_mouse_Enter));
        button_yaogan.setTag(getString(R.string.obrevo_cloudgame_ui_button_wsad));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_mouse_right));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_mouse_left));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_mouse_downslide));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_mouse_middle_upslide));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_mouse_middle));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_mouse_X));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_mouse_Y));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_mouse_F));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_mouse_T));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_mouse_R));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_mouse_E));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_mouse_Esc));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_mouse_Space));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_mouse_Ctrl));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_mouse_Enter));
        mViewTagList.add(getString(R.string.obrevo_cloudgame_ui_button_wsad));

    }

    /**
     * Writes each listed control as one preference string. A hidden control is stored as GONE; a
     * visible one as left:top:rightGap:bottomGap:width:height, where the gaps are measured from
     * the cached overlay size.
     */
    private void saveViewConfigState() {
        for (String tag : mViewTagList) {
            View view = findViewWithTag(tag);
            // Hidden controls keep no coordinates, so restoring them later only sets their
            // visibility.
            if (view.getVisibility() == View.GONE) {
                preferences.edit().putString(CHANGE + tag, GONE).apply();
                continue;
            }
            int x = view.getLeft();
            int y = view.getTop();
            // Example: with mViewWid 1280 and a view from left 40 to right 340, rightGap = 940;
            // mViewHei 720 with bottom 640 gives bottomGap 80, producing "40:300:940:80:300:300"
            // for a 300 px control at top 300.
            int right = mViewWid - view.getRight();
            int bottom = mViewHei - view.getBottom();
            int width = view.getWidth();
            int height = view.getHeight();
            preferences.edit().putString(CHANGE + tag, x + ":" + y + ":" + right + ":" + bottom + ":" + width + ":" + height).apply();
        }
    }


    /**
     * Applies the saved entries. A control without an entry keeps its current params and
     * visibility, GONE hides it, and any other value makes it visible with the stored left, top,
     * width and height.
     */
    private void initCacheViewState() {
        for (String tag : mViewTagList) {
            // Each view gets its own try, so a missing view or a malformed entry is printed and
            // skipped while the remaining controls are still restored.
            try {
                View view = findViewWithTag(tag);
                LayoutParams params = (LayoutParams) view.getLayoutParams();
                String state = getViewConfigState(CHANGE + tag);
                if (!TextUtils.isEmpty(state)) {
                    if (state.equals(GONE)) {
                        view.setVisibility(View.GONE);
                        continue;
                    }
                    view.setVisibility(VISIBLE);
                    String[] result = state.split(":");
                    // Only fields 0, 1, 4 and 5 are read; as margins they place the view correctly
                    // only while it is anchored to the parent's top-left, as
                    // setRelativeViewLocation does.
                    params.leftMargin = Integer.parseInt(result[0]);
                    params.topMargin = Integer.parseInt(result[1]);
                    params.width = Integer.parseInt(result[4]);
                    params.height = Integer.parseInt(result[5]);
                    view.setLayoutParams(params);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据摇杆方向发送对应的 WASD 按键事件（8210 为按下，8211 为抬起）
     */
    protected void getShiZhiKeyStr(int direction) {
        // Turns joystick directions into WASD presses (8210) and releases (8211), using keynum as
        // the set of keys already held. The codes are 0 released, 1 D, 2 D+W, 3 W, 4 A+W, 5 A, 6
        // A+S, 7 S and 8 S+D. Without a receiver it returns before keynum changes.
        if(ObreVoControlEvent.getInstance().getEvent() == null){
            return;
        }
        // Each direction's inner switch has no case for its own value, so repeating the current
        // direction sends nothing; direction values outside 0 to 8 are ignored as well.
        switch (direction) {
            // Releasing the stick releases every key of the held direction (both keys for a
            // diagonal) and resets keynum to -1; with keynum already -1 nothing is sent.
            case 0:// 松开
                switch (keynum) {
                    case 1:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        break;
                    case 2:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        break;
                    case 3:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        break;
                    case 4:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        break;
                    case 5:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        break;
                    case 6:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        break;
                    case 7:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        break;
                    case 8:
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        break;
                }
                keynum = -1;
                break;
            // Keys shared between the old and new directions stay held. For example, going from 2
            // (D+W) to 1 (D) only releases W.
            case 1:// 右 D
                switch (keynum) {
                    case -1:
                        keynum = 1;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        break;
                    case 2:
                        keynum = 1;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        break;
                    case 3:
                        keynum = 1;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        break;
                    case 4:
                        keynum = 1;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        break;
                    case 5:
                        keynum = 1;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        break;
                    case 6:
                        keynum = 1;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        break;
                    case 7:
                        keynum = 1;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        break;
                    case 8:
                        keynum = 1;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        break;
                }
                break;
            // From 5 (A) to 2 (D+W): release A, then press D and W. From 1 (D), only W is pressed,
            // because D is already down.
            case 2:// 右上 D+W
                switch (keynum) {
                    case -1:
                        keynum = 2;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                    case 1:
                        keynum = 2;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                    case 3:
                        keynum = 2;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        break;
                    case 4:
                        keynum = 2;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        break;
                    case 5:
                        keynum = 2;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                    case 6:
                        keynum = 2;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                    case 7:
                        keynum = 2;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                    case 8:
                        keynum = 2;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                }
                break;

            // Moving between a diagonal and one of its halves changes one key: from 4 (A+W) to 3
            // (W) only A is released.
            case 3:// 上 W
                switch (keynum) {
                    case -1:
                        keynum = 3;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                    case 1:
                        keynum = 3;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                    case 2:
                        keynum = 3;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        break;
                    case 4:
                        keynum = 3;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        break;
                    case 5:
                        keynum = 3;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                    case 6:
                        keynum = 3;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                    case 7:
                        keynum = 3;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                    case 8:
                        keynum = 3;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                }
                break;
            // The opposite diagonal 8 (S+D) shares no key with 4 (A+W), so four events are sent:
            // two releases followed by two presses.
            case 4:// 左上 A+W
                switch (keynum) {
                    case -1:
                        keynum = 4;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                    case 1:
                        keynum = 4;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                    case 2:
                        keynum = 4;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        break;
                    case 3:
                        keynum = 4;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        break;
                    case 5:
                        keynum = 4;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                    case 6:
                        keynum = 4;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                    case 7:
                        keynum = 4;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                    case 8:
                        keynum = 4;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8210);
                        break;
                }
                break;
            // From 4 (A+W) to 5 (A), W is released and A stays held.
            case 5:// 左 A
                switch (keynum) {
                    case -1:
                        keynum = 5;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        break;
                    case 1:
                        keynum = 5;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        break;
                    case 2:
                        keynum = 5;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        break;
                    case 3:
                        keynum = 5;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        break;
                    case 4:
                        keynum = 5;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        break;
                    case 6:
                        keynum = 5;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        break;
                    case 7:
                        keynum = 5;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        break;
                    case 8:
                        keynum = 5;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        break;
                }
                break;
            // From 5 (A) to 6 (A+S) only S is pressed; from 7 (S) only A is pressed.
            case 6:// 左下 A+S
                switch (keynum) {
                    case -1:
                        keynum = 6;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 1:
                        keynum = 6;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 2:
                        keynum = 6;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 3:
                        keynum = 6;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 4:
                        keynum = 6;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 5:
                        keynum = 6;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 7:
                        keynum = 6;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        break;
                    case 8:
                        keynum = 6;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8210);
                        break;
                }
                break;
            // From 6 (A+S) to 7 (S), A is released; from 8 (S+D), D is released; S stays held in
            // both cases.
            case 7:// 下 S
                switch (keynum) {
                    case -1:
                        keynum = 7;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 1:
                        keynum = 7;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 2:
                        keynum = 7;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 3:
                        keynum = 7;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 4:
                        keynum = 7;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 5:
                        keynum = 7;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 6:
                        keynum = 7;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        break;
                    case 8:
                        keynum = 7;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8211);
                        break;
                }
                break;
            // Coming from 1 (D) only S is pressed; from 3 (W), W is released and then D and S are
            // pressed.
            case 8:// 右下 S+D
                switch (keynum) {
                    case -1:
                        keynum = 8;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 1:
                        keynum = 8;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 2:
                        keynum = 8;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 3:
                        keynum = 8;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 4:
                        keynum = 8;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_W, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 5:
                        keynum = 8;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_S, 8210);
                        break;
                    case 6:
                        keynum = 8;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_A, 8211);
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        break;
                    case 7:
                        // 下方向时 S 已按下，只需再按下 D
                        keynum = 8;
                        ObreVoControlEvent.getInstance().getEvent().onKeyBoardEvent(KeyEvent.KEYCODE_D, 8210);
                        break;
                }

        }
    }


    /**
     * Shorthand for resource strings, used for the tags and the X preference key.
     */
    private String getString(int id) {
        return getContext().getString(id);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 39 dp at density 2.75 gives
     * 107.25 + 0.5 = 107.75, which becomes 107.
     */
    private int dp2px(int dpVal) {
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
