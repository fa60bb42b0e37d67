package com.eldanex.appui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.game.yimo.start.AppStartTestBase;
import com.well_link.plugin.game.StubWLCGGame;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The example's controls reach the streaming plugin through WLCGConfig, and the editor's save reaches its caller. */
public class AppUiExampleTest extends AppStartTestBase {

    @Test
    public void controlsReachThePluginAndTheEditorsLayoutIsSaved() throws Exception {
        List<String> printed = ((AppUiExampleActivity) AppUiExample.run(AppUiExample.STEPS).activity()).printed;

        StubWLCGGame plugin = StubWLCGGame.current();
        // The game-pad's A (96) pressed (8210) by player 0; WLCGConfig adds the trailing 2.
        assertTrue(plugin.calls.toString(),
                plugin.callsNamed("onGamePadButton").get(0).args.equals(Arrays.asList(0, 96, 8210, 2)));
        // The mouse pad's Space pressed.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_SPACE, 8210), plugin.callsNamed("onKeyBoardEvent").get(0).args);
        // The editor, closed after its save, hands back the layout saved for each of its 15 buttons.
        String saved = printed.stream().filter(line -> line.startsWith("CustomHandleControl: closed")).findFirst().get();
        assertTrue(saved, saved.contains("changeA=869:494:0:0:40:40"));
        assertEquals(saved, 15, saved.split("=").length - 1);
        assertEquals("Confirm: sure dismiss", printed.get(printed.size() - 1));
    }
}
