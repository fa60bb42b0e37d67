/*
 * Records one login attempt: its generation, host generation and forceRefresh flag, fixed at
 * creation, plus mutable pending and in-flight flags and the scheduled start and timeout handles.
 */
package com.game.yimo.fpx;

final class LoginAttempt {
    final long generation;
    final long hostGeneration;
    final boolean forceRefresh;
    boolean continuationPending = true;
    boolean callInFlight = false;
    UiScheduler.Cancellable pendingStart;
    UiScheduler.Cancellable pendingTimeout;

    LoginAttempt(long generation, long hostGeneration, boolean forceRefresh) {
        this.generation = generation;
        this.hostGeneration = hostGeneration;
        this.forceRefresh = forceRefresh;
    }
}
