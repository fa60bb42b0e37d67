/*
 * Inflates its layout into itself, then gives each of eight direction buttons, found by id, a
 * touch listener. On a press the listener marks the button pressed and sends one down event per
 * key code to a single listener; on release it sends the matching up events. The listener may be
 * set at any time, and events before that are dropped.
 */
package com.eldanex.appui.gamecontrol.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldanex.appui.R;

/**
 * The game pad's direction pad (layout view_game_shiziview). Pressing a direction reports its
 * D-pad key code with 8210 and releasing it reports 8211, the key modes CloudGameJoystickView
 * sends for every pad button; a diagonal reports both of its directions.
 */
public class GameShiZiView extends RelativeLayout {
    static final int KEY_MODE_DOWN = 8210;
    static final int KEY_MODE_UP = 8211;

    public interface OnShiZiViewOnClickListener {
        void onViewClick(int keyCode, int keyMode);
    }

    private OnShiZiViewOnClickListener mOnShiZiViewOnClickListener;

    public GameShiZiView(Context context) {
        this(context, null);
    }

    public GameShiZiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameShiZiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the bind calls, since findViewById only finds the children this
        // inflation adds.
        LayoutInflater.from(context).inflate(R.layout.view_game_shiziview, this, true);
        bind(R.id.obrevo_button_shizi_up, KeyEvent.KEYCODE_DPAD_UP);
        bind(R.id.obrevo_button_shizi_down, KeyEvent.KEYCODE_DPAD_DOWN);
        bind(R.id.obrevo_button_shizi_left, KeyEvent.KEYCODE_DPAD_LEFT);
        bind(R.id.obrevo_button_shizi_right, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Diagonals bind two key codes, so a press sends two down events and a release sends two
        // up events.
        bind(R.id.obrevo_button_shizi_upleft, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT);
        bind(R.id.obrevo_button_shizi_upright, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        bind(R.id.obrevo_button_shizi_downleft, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        bind(R.id.obrevo_button_shizi_downright, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    public void setOnShiZiViewOnClickListener(OnShiZiViewOnClickListener onShiZiViewOnClickListener) {
        mOnShiZiViewOnClickListener = onShiZiViewOnClickListener;
    }

    /**
     * A direction missing from the layout is skipped.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bind(int viewId, final int... keyCodes) {
        View view = findViewById(viewId);
        if (view == null) {
            return;
        }
        // Returns true for every action, so the button keeps getting the rest of the gesture,
        // including the UP that releases its keys.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        send(keyCodes, KEY_MODE_DOWN);
                        return true;
                    case MotionEvent.ACTION_UP:
                    // CANCEL is handled like UP, so keys are released even when the gesture is
                    // taken away from the button.
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        send(keyCodes, KEY_MODE_UP);
                        return true;
                    default:
                        // Moves are consumed and ignored: sliding a finger onto another direction
                        // changes no keys until it is lifted.
                        return true;
                }
            }
        });
    }

    private void send(int[] keyCodes, int keyMode) {
        if (mOnShiZiViewOnClickListener == null) {
            return;
        }
        // Sent in bind order: pressing up-left gives (KEYCODE_DPAD_UP, 8210) then
        // (KEYCODE_DPAD_LEFT, 8210), and releasing it gives the same codes with 8211.
        for (int keyCode : keyCodes) {
            mOnShiZiViewOnClickListener.onViewClick(keyCode, keyMode);
        }
    }
}
