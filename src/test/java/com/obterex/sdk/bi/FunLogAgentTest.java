package com.obterex.sdk.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obterex.sdk.bi.bean.ReportCacheEvent;
import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.bi.internal.db.CacheDBHelper;
import com.obterex.sdk.bi.internal.db.ReportDBHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

/** FunLogAgent is a process-wide singleton that inits once, so one test walks from before init to upload. */
@RunWith(RobolectricTestRunner.class)
public class FunLogAgentTest {

    private static final int REPORT_TIME_MS = 1000;
    private static HttpServer server;
    private static final AtomicInteger status = new AtomicInteger(200);
    /** query, then body, of each upload */
    private static final BlockingQueue<String[]> uploads = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            byte[] body;
            try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
            uploads.add(new String[]{exchange.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8)});
            exchange.sendResponseHeaders(status.get(), -1);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void initAgent() {
        FunLogAgent.getInstance().initLogAgent(RuntimeEnvironment.getApplication(), new FPLogAgentConfig.Builder()
                .setLogAgentAppId("app1").setLogAgentAppKey("key1")
                .setLogAgentUrl("http://127.0.0.1:" + server.getAddress().getPort())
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

    /** Lets the periodic upload run (its next round is posted on the main looper) until a batch with the event arrives. */
    private static String[] nextUpload(String event) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(REPORT_TIME_MS));
            String[] upload = uploads.poll(100, TimeUnit.MILLISECONDS);
            if (upload != null && upload[1].contains("\"" + event + "\"")) {
                return upload;
            }
        }
        return null;
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    @Test
    public void eventTrackedBeforeInitIsReplayedThenUploadedSignedAndKeptWhenTheUploadFails() throws Exception {
        FunLogAgent.getInstance().preInit(RuntimeEnvironment.getApplication());
        FunLogAgent.getInstance().track("pre_init_event", "custom", new JSONObject().put("k", "v"));
        await(() -> !CacheDBHelper.getInstance().getLastEvent(10).isEmpty());
        List<ReportCacheEvent> cached = CacheDBHelper.getInstance().getLastEvent(10);
        assertEquals("pre_init_event", cached.get(0).getEventName());
        assertFalse(stored("pre_init_event"));

        status.set(500);
        CountDownLatch reported = new CountDownLatch(1);
        FunLogAgent.getInstance().setReportCallback(events -> {
            for (ReportEvent e : events) {
                if ("pre_init_event".equals(e.getEventName())) {
                    reported.countDown();
                }
            }
        });
        initAgent();
        await(() -> stored("pre_init_event"));
        assertTrue(CacheDBHelper.getInstance().getLastEvent(10).isEmpty());

        // a failed upload keeps the events for the next round
        assertNotNull(nextUpload("pre_init_event"));
        assertTrue(reported.await(5, TimeUnit.SECONDS));
        assertTrue(stored("pre_init_event"));

        status.set(200);
        String[] upload = nextUpload("pre_init_event");
        assertNotNull(upload);
        String query = upload[0];
        String timestamp = param(query, "timestamp");
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("app1:key1:" + timestamp).getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, param(query, "signature").toLowerCase());
        assertEquals("app1", param(query, "app_id"));
        assertEquals(String.valueOf(upload[1].split("\n").length), param(query, "num"));
        await(() -> !stored("pre_init_event"));
    }
}
