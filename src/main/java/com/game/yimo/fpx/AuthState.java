package com.game.yimo.fpx;

/**
 * Type-safe SDK authentication lifecycle state.
 */
public enum AuthState {
    /**
     * AuthStateStore starts every instance at NEW.
     */
    NEW,
    INITIALIZING,
    READY,
    SIGNED_OUT,
    LOGGING_IN,
    AUTHENTICATED,
    REAUTHENTICATION_REQUIRED,
    BROKEN
}
