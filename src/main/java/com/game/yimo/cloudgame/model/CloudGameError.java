package com.game.yimo.cloudgame.model;

/**
 * Domain-facing cloud-game failure.
 */
public final class CloudGameError {

    /** Error code of an HTTP failure while the cloud-game service is under maintenance. */
    public static final String ERROR_CODE_MAINTENANCE = "CLOUD_GAME_MAINTENANCE";
    /**
     * Business code (envelope "code") of a dispatch refused because the player's game data is
     * still being saved from the previous session.
     */
    public static final int BUSINESS_CODE_GAME_DATA_SAVING = 4001;
    /** Business code of a dispatch refused because the player has no play time left. */
    public static final int BUSINESS_CODE_INSUFFICIENT_TIME = 4002;

    /**
     * The meaning of code depends on the kind. It is the HTTP status for HTTP, the backend
     * business code for BUSINESS, and 0 for every other kind.
     */
    public enum Kind {
        /** The transport configuration is missing or invalid, or the flow cannot run. */
        CONFIGURATION,
        /** The request failed at the transport level. */
        NETWORK,
        /** The backend returned an HTTP-level failure. */
        HTTP,
        /** The backend rejected the action with a business code other than 200. */
        BUSINESS,
        /** The HTTP body is empty, malformed, or violates the cloud-game contract. */
        PROTOCOL
    }

    private final Kind kind;
    private final int code;
    private final String errorCode;
    private final String message;
    private final Throwable cause;
    private final long maintenanceEndAtEpochSeconds;

    private CloudGameError(Kind kind, int code, String errorCode, String message, Throwable cause,
                           long maintenanceEndAtEpochSeconds) {
        this.kind = kind;
        this.code = code;
        this.errorCode = trimToNull(errorCode);
        // Kept null when absent: a maintenance error without a message shows the default
        // maintenance text instead.
        this.message = trimToNull(message);
        this.cause = cause;
        this.maintenanceEndAtEpochSeconds = maintenanceEndAtEpochSeconds;
    }

    public static CloudGameError configuration(String message, Throwable cause) {
        return new CloudGameError(Kind.CONFIGURATION, 0, null, message, cause, 0L);
    }

    public static CloudGameError network(String message, Throwable cause) {
        return new CloudGameError(Kind.NETWORK, 0, null, message, cause, 0L);
    }

    public static CloudGameError protocol(String message, Throwable cause) {
        return new CloudGameError(Kind.PROTOCOL, 0, null, message, cause, 0L);
    }

    public static CloudGameError business(int businessCode, String message) {
        return new CloudGameError(Kind.BUSINESS, businessCode, null, message, null, 0L);
    }

    /**
     * Only the maintenance end is kept; the start time and the retryable flag are not read by
     * any caller.
     */
    public static CloudGameError http(int statusCode, String errorCode, String message,
                                      boolean retryable, long maintenanceStartAtEpochSeconds,
                                      long maintenanceEndAtEpochSeconds) {
        return new CloudGameError(Kind.HTTP, statusCode, errorCode, message, null,
                maintenanceEndAtEpochSeconds);
    }

    public Kind getKind() {
        return kind;
    }

    public int getCode() {
        return code;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }

    /**
     * Epoch seconds, or 0 when the backend gave no end time.
     */
    public long getMaintenanceEndAtEpochSeconds() {
        return maintenanceEndAtEpochSeconds;
    }

    public boolean isMaintenance() {
        return ERROR_CODE_MAINTENANCE.equals(errorCode);
    }

    public boolean isGameDataSaving() {
        return kind == Kind.BUSINESS && code == BUSINESS_CODE_GAME_DATA_SAVING;
    }

    public boolean isDispatchInsufficientTime() {
        return kind == Kind.BUSINESS && code == BUSINESS_CODE_INSUFFICIENT_TIME;
    }

    private static String trimToNull(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return value.trim();
    }
}
