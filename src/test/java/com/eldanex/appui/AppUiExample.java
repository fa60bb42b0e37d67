package com.eldanex.appui;

import android.content.Intent;

import com.game.yimo.start.AppStart;
import com.game.yimo.start.AppStartTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The appui example, run as the start command runs (Robolectric is the host): AppStart launches
 * AppUiExampleActivity and runs STEPS (or start.steps), writing a PNG and the texts shown after
 * each step to start.out (target/appui-example).
 */
public class AppUiExample extends AppStartTestBase {

    /**
     * The plugin installs; a press of the game-pad's A; the mouse pad chosen and its Space key
     * pressed; the editor's layout saved and the editor closed; then each other dialog once.
     */
    public static final String STEPS = "wait:1000;touch:889,514;tap:ChangeGameControl;tap:gamepad_keybrod;touch:741,508;"
            + "tap:CustomHandleControl;tap:obrevo_game_isShowButton;tap:obrevo_cloudgame_custompad_save_btn;"
            + "tap:obrevo_cloudgame_close_btn;tap:GameSetting;tap:iv_custom_gamecontrol;tap:Seek;tap:tv_sure;"
            + "tap:Switch;tap:switch_use;tap:tv_sure;tap:InputText;type:edittext_input=hello;tap:tv_sure;"
            + "tap:Input2Text;type:edittext_input=player;type:edittext_input2=https://localhost/;tap:tv_sure;"
            + "tap:Tips;tap:tv_sure;tap:Confirm;tap:tv_sure";

    /** Runs the example and hands back its host, with the example's activity shown. */
    static AppStart run(String steps) throws Exception {
        return new AppStart(new File(System.getProperty("start.out", "target/appui-example")))
                .start(new Intent(RuntimeEnvironment.getApplication(), AppUiExampleActivity.class), steps);
    }

    @Test
    public void example() throws Exception {
        run(System.getProperty("start.steps", STEPS));
    }
}
