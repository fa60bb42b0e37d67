/*
 * Installs the streaming plugin through WLCGConfig.init, passes each control event from the
 * on-screen game-pad and mouse pad to the matching WLCGConfig input call, and opens each appui
 * dialog from a button bar. onCreate registers the control-event bridge before it builds the pads,
 * so the pads' events have a target from the start. Every callback result goes through print,
 * which logs it, appends it to printed for the tests and shows it in the single-line text view.
 * The control-mode dialog and the pad editor also change which pad is visible and reload the pad's
 * layout.
 */
package com.eldanex.appui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.eldanex.appui.dialog.ConfirmDialog;
import com.eldanex.appui.dialog.CustomHandleControlDialog;
import com.eldanex.appui.dialog.LoadingDialog;
import com.eldanex.appui.dialog.SeekDialog;
import com.eldanex.appui.dialog.SwitchDialog;
import com.eldanex.appui.dialog.TipsDialog;
import com.eldanex.appui.dialog.callback.OnDialogClick;
import com.eldanex.appui.dialog.callback.OnGameSettingCallBack;
import com.eldanex.appui.dialog.callback.OnSeekDialogCallBack;
import com.eldanex.appui.dialog.example_dialog.ChangeGameControlDialog;
import com.eldanex.appui.dialog.example_dialog.GameSettingDialog;
import com.eldanex.appui.dialog.example_dialog.Input2TextDialog;
import com.eldanex.appui.dialog.example_dialog.InputTextDialog;
import com.eldanex.appui.gamecontrol.IObrevoControlEvent;
import com.eldanex.appui.gamecontrol.ObreVoControlEvent;
import com.eldanex.appui.gamecontrol.view.CloudGameJoystickView;
import com.eldanex.appui.gamecontrol.view.ObrevoMouseView;
import com.eldanex.gamesdk.WLCGConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The caller's part of the appui example: an activity holding the game-pad and the mouse pad
 * (ChangeGameControlDialog picks which one shows), whose control events go on to the
 * cloud-game SDK's input calls, and one button per dialog. What each callback hands back is
 * printed and shown in the top bar.
 */
public class AppUiExampleActivity extends FragmentActivity {

    /** What the callbacks handed back, in order. */
    public final List<String> printed = new ArrayList<>();
    /**
     * The root vertical layout; it is hidden while the custom pad editor is open.
     */
    private LinearLayout screen;
    /**
     * A single-line view that shows only the most recent printed line.
     */
    private TextView shown;
    private CloudGameJoystickView gamePad;
    private ObrevoMouseView mousePad;
    /**
     * The last chosen control mode, handed to ChangeGameControlDialog so that it opens on the
     * current choice. It starts at 0, the game-pad, which matches the pads' starting visibility.
     */
    private int controlMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK's input calls reach the streaming plugin once it is installed.
        LoadingDialog loading = LoadingDialog.newInstance("loading the plugin");
        // Shown before init so that init's result callback can dismiss it once the plugin install
        // reports back.
        loading.show(getSupportFragmentManager(), "loading");
        // The result callback dismisses the loading dialog and records the install result code
        // through print.
        WLCGConfig.init("https://127.0.0.1:18443/cloud-provider", getApplication(), "standin-tenant", "",
                result -> {
                    loading.dismiss();
                    print("plugin installed: " + result.installResultCode);
                });
        // All control events from the appui views go through this singleton. Each method below
        // passes its arguments unchanged to the WLCGConfig call of the same name, so the plugin
        // gets exactly what the view produced.
        ObreVoControlEvent.getInstance().setIObrevoControlEvent(new IObrevoControlEvent() {
            @Override
            public void onCustomTouchEvent(MotionEvent event) {
                WLCGConfig.onCustomTouchEvent(event);
            }

            @Override
            public void onCustomMouseEvent(int toSingleTouchEvent, int event, int x, int y) {
                WLCGConfig.onCustomMouseEvent(toSingleTouchEvent, event, x, y);
            }

            @Override
            public void onGamePadButton(int eventSourceGamePadController, int toSharedKeyEvent, int event) {
                // The test sees this call as (0, 96, 8210, 2): the first three values come from
                // here, and WLCGConfig appends the last one.
                WLCGConfig.onGamePadButton(eventSourceGamePadController, toSharedKeyEvent, event);
            }

            @Override
            public void onGamePadAxis(int eventSourceGamePadController, int toSharedKeyEvent, int event, int event1) {
                WLCGConfig.onGamePadAxis(eventSourceGamePadController, toSharedKeyEvent, event, event1);
            }

            @Override
            public void onKeyBoardEvent(int keyCode, int event) {
                // A Space press on the mouse pad arrives here as (KEYCODE_SPACE, 8210), the pair
                // the test expects the plugin to receive.
                WLCGConfig.onKeyBoardEvent(keyCode, event);
            }

            @Override
            public void onMouseEventKeyCode(int keyCode, int event, float x, float y, float mPosX, float mPosY) {
                WLCGConfig.onMouseEventKeyCode(keyCode, event, x, y, mPosX, mPosY);
            }
        });

        screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        // Each button's text is also the tap target that the example's steps name, such as
        // tap:ChangeGameControl, so renaming a button breaks the scripted run.
        bar.addView(button("GameSetting", v -> openGameSetting()));
        bar.addView(button("ChangeGameControl", v -> openChangeGameControl()));
        bar.addView(button("CustomHandleControl", v -> openCustomHandleControl()));
        bar.addView(button("Seek", v -> openSeek()));
        bar.addView(button("Switch", v -> SwitchDialog.newInstance("Switch", printing("Switch"))
                .show(getSupportFragmentManager(), "switch")));
        bar.addView(button("InputText", v -> InputTextDialog.newInstance(printing("InputText"))
                .show(getSupportFragmentManager(), "input")));
        // This dialog hands back two values through a two-argument callback instead of
        // OnDialogClick, so it prints them itself.
        bar.addView(button("Input2Text", v -> Input2TextDialog.newInstance("name", "url",
                (input, inputUrl) -> print("Input2Text: " + input + ", " + inputUrl))
                .show(getSupportFragmentManager(), "input2")));
        bar.addView(button("Tips", v -> TipsDialog.newInstance("Tips", "a tip", "OK", printing("Tips"))
                .show(getSupportFragmentManager(), "tips")));
        bar.addView(button("Confirm", v -> ConfirmDialog.newInstance("Confirm?", printing("Confirm"))
                .show(getSupportFragmentManager(), "confirm")));
        screen.addView(bar);
        shown = new TextView(this);
        shown.setTextColor(Color.WHITE);
        // Only one line shows: each print replaces the previous text, while printed keeps the
        // whole history.
        shown.setSingleLine(true);
        screen.addView(shown);
        FrameLayout controls = new FrameLayout(this);
        // Both pads fill the same FrameLayout and overlap, so visibility decides which one takes
        // touches. The game-pad starts visible to match controlMode 0.
        gamePad = new CloudGameJoystickView(this);
        mousePad = new ObrevoMouseView(this);
        mousePad.setVisibility(View.GONE);
        controls.addView(gamePad, new FrameLayout.LayoutParams(-1, -1));
        controls.addView(mousePad, new FrameLayout.LayoutParams(-1, -1));
        // A height of 0 with weight 1 gives the control area all the height that the bar and the
        // text line leave.
        screen.addView(controls, new LinearLayout.LayoutParams(-1, 0, 1));
        screen.setBackgroundColor(Color.DKGRAY);
        setContentView(screen);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        // Shows each label exactly as written instead of in capitals.
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Writes to standard output, appends to printed, then updates the text view. It must run after
     * onCreate has created shown.
     */
    private void print(String line) {
        System.out.println("appui example: " + line);
        printed.add(line);
        shown.setText(line);
    }

    /**
     * Generic so that one factory serves dialogs whose sure value has different types. The value
     * is joined by string concatenation; for example, Confirm's sure prints "Confirm: sure
     * dismiss", the last line the test checks.
     */
    private <T> OnDialogClick<T> printing(String dialog) {
        return new OnDialogClick<T>() {
            @Override
            public void onSureClick(T value) {
                print(dialog + ": sure " + value);
            }

            @Override
            public void onCancelClick() {
                print(dialog + ": cancel");
            }
        };
    }

    private void openGameSetting() {
        GameSettingDialog dialog = GameSettingDialog.newInstance();
        dialog.setOnGameSettingCallBack(new OnGameSettingCallBack() {
            @Override
            public void onDefinitionBitrateClick() {
                print("GameSetting: definition and bitrate");
            }

            @Override
            public void onCustomGameControlClick() {
                print("GameSetting: custom game control");
            }

            @Override
            public void onShowQrDialog() {
                print("GameSetting: QR code");
            }

            @Override
            public void onShowGameControlClick() {
                print("GameSetting: show game control");
            }

            @Override
            public void onGameInputTextClick() {
                print("GameSetting: input text");
            }

            @Override
            public void onGameExitClick() {
                print("GameSetting: exit");
            }
        });
        dialog.show(getSupportFragmentManager(), "setting");
    }

    /** 0 shows the game-pad, 1 the mouse pad (keyboard); 2 and 3 (touch) leave the stream uncovered. */
    private void openChangeGameControl() {
        // controlMode is passed in so that the dialog opens on the current choice.
        ChangeGameControlDialog.newInstance(controlMode, new OnDialogClick<Integer>() {
            @Override
            public void onSureClick(Integer mode) {
                controlMode = mode;
                // Modes 2 and 3 match neither test, so both pads are hidden and the stream is left
                // uncovered.
                gamePad.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
                mousePad.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
                print("ChangeGameControl: mode " + mode);
            }

            @Override
            public void onCancelClick() {
                print("ChangeGameControl: cancel");
            }
        }).show(getSupportFragmentManager(), "control");
    }

    /**
     * The editor saves to the game-pad's layout ("joystick_config"): the game-pad takes it on when the editor closes.
     * The editor covers the screen, which stays hidden meanwhile.
     */
    private void openCustomHandleControl() {
        CustomHandleControlDialog dialog = CustomHandleControlDialog.newInstance();
        // INVISIBLE keeps the views laid out and sized while they are not drawn under the editor.
        screen.setVisibility(View.INVISIBLE);
        dialog.setOnCloseDialogCallBack(() -> {
            screen.setVisibility(View.VISIBLE);
            // Reapplies the layout that the editor saved to the game-pad.
            gamePad.initGamePad();
            // TreeMap sorts the saved keys so that the printed layout has a fixed order. The test
            // counts its 15 entries by their = signs and looks for one such as
            // changeA=869:494:0:0:40:40.
            print("CustomHandleControl: closed, layout "
                    + new TreeMap<>(getSharedPreferences("joystick_config", Context.MODE_PRIVATE).getAll()));
        });
        dialog.show(getSupportFragmentManager(), "editor");
    }

    private void openSeek() {
        SeekDialog dialog = SeekDialog.newInstance("Bitrate", "OK", 50, 100, false);
        dialog.setOnSeekDialogCallBack(new OnSeekDialogCallBack() {
            @Override
            public void onAutoSetBitrate(boolean onOff) {
                print("Seek: auto " + onOff);
            }

            @Override
            public void onSeekChange(int progress) {
                print("Seek: change " + progress);
            }

            // Returns display text only, printing nothing; for example, progress 50 gives "50 of
            // 100".
            @Override
            public String contentMsg(int progress) {
                return progress + " of 100";
            }

            @Override
            public String currentMsg(int progress) {
                return String.valueOf(progress);
            }

            @Override
            public void onSureClick(int progress) {
                print("Seek: sure " + progress);
            }
        });
        dialog.show(getSupportFragmentManager(), "seek");
    }
}
