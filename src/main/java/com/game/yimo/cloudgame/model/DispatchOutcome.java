/*
 * Two factories decide the shape: ready keeps a session id and no ticket, while queued needs a
 * ticket and keeps the seat and queue size. isQueued tells the two apart by the ticket alone.
 */
package com.game.yimo.cloudgame.model;

/**
 * Result of a dispatch: either ready to play with the SDK message, or queued with a ticket for
 * queue/status polling.
 */
public final class DispatchOutcome {
    private final String sdkMsg;
    private final String sessionId;
    private final QueueTicket queueTicket;
    private final int seatNo;
    private final int queueSize;

    private DispatchOutcome(String sdkMsg, String sessionId, QueueTicket queueTicket,
                            int seatNo, int queueSize) {
        this.sdkMsg = sdkMsg;
        this.sessionId = sessionId;
        this.queueTicket = queueTicket;
        this.seatNo = seatNo;
        this.queueSize = queueSize;
    }

    /**
     * Seat and queue size are 0 for a ready outcome.
     */
    public static DispatchOutcome ready(String sdkMsg, String sessionId) {
        return new DispatchOutcome(sdkMsg, sessionId, null, 0, 0);
    }

    public static DispatchOutcome queued(String sdkMsg, QueueTicket queueTicket,
                                         int seatNo, int queueSize) {
        // Without a ticket, isQueued would read the outcome as ready, so a queued outcome with no
        // ticket is refused.
        if (queueTicket == null) {
            throw new IllegalArgumentException("queueTicket is required");
        }
        return new DispatchOutcome(sdkMsg, null, queueTicket, seatNo, queueSize);
    }

    public boolean isQueued() {
        return queueTicket != null;
    }

    public String getSdkMsg() {
        return sdkMsg;
    }

    public QueueTicket getQueueTicket() {
        return queueTicket;
    }

    public int getSeatNo() {
        return seatNo;
    }

    public int getQueueSize() {
        return queueSize;
    }
}
