/*
 * Picks which time balance a player is drawing from: an unexpired period first, then free seconds,
 * then paid seconds, else none.
 */
package com.game.yimo.game;

import com.game.yimo.cloudgame.model.PlayerAvailableTime;

public final class PlayerTimeUsageResolver {
    private PlayerTimeUsageResolver() {
    }

    public static Source resolve(PlayerAvailableTime time, long serverNowSeconds) {
        if (time == null) {
            return Source.NONE;
        }
        // A period counts only while its end is strictly after serverNowSeconds; an equal value
        // means expired.
        if (time.getPeriodValidUntil() > serverNowSeconds) {
            return Source.PERIOD;
        }
        if (time.getFreeRemainingSeconds() > 0L) {
            return Source.FREE;
        }
        if (time.getPaidRemainingSeconds() > 0L) {
            return Source.PAID;
        }
        return Source.NONE;
    }

    public enum Source {
        PERIOD,
        FREE,
        PAID,
        NONE
    }
}
