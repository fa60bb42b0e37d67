package com.game.yimo.fpx;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookkeeping of the login-ticket refresh that FPXAuthController runs: the account the refresh is
 * for, a generation counter, whether a refresh is in flight, the listeners waiting for it and its
 * pending delayed start. Not thread-safe: the controller uses it under its auth lock.
 */
final class TicketRefreshCoordinator {
    private long m_Generation = 0;
    private boolean m_InFlight = false;
    private String m_ExpectedChannelUid = "";
    private String m_ExpectedAccountId = "";
    private List<LoginTicketRefreshListener> m_Listeners = new ArrayList<>();
    private UiScheduler.Cancellable m_PendingStart;

    /**
     * Starts a refresh for the account with its first listener and returns its generation.
     */
    long begin(String channelUid, String accountId, LoginTicketRefreshListener listener) {
        cancelPendingStart();
        m_Generation += 1;
        m_InFlight = true;
        m_ExpectedChannelUid = channelUid;
        m_ExpectedAccountId = accountId;
        m_Listeners = new ArrayList<>();
        addListener(listener);
        return m_Generation;
    }

    boolean isInFlight() {
        return m_InFlight;
    }

    boolean matchesExpected(String channelUid, String accountId) {
        return m_ExpectedChannelUid.equals(channelUid) && m_ExpectedAccountId.equals(accountId);
    }

    void addListener(LoginTicketRefreshListener listener) {
        if (listener != null) {
            m_Listeners.add(listener);
        }
    }

    /**
     * True only while the refresh of this generation is still in flight.
     */
    boolean isCurrent(long generation) {
        return m_InFlight && generation == m_Generation;
    }

    long generation() {
        return m_Generation;
    }

    boolean hasPendingStart() {
        return m_PendingStart != null;
    }

    /**
     * Replaces the pending-start handle; null clears it once the start has run.
     */
    void setPendingStart(UiScheduler.Cancellable pendingStart) {
        m_PendingStart = pendingStart;
    }

    /**
     * A refresh waits to start when it is in flight, no start is scheduled and no login attempt
     * is running for it.
     */
    boolean isWaitingToStart(boolean attemptExists) {
        return m_InFlight && m_PendingStart == null && !attemptExists;
    }

    String expectedChannelUid() {
        return m_ExpectedChannelUid;
    }

    String expectedAccountId() {
        return m_ExpectedAccountId;
    }

    /**
     * Ends the refresh and hands back its listeners, so each one is told exactly once.
     */
    List<LoginTicketRefreshListener> takeListeners() {
        List<LoginTicketRefreshListener> listeners = m_Listeners;
        m_Listeners = new ArrayList<>();
        m_InFlight = false;
        cancelPendingStart();
        return listeners;
    }

    /**
     * Drops the refresh without telling its listeners. The generation moves on, so posted work of
     * the aborted refresh is stale.
     */
    void abort() {
        cancelPendingStart();
        m_Listeners = new ArrayList<>();
        m_InFlight = false;
        m_ExpectedChannelUid = "";
        m_ExpectedAccountId = "";
        m_Generation += 1;
    }

    private void cancelPendingStart() {
        UiScheduler.Cancellable pendingStart = m_PendingStart;
        m_PendingStart = null;
        if (pendingStart != null) {
            pendingStart.cancel();
        }
    }
}
