package com.game.yimo.cloudgame.model;

import java.util.UUID;

/**
 * The queue place handed out by dispatch. The token identifies the place; the request id is the
 * one the backend gave, if any.
 */
public final class QueueTicket {
    private final String token;
    private final String requestId;

    public QueueTicket(String token, String requestId) {
        if (token == null || token.trim().isEmpty()) {
            throw new IllegalArgumentException("token is required");
        }
        this.token = token.trim();
        this.requestId = requestId == null || requestId.trim().isEmpty() ? null : requestId.trim();
    }

    public String getToken() {
        return token;
    }

    /**
     * The backend's request id when it gave one; otherwise a fresh id for each request.
     */
    public String nextRequestId() {
        return requestId != null ? requestId : UUID.randomUUID().toString();
    }
}
