/*
 * Tests the WLCGConfig facade against stub game and crash plugins. setUp replaces WLCGAsyncTask's
 * static executor with a list, so the plugin loads only when loadPlugin drains it. setUp also
 * clears the SDK's singleton state, and tearDown restores the executor and clears any forced load
 * failure. The tests cover: calls queued before the load and run in priority order; startGame
 * reaching the plugin; calls dropped while the plugin is not ready; crash-plugin install once the
 * main thread is idle; and retries followed by failure of pending callbacks.
 */
package com.eldanex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.obrevo.utils.WLCGAsyncTask;
import com.well_link.plugin.crash.StubCrashCatch;
import com.well_link.plugin.game.StubWLCGGame;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenlalia.FenlaLiaImpl;
import fenlalia.GamePluginManager;
import pluginloader.PluginLoader;

@RunWith(RobolectricTestRunner.class)
public class WLCGConfigTest {
    /** The SDK's worker: held here, so the plugin loads when a test says so. */
    private final List<Runnable> worker = new ArrayList<>();
    /**
     * Filled by the install listener passed to WLCGConfig.init.
     */
    private final List<WLPluginInstallResult> installResults = new ArrayList<>();
    /**
     * Holds the real executor so tearDown can put it back for later tests.
     */
    private Executor defaultExecutor;

    /** The answers a ResultCallBackListener got, as "success:json" or "error:code". */
    private final List<String> answers = new ArrayList<>();
    private final ResultCallBackListener callback = new ResultCallBackListener() {
        @Override
        public void success(String result) {
            answers.add("success:" + result);
        }

        @Override
        public void error(int code, String msg) {
            answers.add("error:" + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The real executor is read before it is replaced. With worker::add as the Executor,
        // execute only appends the task.
        defaultExecutor = (Executor) executorField().get(null);
        executorField().set(null, (Executor) worker::add);
        resetSingletons();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the wl_game load failure that a test may have forced, so it does not carry into
        // the next test.
        PluginLoader.setLoadFailure("wl_game", false);
        executorField().set(null, defaultExecutor);
    }

    private static Field executorField() throws NoSuchFieldException {
        // The field is private and static, which is why it is accessed with setAccessible and
        // get/set on null.
        Field field = WLCGAsyncTask.class.getDeclaredField("executor");
        field.setAccessible(true);
        return field;
    }

    /** The SDK's singletons outlive a test in Robolectric's sandbox: each test starts uninstalled. */
    private static void resetSingletons() {
        CloudGameService service = CloudGameService.getInstance();
        service.application = null;
        service.gamePlugin = null;
        service.streamListener = null;
        // Clearing the pending tasks and callbacks, and zeroing installCount, makes every test's
        // retry count and queue start empty.
        GamePluginManager manager = service.gamePluginManager;
        manager.game = null;
        manager.installResult = null;
        manager.failedInstallResult = null;
        manager.installListener = null;
        manager.pluginInfo = null;
        manager.pluginContext = null;
        manager.config = null;
        manager.pendingTasks.clear();
        manager.callbacks.clear();
        manager.installCount = 0;
        manager.installing = false;
        manager.initCalled = false;
        // The crash plugin manager is cleared the same way, including its install flag and queued
        // tasks.
        FenlaLiaImpl crash = service.fenlaLiaManager;
        crash.installResult = null;
        crash.gameLife = null;
        crash.pluginConfig = null;
        crash.installing.set(false);
        crash.installCount = 0;
        crash.taskList.clear();
    }

    private void init() {
        Application app = RuntimeEnvironment.getApplication();
        // Each install result the SDK reports is appended to installResults.
        WLCGConfig.init("https://127.0.0.1/", app, "tenant", "token", installResults::add);
    }

    /** Runs the SDK's worker: the game plugin loads (or fails to). */
    private void loadPlugin() {
        // Emptiness is checked again after each task, so tasks that running tasks enqueue also
        // run, in FIFO order. The looper is then idled so results posted to the main thread get
        // delivered.
        while (!worker.isEmpty()) {
            worker.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lists the method names recorded by the current stub game, in call order.
     */
    private static List<String> pluginCallNames() {
        List<String> names = new ArrayList<>();
        for (StubWLCGGame.Call call : StubWLCGGame.current().calls) {
            names.add(call.method);
        }
        return names;
    }

    @Test
    public void callsMadeBeforeLoadAreQueuedAndRunInPriorityOrderOnceItLoads() {
        init();
        WLCGConfig.getNodeList(callback);
        WLCGConfig.openAutoReconnectServer(true);
        shadowOf(Looper.getMainLooper()).idle();
        // No answer arrives even after the main thread idles, which shows the request is queued
        // and not failed.
        assertTrue(answers.isEmpty());

        loadPlugin();

        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("success:"));
        assertTrue(answers.get(0).contains("\"nodeResult\""));
        // init first, the setting (30) before the node request (20) though it was asked for later.
        List<String> calls = pluginCallNames();
        // setToastCallback and then init are always the first two calls the plugin gets.
        assertEquals(Arrays.asList("setToastCallback", "init"), calls.subList(0, 2));
        assertTrue(calls.toString(), calls.indexOf("init") < calls.indexOf("openAutoReconnectServer"));
        assertTrue(calls.toString(), calls.indexOf("openAutoReconnectServer") < calls.indexOf("getNodeList"));
        assertEquals(1, installResults.size());
        // A successful load reports exactly one install result, with the code 110 that this test
        // expects.
        assertEquals(110, installResults.get(0).installResultCode);
    }

    @Test
    public void startGameAfterLoadReachesThePluginAndTheFirstFrameTheListener() throws Exception {
        init();
        loadPlugin();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        StartGameEntity entity = new StartGameEntity();
        entity.setSdkMsg(new JSONObject().put("auth", "not-encrypted").toString());
        List<String> events = new ArrayList<>();
        // A dynamic proxy records the name of every listener callback, in order, without
        // implementing each method.
        WLCGListener listener = (WLCGListener) Proxy.newProxyInstance(WLCGListener.class.getClassLoader(),
                new Class<?>[]{WLCGListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                });

        WLCGConfig.startGame(activity, container, entity, listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, StubWLCGGame.current().callsNamed("startGame").size());
        // startGame adds exactly one child view to the container.
        assertEquals(1, container.getChildCount());
        assertEquals("startGameScreen", events.get(0));
        assertTrue(events.contains("showGameStatisticsData"));
        // Ends the game started in this test.
        WLCGConfig.exitGame();
    }

    @Test
    public void aDropWhenNotReadyCallMadeBeforeLoadNeverReachesThePlugin() {
        init();
        // Both calls are made before the plugin has loaded.
        WLCGConfig.setFps(30);
        WLCGConfig.sendDataToGame(new byte[]{1}, 1);

        loadPlugin();

        assertNotNull(StubWLCGGame.current());
        assertTrue(StubWLCGGame.current().callsNamed("setFps").isEmpty());
        assertTrue(StubWLCGGame.current().callsNamed("sendDataToGame").isEmpty());
        // Once the plugin has loaded, the same call reaches it straight away, with no idle needed.
        WLCGConfig.setFps(30);
        assertEquals(1, StubWLCGGame.current().callsNamed("setFps").size());
    }

    @Test
    public void theCrashPluginIsInstalledOnceTheMainThreadIsIdleAndGetsTheTenantThenInit() {
        init();
        // Right after init the crash plugin is not installed yet.
        assertNull(CloudGameService.getInstance().fenlaLiaManager.gameLife);

        // Robolectric runs idle handlers once the main thread has handled a message.
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();

        StubCrashCatch crash = (StubCrashCatch) CloudGameService.getInstance().fenlaLiaManager.gameLife;
        // The crash plugin receives the tenant passed to init and the SDK version code. Its only
        // event is init.
        assertEquals("tenant", crash.values.get("tenantId"));
        assertEquals("5150", crash.values.get("containerSdkVerCode"));
        assertEquals(Arrays.asList("init"), crash.events);
    }

    @Test
    public void anInstallFailureRetriesThenFailsThePendingCallbacks() {
        // Forces every load of the wl_game plugin to fail.
        PluginLoader.setLoadFailure("wl_game", true);
        init();
        WLCGConfig.getNodeList(callback);

        // The first install attempt runs here, and the queued request stays unanswered.
        loadPlugin();
        assertTrue(answers.isEmpty());
        // After each simulated second the install count has risen by one: 2 after the first second
        // and 3 after the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(answers.isEmpty());
        assertEquals(2, CloudGameService.getInstance().gamePluginManager.installCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(3, CloudGameService.getInstance().gamePluginManager.installCount);
        assertEquals(1, answers.size());
        // After the third attempt fails, the pending request is answered with error 120 and no
        // game plugin is set.
        assertEquals("error:120", answers.get(0));
        assertNull(CloudGameService.getInstance().gamePlugin);
        // Once failed, a new call is answered at once with the failure instead of being queued.
        WLCGConfig.getNodeList(callback);
        assertEquals("error:120", answers.get(1));
        // No queued task remains after the failure.
        assertFalse(CloudGameService.getInstance().gamePluginManager.pendingTasks.iterator().hasNext());
    }
}
