/*
 * Tracks one payment attempt as a phase plus a generation counter. Callers capture the number from
 * begin and pass it back to every later call. Each check or transition compares it to the current
 * generation, so once the counter moves on, calls carrying an older generation are refused.
 */
package com.game.yimo.recharge;

import androidx.annotation.NonNull;

/** Allows one recharge attempt at a time; each finished or reset attempt advances the generation. */
final class RechargeTransactionStateMachine {

    enum Phase {
        READY,
        CREATING_ORDER,
        WAITING_TO_PAY,
        SDK_PAYING
    }

    private Phase phase = Phase.READY;
    private long generation;

    long begin() {
        if (phase != Phase.READY) {
            // -1 means busy; real generations start at 1 because the counter begins at 0.
            return -1L;
        }
        generation++;
        phase = Phase.CREATING_ORDER;
        return generation;
    }

    boolean isInProgress() {
        return phase != Phase.READY;
    }

    boolean isCurrent(long expectedGeneration, @NonNull Phase expectedPhase) {
        return expectedGeneration == generation && phase == expectedPhase;
    }

    boolean isCurrent(long expectedGeneration, @NonNull Phase expectedPhase,
                      @NonNull Phase alternatePhase) {
        return expectedGeneration == generation
                && (phase == expectedPhase || phase == alternatePhase);
    }

    boolean move(long expectedGeneration, @NonNull Phase expectedPhase,
                 @NonNull Phase nextPhase) {
        // A stale generation or a wrong phase leaves the state unchanged and returns false.
        if (!isCurrent(expectedGeneration, expectedPhase)) {
            return false;
        }
        phase = nextPhase;
        return true;
    }

    boolean move(long expectedGeneration, @NonNull Phase expectedPhase,
                 @NonNull Phase alternatePhase, @NonNull Phase nextPhase) {
        if (!isCurrent(expectedGeneration, expectedPhase, alternatePhase)) {
            return false;
        }
        phase = nextPhase;
        return true;
    }

    boolean finish(long expectedGeneration) {
        if (expectedGeneration != generation || phase == Phase.READY) {
            return false;
        }
        // Advancing here makes the finished attempt's generation stale at once, so its late
        // callbacks fail isCurrent.
        generation++;
        phase = Phase.READY;
        return true;
    }

    long getGeneration() {
        return generation;
    }

    /**
     * Unlike finish, this ignores generation and phase and ends whatever attempt is active.
     */
    void reset() {
        generation++;
        phase = Phase.READY;
    }
}
