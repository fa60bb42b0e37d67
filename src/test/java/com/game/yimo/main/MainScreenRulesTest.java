package com.game.yimo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.yimo.cloudgame.model.CloudGameError;
import com.game.yimo.cloudgame.model.PlayerAvailableTime;
import com.game.yimo.cloudgame.model.PlayerTimeGrant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The rules behind the main screen's time, grant notices and the error code its dialogs append. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {

    @Test
    public void negativeBalancesShowZeroAndThePeriodRunsOnlyUntilItsEnd() {
        PlayerAvailableTimeUiState state =
                PlayerAvailableTimeUiState.from(new PlayerAvailableTime(1_000L, -60L, 8_130L, 0L, null), 999L);
        assertEquals(0L, state.getFreeHours());
        assertEquals(0L, state.getFreeMinutes());
        assertEquals(2L, state.getPaidHours());
        assertEquals(15L, state.getPaidMinutes());
        assertTrue(state.isPeriodActive());
        assertFalse(PlayerAvailableTimeUiState.from(new PlayerAvailableTime(1_000L, 0L, 0L, 0L, null), 1_000L)
                .isPeriodActive());
    }

    @Test
    public void aGrantIsNoticedOncePerAccountAndOnlyWithSomethingToTell() {
        GrantNoticeQueue queue = new GrantNoticeQueue();
        PlayerTimeGrant gift = new PlayerTimeGrant("INITIAL_GIFT", "g1", null, null, 0L, 0L, 7_200L, 0L);
        PlayerTimeGrant nothing = new PlayerTimeGrant("RECHARGE", "o1", "p1", null, 0L, 0L, 0L, 0L);
        assertTrue(queue.enqueue("20000001", Arrays.asList(nothing, gift)));
        assertSame(gift, queue.peek());
        assertTrue(queue.consume(gift));

        // the next poll answers the same grant again
        PlayerTimeGrant again = new PlayerTimeGrant("INITIAL_GIFT", "g1", null, null, 0L, 0L, 7_200L, 0L);
        assertFalse(queue.enqueue("20000001", Collections.singletonList(again)));
        assertNull(queue.peek());
        assertTrue(queue.enqueue("20000002", Collections.singletonList(again)));
        assertFalse(queue.consume(gift));
    }

    @Test
    public void dialogsShowTheServersCodeOrElseTheNumericOne() {
        assertEquals("CLOUD_GAME_SESSION_REPLACED", MainFragment.getDisplayErrorCode(
                CloudGameError.http(401, " CLOUD_GAME_SESSION_REPLACED ", null, false, 0L, 0L)));
        assertEquals("503", MainFragment.getDisplayErrorCode(CloudGameError.http(503, "-1", null, false, 0L, 0L)));
        assertEquals("4002", MainFragment.getDisplayErrorCode(CloudGameError.business(4002, "no time")));
        assertNull(MainFragment.getDisplayErrorCode(CloudGameError.network("down", null)));
    }
}
