package com.game.yimo.cloudgame.flow;

import static com.game.yimo.cloudgame.flow.LocalCloudGameBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.yimo.cloudgame.model.CloudGameError;
import com.game.yimo.cloudgame.model.PlayerAvailableTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerAvailableTimePollerTest {
    private static final String NO_GRANT = time(600, "");
    private static final String ORDER_GRANTED = time(4200, "{\"source\":\"RECHARGE\",\"sourceId\":\"order-9\","
            + "\"periodSeconds\":0,\"paidDurationSeconds\":3600,\"giftDurationSeconds\":0,\"grantedAt\":1700000000}");

    private LocalCloudGameBackend backend;
    private PlayerAvailableTimePoller poller;
    private final List<PlayerAvailableTime> updates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new LocalCloudGameBackend();
        poller = new PlayerAvailableTimePoller(backend.signedInRepository());
    }

    @After
    public void tearDown() {
        poller.shutdown();
        backend.stop();
    }

    @Test
    public void pollsAtItsInterval() {
        backend.reply("queryAvailableTime", 200, NO_GRANT);
        poller.start(listener());
        await(() -> updates.size() == 1);
        assertEquals(600L, updates.get(0).getPaidRemainingSeconds());

        idle(PlayerAvailableTimePoller.POLL_INTERVAL_MILLIS - 1_000L);
        assertEquals(1, queries());
        idle(1_000L);
        await(() -> updates.size() == 2);

        poller.stop();
        idle(PlayerAvailableTimePoller.POLL_INTERVAL_MILLIS * 2);
        assertEquals(2, queries());
    }

    @Test
    public void fastPollingAfterPaymentUntilTheOrderIsGranted() {
        backend.reply("queryAvailableTime", 200, NO_GRANT);
        backend.reply("queryAvailableTime", 200, NO_GRANT);
        backend.reply("queryAvailableTime", 200, NO_GRANT);
        backend.reply("queryAvailableTime", 200, ORDER_GRANTED);
        poller.start(listener());
        await(() -> updates.size() == 1);

        // The payment triggers a query at once, then one every 2 seconds.
        poller.requestRechargeConfirmation(" order-9 ");
        await(() -> updates.size() == 2);
        idle(PlayerAvailableTimePoller.RECHARGE_POLL_INTERVAL_MILLIS);
        await(() -> updates.size() == 3);
        idle(PlayerAvailableTimePoller.RECHARGE_POLL_INTERVAL_MILLIS);
        await(() -> updates.size() == 4);
        assertEquals(4200L, updates.get(3).getPaidRemainingSeconds());

        // The grant for the order arrived: back to the regular interval.
        idle(PlayerAvailableTimePoller.RECHARGE_POLL_INTERVAL_MILLIS * 5);
        assertEquals(4, queries());
        idle(PlayerAvailableTimePoller.POLL_INTERVAL_MILLIS);
        await(() -> updates.size() == 5);
    }

    /**
     * Waits briefly first, so a query that was wrongly sent has reached the server.
     */
    private int queries() {
        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return backend.requests("queryAvailableTime").size();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String time(long paidSeconds, String grant) {
        return "{\"code\":200,\"data\":{\"periodValidUntil\":0,\"freeRemainingSeconds\":300,"
                + "\"paidRemainingSeconds\":" + paidSeconds + ",\"grants\":[" + grant + "]}}";
    }

    private PlayerAvailableTimePoller.Listener listener() {
        return new PlayerAvailableTimePoller.Listener() {
            @Override
            public void onUpdated(PlayerAvailableTime availableTime) {
                updates.add(availableTime);
            }

            @Override
            public void onError(CloudGameError error) {
                throw new AssertionError("poll failed: " + error.getKind() + " " + error.getMessage());
            }
        };
    }
}
