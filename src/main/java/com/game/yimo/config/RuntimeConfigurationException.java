/*
 * A checked exception for failures while loading startup settings, tagged with a Reason so that
 * callers can branch on the category instead of parsing the message; one constructor also keeps
 * the underlying cause.
 */
package com.game.yimo.config;

/** Startup configuration loading error. */
public final class RuntimeConfigurationException extends Exception {

    private final Reason reason;

    RuntimeConfigurationException(Reason reason, String message) {
        super(message);
        this.reason = reason;
    }

    RuntimeConfigurationException(Reason reason, String message,
            Throwable cause) {
        super(message, cause);
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }

    public enum Reason {
        INVALID_JSON,
        UNSUPPORTED_SCHEMA,
        NO_MATCHING_RULE,
        UNKNOWN_PROFILE,
        INVALID_FIELD,
        INVALID_URL,
        DECRYPTION_FAILED
    }
}
