/*
 * A waiting status carries the seat and queue size; a ready status carries the SDK message and
 * session id. In each case the other pair is left at 0 or null.
 */
package com.game.yimo.cloudgame.model;

/**
 * One queue/status answer: still waiting at a seat, or ready with the SDK message.
 */
public final class QueueStatus {
    private final boolean waiting;
    private final int seatNo;
    private final int queueSize;
    private final String sdkMsg;
    private final String sessionId;

    private QueueStatus(boolean waiting, int seatNo, int queueSize, String sdkMsg, String sessionId) {
        this.waiting = waiting;
        this.seatNo = seatNo;
        this.queueSize = queueSize;
        this.sdkMsg = sdkMsg;
        this.sessionId = sessionId;
    }

    public static QueueStatus waiting(int seatNo, int queueSize) {
        return new QueueStatus(true, seatNo, queueSize, null, null);
    }

    public static QueueStatus ready(String sdkMsg, String sessionId) {
        // Seat and queue size read 0 once the status is ready.
        return new QueueStatus(false, 0, 0, sdkMsg, sessionId);
    }

    public boolean isWaiting() {
        return waiting;
    }

    public int getSeatNo() {
        return seatNo;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public String getSdkMsg() {
        return sdkMsg;
    }
}
