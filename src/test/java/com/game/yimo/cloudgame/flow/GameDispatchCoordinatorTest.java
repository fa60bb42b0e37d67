package com.game.yimo.cloudgame.flow;

import static com.game.yimo.cloudgame.flow.LocalCloudGameBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.yimo.cloudgame.model.CloudGameDispatchRequest;
import com.game.yimo.cloudgame.model.CloudGameError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameDispatchCoordinatorTest {
    private static final String QUEUED = "{\"code\":200,\"data\":{\"requestId\":\"req-1\",\"sdkMsg\":"
            + "{\"identiType\":\"queuing\",\"token\":\"queue-token\",\"seatNo\":3,\"queuingSize\":7}}}";
    private static final String READY = "{\"code\":200,\"data\":{\"sdkMsg\":{\"identiType\":\"ready\","
            + "\"gameToken\":\"g-1\"},\"sessionId\":\"s-1\"}}";

    private LocalCloudGameBackend backend;
    private GameDispatchCoordinator coordinator;
    private final List<String> events = new ArrayList<>();
    private final List<CloudGameError> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new LocalCloudGameBackend();
        coordinator = new GameDispatchCoordinator(backend.signedInRepository());
    }

    @After
    public void tearDown() {
        coordinator.shutdown();
        backend.stop();
    }

    @Test
    public void readyAtOnce() {
        backend.reply("dispatch", 200, READY);
        coordinator.start(request(), listener());
        await(() -> !events.isEmpty());

        assertEquals("ready {\"identiType\":\"ready\",\"gameToken\":\"g-1\"}", events.get(0));
        LocalCloudGameBackend.Recorded dispatch = backend.requests("dispatch").get(0);
        assertEquals("Bearer session-1", dispatch.authorization);
        JsonObject body = JsonParser.parseString(dispatch.body).getAsJsonObject();
        assertEquals("node-7", body.get(CloudGameDispatchRequest.FIELD_NODE).getAsString());
        assertEquals("60", body.get(CloudGameDispatchRequest.FIELD_FPS).getAsString());
        assertEquals(GameDispatchCoordinator.State.READY, coordinator.getState());
    }

    @Test
    public void queuedThenReadyAfterPolls() {
        backend.reply("dispatch", 200, QUEUED);
        backend.reply("queue/status", 200, "{\"code\":4000,\"data\":{\"seatNo\":1,\"queuingSize\":7}}");
        backend.reply("queue/status", 200, READY);
        coordinator.start(request(), listener());
        await(() -> events.size() == 1);
        assertEquals("waiting 3/7", events.get(0));
        assertTrue(backend.requests("queue/status").isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameDispatchCoordinator.QUEUE_POLL_INTERVAL_MILLIS));
        await(() -> events.size() == 2);
        assertEquals("waiting 1/7", events.get(1));
        JsonObject poll = JsonParser.parseString(backend.requests("queue/status").get(0).body).getAsJsonObject();
        assertEquals("queue-token", poll.get("token").getAsString());
        assertEquals("req-1", poll.get("requestId").getAsString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameDispatchCoordinator.QUEUE_POLL_INTERVAL_MILLIS));
        await(() -> events.size() == 3);
        assertTrue(events.get(2).startsWith("ready "));
        assertTrue(backend.requests("queue/cancel").isEmpty());
    }

    @Test
    public void cancelSendsQueueCancel() {
        backend.reply("dispatch", 200, QUEUED);
        backend.reply("queue/cancel", 200, "{\"code\":200}");
        coordinator.start(request(), listener());
        await(() -> events.size() == 1);

        coordinator.cancel();
        await(() -> backend.requests("queue/cancel").size() == 1);
        JsonObject cancel = JsonParser.parseString(backend.requests("queue/cancel").get(0).body).getAsJsonObject();
        assertEquals("queue-token", cancel.get("token").getAsString());
        assertEquals(GameDispatchCoordinator.State.CANCELED, coordinator.getState());

        // No poll runs after the cancel, and the listener hears nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(backend.requests("queue/status").isEmpty());
        assertEquals(1, events.size());
    }

    @Test
    public void maintenanceAndInsufficientTimeReachTheListener() {
        backend.reply("dispatch", 503, "{\"errorCode\":\"CLOUD_GAME_MAINTENANCE\",\"maintenanceEndAt\":1700000000}");
        backend.reply("dispatch", 200, "{\"code\":" + CloudGameError.BUSINESS_CODE_INSUFFICIENT_TIME
                + ",\"msg\":\"no time\"}");
        coordinator.start(request(), listener());
        await(() -> errors.size() == 1);
        assertTrue(errors.get(0).isMaintenance());
        assertEquals(1700000000L, errors.get(0).getMaintenanceEndAtEpochSeconds());

        coordinator.start(request(), listener());
        await(() -> errors.size() == 2);
        assertTrue(errors.get(1).isDispatchInsufficientTime());
        assertEquals("no time", errors.get(1).getMessage());
        assertEquals(GameDispatchCoordinator.State.FAILED, coordinator.getState());
    }

    private static CloudGameDispatchRequest request() {
        return CloudGameDispatchRequest.builder()
                .userLevel("1")
                .bizData("biz")
                .node("node-7")
                .resolution("2400x1080")
                .codecType("1")
                .bitRate("12000")
                .fps("60")
                .version("v1.0")
                .cmdLine("--XClientConfigInputPlatform=Mobile")
                .userScore("10")
                .build();
    }

    private GameDispatchCoordinator.Listener listener() {
        return new GameDispatchCoordinator.Listener() {
            @Override
            public void onWaiting(int seatNo, int queueSize) {
                events.add("waiting " + seatNo + "/" + queueSize);
            }

            @Override
            public void onReady(String sdkMessage) {
                events.add("ready " + sdkMessage);
            }

            @Override
            public void onError(CloudGameError error) {
                errors.add(error);
            }
        };
    }
}
