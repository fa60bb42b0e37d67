/*
 * Checks TicketRefreshCoordinator's generation bookkeeping: each begin hands out a new generation
 * number, and only the latest unfinished one counts as current. Either takeListeners or abort ends
 * it. The second test checks that abort runs the pending start once, then clears the listeners,
 * the expected uid and account, and the in-flight state.
 */
package com.game.yimo.fpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TicketRefreshCoordinatorTest {

    /**
     * Does nothing on either outcome, so the tests look only at how many listeners the coordinator
     * holds.
     */
    private static final LoginTicketRefreshListener NO_OP = new LoginTicketRefreshListener() {
        @Override
        public void onLoginTicketRefreshed() {
        }

        @Override
        public void onLoginTicketRefreshFailed(String error) {
        }
    };

    @Test
    public void staleGenerationIsNotCurrent() {
        TicketRefreshCoordinator refresh = new TicketRefreshCoordinator();
        long first = refresh.begin("uid", "acc", NO_OP);
        assertTrue(refresh.isCurrent(first));
        assertTrue(refresh.matchesExpected("uid", "acc"));
        assertFalse(refresh.matchesExpected("uid", "other"));

        // begin registered one listener, so the take returns exactly that one and finishes this
        // generation.
        List<LoginTicketRefreshListener> taken = refresh.takeListeners();
        assertEquals(1, taken.size());
        // Finished: neither the old generation nor a second take yields anything.
        assertFalse(refresh.isCurrent(first));
        assertTrue(refresh.takeListeners().isEmpty());

        long second = refresh.begin("uid", "acc", NO_OP);
        assertTrue(second != first);
        assertFalse(refresh.isCurrent(first));
        assertTrue(refresh.isCurrent(second));
    }

    @Test
    public void abortDropsListenersAndPendingStart() {
        TicketRefreshCoordinator refresh = new TicketRefreshCoordinator();
        final List<String> cancelled = new ArrayList<>();
        long generation = refresh.begin("uid", "acc", NO_OP);
        refresh.addListener(NO_OP);
        // With a refresh begun and no pending start, waiting is reported for the false argument
        // and not for the true one.
        assertTrue(refresh.isWaitingToStart(false));
        assertFalse(refresh.isWaitingToStart(true));
        refresh.setPendingStart(() -> cancelled.add("start"));
        assertTrue(refresh.hasPendingStart());
        assertFalse(refresh.isWaitingToStart(false));

        refresh.abort();

        // abort ran the pending start's runnable exactly once before dropping it.
        assertEquals(1, cancelled.size());
        assertFalse(refresh.hasPendingStart());
        assertFalse(refresh.isInFlight());
        assertFalse(refresh.isCurrent(generation));
        assertTrue(refresh.generation() > generation);
        assertTrue(refresh.takeListeners().isEmpty());
        assertFalse(refresh.matchesExpected("uid", "acc"));
    }
}
