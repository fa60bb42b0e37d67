/*
 * Tests the retry policy's two decisions: whether a failed session create may be retried once
 * silently with a fresh ticket, and whether a lost session may be recovered without asking the
 * player.
 */
package com.game.yimo.cloudgame.auth;

import org.junit.Test;

import static com.game.yimo.cloudgame.auth.CloudGameSessionManager.CreateFailureReason.BACKEND_UNAVAILABLE;
import static com.game.yimo.cloudgame.auth.CloudGameSessionManager.CreateFailureReason.TICKET_INVALID;
import static com.game.yimo.cloudgame.auth.CloudGameSessionManager.InvalidationReason.INVALID;
import static com.game.yimo.cloudgame.auth.CloudGameSessionManager.InvalidationReason.REPLACED;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** When the app re-creates a session silently and when it asks the player to log in again. */
public class CloudGameSessionRetryPolicyTest {

    @Test
    public void oneSilentTicketRefreshPerCycleAndOnlyForAnInvalidTicket() {
        CloudGameSessionRetryPolicy policy = new CloudGameSessionRetryPolicy();
        // Only TICKET_INVALID may take the silent refresh; BACKEND_UNAVAILABLE does not, and a
        // second try in the same cycle is refused.
        assertFalse(policy.tryAcquireSilentTicketRefresh(BACKEND_UNAVAILABLE));
        assertTrue(policy.tryAcquireSilentTicketRefresh(TICKET_INVALID));
        assertFalse(policy.tryAcquireSilentTicketRefresh(TICKET_INVALID));
        // After a session is established and an interactive cycle begins, the refresh stays
        // refused; beginning an automatic cycle grants it again.
        policy.onBackendSessionEstablished();
        policy.beginInteractiveLoginCycle();
        assertFalse(policy.tryAcquireSilentTicketRefresh(TICKET_INVALID));
        policy.beginAutomaticLoginCycle();
        assertTrue(policy.tryAcquireSilentTicketRefresh(TICKET_INVALID));
    }

    @Test
    public void onlyAnInvalidSessionOutsideALogoutIsRecoveredSilently() {
        CloudGameSessionRetryPolicy policy = new CloudGameSessionRetryPolicy();
        // The second argument true marks a logout in progress; REPLACED is not recovered silently
        // even outside a logout.
        assertTrue(policy.shouldRecoverSessionSilently(INVALID, false));
        assertFalse(policy.shouldRecoverSessionSilently(INVALID, true));
        assertFalse(policy.shouldRecoverSessionSilently(REPLACED, false));
    }
}
