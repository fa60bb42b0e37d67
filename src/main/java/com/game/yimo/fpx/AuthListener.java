package com.game.yimo.fpx;

/**
 * Lifecycle callbacks emitted by FPXRuntime.
 */
public interface AuthListener {
    /**
     * The current auth lifecycle state changed.
     */
    void onAuthStateChanged(AuthState state, String message);

    /**
     * FPXRuntime is about to invoke an SDK startup/login entry.
     */
    default void onSdkInitInvoked() {}

    /**
     * Cloud login did not produce a usable session.
     */
    default void onCloudLoginFailed(String message) {}
}
