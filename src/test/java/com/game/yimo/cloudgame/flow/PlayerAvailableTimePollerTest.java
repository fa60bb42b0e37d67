package com.game.yimo.cloudgame.flow;

import static com.game.yimo.cloudgame.flow.StandInCloudGame.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.yimo.cloudgame.model.CloudGameError;
import com.game.yimo.cloudgame.model.PlayerAvailableTime;
import com.game.yimo.cloudgame.model.PlayerTimeGrant;
import com.game.yimo.cloudgame.remote.CloudGameApiClient;
import com.game.yimo.cloudgame.remote.CloudGameRemote;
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

/** The poller over the real repository against the stand-in server's cloud-game backend. */
@RunWith(RobolectricTestRunner.class)
public class PlayerAvailableTimePollerTest {
    private StandInCloudGame backend;
    private PlayerAvailableTimePoller poller;
    private final List<PlayerAvailableTime> updates = new ArrayList<>();

    @Before
    public void setUp() {
        backend = new StandInCloudGame();
        poller = new PlayerAvailableTimePoller(backend.repository());
    }

    @After
    public void tearDown() {
        poller.shutdown();
        backend.stop();
    }

    @Test
    public void pollsAtItsInterval() {
        // Only paid time is overridden, so the first update shows 600 paid seconds.
        JsonObject time = new JsonObject();
        time.addProperty("paidRemainingSeconds", 600);
        backend.server.cloudGame().overrideAccount(backend.accountId, time);
        poller.start(listener());
        await(() -> updates.size() == 1);
        assertEquals(600L, updates.get(0).getPaidRemainingSeconds());

        // One second short of the interval no second query has run; the last second brings it.
        idle(PlayerAvailableTimePoller.POLL_INTERVAL_MILLIS - 1_000L);
        assertEquals(1, queries());
        idle(1_000L);
        await(() -> updates.size() == 2);

        // After stop, two full intervals pass with no further query.
        poller.stop();
        idle(PlayerAvailableTimePoller.POLL_INTERVAL_MILLIS * 2);
        assertEquals(2, queries());
    }

    @Test
    public void fastPollingAfterPaymentUntilTheOrderIsGranted() {
        poller.start(listener());
        await(() -> updates.size() == 1);
        String orderId = order();

        // The payment triggers a query at once, then one every 2 seconds.
        poller.requestRechargeConfirmation(" " + orderId + " ");
        await(() -> updates.size() == 2);
        idle(PlayerAvailableTimePoller.RECHARGE_POLL_INTERVAL_MILLIS);
        await(() -> updates.size() == 3);
        // Marking the order paid makes the next fast poll return a RECHARGE grant with this order
        // id.
        backend.server.cloudGame().markPaid(orderId);
        idle(PlayerAvailableTimePoller.RECHARGE_POLL_INTERVAL_MILLIS);
        await(() -> updates.size() == 4);
        assertTrue(granted(updates.get(3), orderId));

        // The grant for the order arrived: back to the regular interval.
        idle(PlayerAvailableTimePoller.RECHARGE_POLL_INTERVAL_MILLIS * 5);
        assertEquals(4, queries());
        idle(PlayerAvailableTimePoller.POLL_INTERVAL_MILLIS);
        await(() -> updates.size() == 5);
    }

    /** A recharge order made through the app's client with the same session; the server never pays it. */
    private String order() {
        String[] answer = new String[1];
        // The client uses the same session manager as the repository, so the order belongs to the
        // signed-in account.
        new CloudGameApiClient(backend.baseUrl(), backend.sessions).post("recharge/order",
                "{\"package_id\":\"pkg_time_10h\"}", new CloudGameRemote.Callback() {
                    @Override
                    public void onResponse(int httpStatus, String body) {
                        answer[0] = body;
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failure leaves an object with no data, so the lookup below fails at
                        // once instead of await timing out.
                        answer[0] = "{}";
                    }
                });
        await(() -> answer[0] != null);
        return JsonParser.parseString(answer[0]).getAsJsonObject().getAsJsonObject("data")
                .get("order_id").getAsString();
    }

    private static boolean granted(PlayerAvailableTime time, String orderId) {
        for (PlayerTimeGrant grant : time.getGrants()) {
            // A grant counts only with source RECHARGE and this exact order id.
            if ("RECHARGE".equals(grant.getSource()) && orderId.equals(grant.getSourceId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The queries answered so far; waits briefly first, so a query that was wrongly sent has been
     * answered (every query is answered and heard).
     */
    private int queries() {
        try {
            // The pause lets a reply already in flight arrive before the looper runs, so an extra
            // query is counted.
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return updates.size();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private PlayerAvailableTimePoller.Listener listener() {
        return new PlayerAvailableTimePoller.Listener() {
            @Override
            public void onUpdated(PlayerAvailableTime availableTime) {
                updates.add(availableTime);
            }

            @Override
            public void onError(CloudGameError error) {
                // Throwing here makes any failed poll fail the test.
                throw new AssertionError("poll failed: " + error.getKind() + " " + error.getMessage());
            }
        };
    }
}
