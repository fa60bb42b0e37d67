/*
 * Holds a single flag that grants one silent ticket refresh after a TICKET_INVALID session
 * failure. The flag is re-armed when an automatic login cycle starts or a backend session is
 * established, and disarmed for interactive logins.
 */
package com.game.yimo.cloudgame.auth;

public final class CloudGameSessionRetryPolicy {

    private boolean silentTicketRefreshAvailable = true;

    /**
     * Returns true at most once until re-armed: the first TICKET_INVALID gives true, a second
     * gives false, and any other reason always gives false.
     */
    public boolean tryAcquireSilentTicketRefresh(CloudGameSessionManager.CreateFailureReason reason) {
        if (reason != CloudGameSessionManager.CreateFailureReason.TICKET_INVALID
                || !silentTicketRefreshAvailable) {
            return false;
        }
        silentTicketRefreshAvailable = false;
        return true;
    }

    /**
     * REPLACED sessions and user-initiated logouts never recover silently.
     */
    public boolean shouldRecoverSessionSilently(CloudGameSessionManager.InvalidationReason reason,
            boolean userInitiatedLogout) {
        return reason == CloudGameSessionManager.InvalidationReason.INVALID && !userInitiatedLogout;
    }

    public void beginAutomaticLoginCycle() {
        silentTicketRefreshAvailable = true;
    }

    public void beginInteractiveLoginCycle() {
        silentTicketRefreshAvailable = false;
    }

    public void onBackendSessionEstablished() {
        silentTicketRefreshAvailable = true;
    }
}
