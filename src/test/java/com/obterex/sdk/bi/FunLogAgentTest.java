package com.obterex.sdk.bi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obterex.sdk.bi.bean.ReportCacheEvent;
import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.bi.internal.db.CacheDBHelper;
import com.obterex.sdk.bi.internal.db.ReportDBHelper;
import com.obterex.sdk.bi.util.HeartbeatUtil;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.ServerConstants;
import standin.server.StandInServer;

/**
 * FunLogAgent is a process-wide singleton that inits once, so one test walks from before init to
 * upload, against the stand-in server's tracking endpoint (which checks the signature and keeps
 * each accepted batch).
 */
@RunWith(RobolectricTestRunner.class)
public class FunLogAgentTest {

    private static final int REPORT_TIME_MS = 1000;
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** As the shipped fpx_config.json's "tracking" entry sets it up, but with a key the server does not hold. */
    private static void initAgentWithAWrongKey() {
        FunLogAgent.getInstance().initLogAgent(RuntimeEnvironment.getApplication(), new FPLogAgentConfig.Builder()
                .setLogAgentAppId(ServerConstants.TEST_LOGAGENT_APP_ID).setLogAgentAppKey("wrong-key")
                .setLogAgentUrl(server.httpsBaseUrl() + ServerConstants.PATH_TRACKING)
                .setLogAgentReportSize(50).setLogAgentReportTime(REPORT_TIME_MS).setPkgChannel("gp")
                .build());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean stored(String event) {
        for (ReportEvent e : ReportDBHelper.getInstance().getLastEvent(50)) {
            if (event.equals(e.getEventName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean uploaded(String event) {
        for (List<String> batch : server.tracking().batches()) {
            for (String line : batch) {
                if (line.contains("\"" + event + "\"")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the periodic upload run (its next round is posted on the main looper) until the condition holds. */
    private static void uploadUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(REPORT_TIME_MS));
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void eventTrackedBeforeInitIsReplayedThenUploadedSignedAndKeptWhenTheUploadFails() throws Exception {
        FunLogAgent.getInstance().preInit(RuntimeEnvironment.getApplication());
        FunLogAgent.getInstance().track("pre_init_event", "custom", new JSONObject().put("k", "v"));
        // Another test's SDK in this sandbox may trace an event of its own meanwhile.
        await(() -> {
            for (ReportCacheEvent cached : CacheDBHelper.getInstance().getLastEvent(10)) {
                if ("pre_init_event".equals(cached.getEventName())) {
                    return true;
                }
            }
            return false;
        });
        assertFalse(stored("pre_init_event"));

        CountDownLatch reported = new CountDownLatch(1);
        FunLogAgent.getInstance().setReportCallback(events -> {
            for (ReportEvent e : events) {
                if ("pre_init_event".equals(e.getEventName())) {
                    reported.countDown();
                }
            }
        });
        initAgentWithAWrongKey();
        await(() -> stored("pre_init_event"));
        assertTrue(CacheDBHelper.getInstance().getLastEvent(10).isEmpty());

        // the server refuses the signature: the events stay for the next round
        uploadUntil(() -> reported.getCount() == 0);
        assertFalse(uploaded("pre_init_event"));
        assertTrue(stored("pre_init_event"));

        // with the key the server holds, the batch is accepted (signature, app id and count checked there)
        FunLogAgent.getInstance().getConfig().setLogAgentAppKey(ServerConstants.TEST_LOGAGENT_APP_KEY);
        uploadUntil(() -> uploaded("pre_init_event"));
        await(() -> !stored("pre_init_event"));

        // the heartbeat's last report goes out with its rank
        HeartbeatUtil.getInstance().stop();
        uploadUntil(() -> uploaded("heart_beat"));
    }
}
