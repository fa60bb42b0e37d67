package com.game.yimo.start;

import android.view.KeyEvent;

import com.game.yimo.game.enums.BitrateActiveEnum;
import com.game.yimo.module.SharedPreferencesUtil;
import com.well_link.plugin.game.StubWLCGGame;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6: the game session through the plugin stand-in, from the start and back to the main screen. */
public class GameSessionJobTest extends AppStartTestBase {

    @Test
    public void gameRunsThroughThePluginWithItsPanelAndReturnsToTheMainScreen() throws Exception {
        AppStart app = new AppStart(null).start(IN_GAME);
        StubWLCGGame game = StubWLCGGame.current();
        assertEquals(1, game.callsNamed("startGame").size());
        // After the first frame the default overlay shows the latency only.
        String texts = app.texts();
        assertTrue(texts, texts.contains("延迟: ") && !texts.contains("丢包率"));

        app.steps("tap:float_setting_btn;tap:standard_definition;tap:network_detail;back;wait:1500");
        assertEquals(BitrateActiveEnum.SD.getValue(),
                (int) SharedPreferencesUtil.getInt(app.activity(), "SETTING_BITRATE"));
        assertEquals(Arrays.asList(1000, 3000), last(game, "setBitrateRange"));
        assertTrue(app.texts(), app.texts().contains("丢包率") && app.texts().contains("带宽: 1.00MB/s"));

        // Keys go to the game once the first frame is shown.
        app.steps("back");
        assertEquals(KeyEvent.KEYCODE_BACK, last(game, "defaultOnKeyDown").get(0));
        assertEquals(KeyEvent.KEYCODE_BACK, last(game, "defaultOnKeyUp").get(0));

        // A lost connection is classified into the reconnect dialog; reconnecting keeps the game.
        app.steps("error:6043");
        assertTrue(app.texts(), app.texts().contains("连接中断") && app.texts().contains("（错误码：6043）"));
        app.steps("tap:重新连接");
        assertEquals(1, game.callsNamed("reconnectServer").size());

        app.steps("tap:float_setting_btn;tap:exit_layer;tap:返回首页");
        assertEquals(1, game.callsNamed("exitGame").size());
        assertTrue(app.texts(), app.texts().contains("开始游戏"));
        assertFalse(app.texts(), app.texts().contains("延迟"));
    }

    /** A server stop for maintenance (its message a player message) shows the maintenance dialog, then goes home. */
    @Test
    public void maintenanceStopShowsItsDialogAndReturnsHome() throws Exception {
        AppStart app = new AppStart(null).start(IN_GAME);
        StubWLCGGame.current().reportStartGameError(6068, "CLOUD_GAME_MAINTENANCE",
                "{\"errorCode\":\"CLOUD_GAME_MAINTENANCE\",\"maintenanceEndAt\":\"4102444800\"}");
        app.steps("wait:100");
        String texts = app.texts();
        assertTrue(texts, texts.contains("服务器维护中") && texts.contains("预计结束时间") && !texts.contains("错误码"));
        app.steps("tap:返回首页");
        assertEquals(1, StubWLCGGame.current().callsNamed("exitGame").size());
        assertTrue(app.texts(), app.texts().contains("开始游戏"));
    }

    static List<Object> last(StubWLCGGame game, String method) {
        List<StubWLCGGame.Call> calls = game.callsNamed(method);
        assertFalse(method + " not called", calls.isEmpty());
        return calls.get(calls.size() - 1).args;
    }
}
