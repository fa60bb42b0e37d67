package com.game.yimo.cloudgame.flow;

import static com.game.yimo.cloudgame.flow.StandInCloudGame.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** The coordinator over the real repository against the stand-in server's cloud-game backend. */
@RunWith(RobolectricTestRunner.class)
public class GameDispatchCoordinatorTest {
    private StandInCloudGame backend;
    private GameDispatchCoordinator coordinator;
    private final List<String> events = new ArrayList<>();
    private final List<CloudGameError> errors = new ArrayList<>();

    @Before
    public void setUp() {
        backend = new StandInCloudGame();
        coordinator = new GameDispatchCoordinator(backend.repository());
    }

    @After
    public void tearDown() {
        coordinator.shutdown();
        backend.stop();
    }

    /** The server's queue for every account: this many queue/status polls before ready, at seat 3 of 7. */
    private void queue(int polls) {
        JsonObject queue = new JsonObject();
        queue.addProperty("polls", polls);
        queue.addProperty("seatNo", 3);
        queue.addProperty("queuingSize", 7);
        backend.server.cloudGame().override("queue", queue);
    }

    @Test
    public void readyAtOnce() {
        coordinator.start(request(), listener());
        await(() -> !events.isEmpty());

        // the server answers only a dispatch with every field under a live session, and echoes the node
        assertTrue(events.get(0), events.get(0).startsWith("ready "));
        // The text after the ready prefix is the SDK message JSON, parsed here to check its
        // fields.
        JsonObject sdkMsg = JsonParser.parseString(events.get(0).substring("ready ".length())).getAsJsonObject();
        assertEquals("ready", sdkMsg.get("identiType").getAsString());
        assertEquals("node-7", sdkMsg.get("node").getAsString());
        assertEquals(backend.accountId, sdkMsg.get("accountId").getAsString());
        assertEquals(GameDispatchCoordinator.State.READY, coordinator.getState());
    }

    @Test
    public void queuedThenReadyAfterPolls() throws Exception {
        queue(1);
        coordinator.start(request(), listener());
        // The first reply queues the account at seat 3 of 7, reported as waiting before any poll.
        await(() -> events.size() == 1);
        assertEquals("waiting 3/7", events.get(0));
        // no poll before the interval (each poll is answered and heard)
        Thread.sleep(200L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());

        // the server answers a poll only for its own queue ticket
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameDispatchCoordinator.QUEUE_POLL_INTERVAL_MILLIS));
        await(() -> events.size() == 2);
        assertEquals("waiting 1/7", events.get(1));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameDispatchCoordinator.QUEUE_POLL_INTERVAL_MILLIS));
        await(() -> events.size() == 3);
        assertTrue(events.get(2).startsWith("ready "));
        // Once ready, the server no longer holds the account in its queue.
        assertFalse(backend.server.cloudGame().queued(backend.accountId));
    }

    @Test
    public void cancelSendsQueueCancel() {
        // Five polls keep the account queued long enough for the cancel to find it there.
        queue(5);
        coordinator.start(request(), listener());
        await(() -> events.size() == 1);
        assertTrue(backend.server.cloudGame().queued(backend.accountId));

        coordinator.cancel();
        // Cancel is confirmed by the server dropping the account from its queue, and the state
        // turns CANCELED.
        await(() -> !backend.server.cloudGame().queued(backend.accountId));
        assertEquals(GameDispatchCoordinator.State.CANCELED, coordinator.getState());

        // No poll runs after the cancel, and the listener hears nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, events.size());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void maintenanceAndInsufficientTimeReachTheListener() {
        JsonObject maintenance = new JsonObject();
        maintenance.addProperty("enabled", true);
        // The end time comes through unchanged as epoch seconds.
        maintenance.addProperty("endAt", 1700000000L);
        backend.server.cloudGame().override("maintenance", maintenance);
        coordinator.start(request(), listener());
        await(() -> errors.size() == 1);
        assertTrue(errors.get(0).isMaintenance());
        assertEquals(1700000000L, errors.get(0).getMaintenanceEndAtEpochSeconds());

        // Clearing maintenance before the second start leaves missing play time as the only cause
        // of failure.
        backend.server.cloudGame().override("maintenance", null);
        JsonObject noTime = new JsonObject();
        // Zero free and zero paid seconds make the dispatch fail with the insufficient-time error.
        noTime.addProperty("freeRemainingSeconds", 0);
        noTime.addProperty("paidRemainingSeconds", 0);
        backend.server.cloudGame().overrideAccount(backend.accountId, noTime);
        coordinator.start(request(), listener());
        await(() -> errors.size() == 2);
        assertTrue(errors.get(1).isDispatchInsufficientTime());
        assertEquals("no play time left", errors.get(1).getMessage());
        assertEquals(GameDispatchCoordinator.State.FAILED, coordinator.getState());
    }

    private static CloudGameDispatchRequest request() {
        // Every field is set because the server answers only a complete dispatch, and node-7 is
        // echoed back in the ready message.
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
        // Waiting and ready become strings in events; errors go to their own list so tests can
        // count each kind apart.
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
