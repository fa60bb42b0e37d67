package com.game.yimo.start;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eldanex.bridge.entity.StartGameEntity;
import com.game.yimo.constants.SettingConstants;
import com.game.yimo.module.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.well_link.plugin.game.StubWLCGGame;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: start game from the main screen, its error paths first. One start: the SDKs keep their
 * state for the life of the process, as on a device, so the start runs once per test JVM.
 */
public class StartGameJobTest extends AppStartTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void defaultNodeList() {
        System.clearProperty(StubWLCGGame.NODE_LIST_SETTING);
    }

    @Test
    public void startGameFromTheMainScreen() throws Exception {
        AppStart app = new AppStart(null).start(LOGIN + ";tap:我知道了");

        // No network: a toast only.
        network(null);
        app.steps("tap:start_game");
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());

        // An empty node list, maintenance, game data being saved and no time left: each its dialog.
        network(wifi());
        File empty = folder.newFile("nodes.json");
        Files.write(empty.toPath(), "[]".getBytes());
        System.setProperty(StubWLCGGame.NODE_LIST_SETTING, empty.getPath());
        String texts = app.steps("tap:start_game;wait:500").texts();
        assertTrue(texts, texts.contains("节点获取失败\n暂无可用节点，请稍后再试。\n"));
        System.clearProperty(StubWLCGGame.NODE_LIST_SETTING);

        JsonObject maintenance = new JsonObject();
        maintenance.addProperty("enabled", true);
        maintenance.addProperty("message", "云游戏服务维护中");
        maintenance.addProperty("endAt", 1_796_090_400L);
        StandInServer.get().cloudGame().override("maintenance", maintenance);
        texts = app.steps("tap:我知道了;tap:start_game;wait:1500").texts();
        assertTrue(texts, texts.contains("服务器维护中\n云游戏服务维护中\n\n预计结束时间："));
        StandInServer.get().cloudGame().override("maintenance", null);

        JsonObject saving = new JsonObject();
        saving.addProperty("dataSaving", true);
        StandInServer.get().cloudGame().overrideAccount(LOGIN_ACCOUNT, saving);
        texts = app.steps("tap:我知道了;tap:start_game;wait:1500").texts();
        assertTrue(texts, texts.contains("数据保存中\n上一局游戏数据正在保存，请稍后再进入游戏。\n"));

        JsonObject noTime = new JsonObject();
        noTime.addProperty("freeRemainingSeconds", 0L);
        noTime.addProperty("paidRemainingSeconds", 0L);
        StandInServer.get().cloudGame().overrideAccount(LOGIN_ACCOUNT, noTime);
        texts = app.steps("tap:我知道了;tap:start_game;wait:1500").texts();
        assertTrue(texts, texts.contains("时长不足\n您的可用时长不足，请充值后再进入游戏。（错误码：4002）\n"));
        StandInServer.get().cloudGame().overrideAccount(LOGIN_ACCOUNT, null);

        // The optimal-node setting off: the picker; the picked node is queued, and the queue can be left.
        SharedPreferencesUtil.putBoolean(app.activity(), SettingConstants.KEY_OPTIMAL_NODE, false);
        texts = app.steps("tap:确定;tap:start_game;wait:500").texts();
        assertTrue(texts, texts.contains("上海一区") && texts.contains("广州一区") && texts.contains("北京一区"));
        texts = app.steps("tap:北京一区;wait:1000").texts();
        assertTrue(texts, texts.contains("北京一区\n预计等待1分钟\n取消\n"));
        texts = app.steps("tap:取消").texts();
        assertFalse(texts, texts.contains("预计等待"));

        // On (the default), on mobile data: asked first, then the lowest-ping node queues, is ready
        // after the polls, and the enter-game countdown leads into the game on that node.
        SharedPreferencesUtil.putBoolean(app.activity(), SettingConstants.KEY_OPTIMAL_NODE, true);
        network(mobile());
        texts = app.steps("tap:start_game").texts();
        assertTrue(texts, texts.contains("当前正在使用移动数据网络"));
        texts = app.steps("tap:继续使用;wait:1000").texts();
        assertTrue(texts, texts.contains("广州一区\n预计等待1分钟\n取消\n"));
        texts = app.steps("wait:10000").texts();
        assertTrue(texts, texts.contains("云端游戏已准备就绪") && texts.contains("秒后自动退出"));
        app.steps("tap:tv_sure;wait:3000");
        StartGameEntity game = (StartGameEntity) StubWLCGGame.current().callsNamed("startGame").get(0).args.get(2);
        assertTrue(game.getSdkMsg(), game.getSdkMsg().contains("\"node\":\"node-gz-1\""));
    }

    private static NetworkInfo wifi() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
    }

    private static NetworkInfo mobile() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                0, true, NetworkInfo.State.CONNECTED);
    }

    private static void network(NetworkInfo active) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(active);
    }
}
