package com.game.yimo.main;

import com.game.yimo.cloudgame.model.PlayerAvailableTime;

/**
 * What the main screen shows of a player's time: free and paid balances split into whole hours
 * and the remaining minutes, and whether the membership period is still running.
 */
final class PlayerAvailableTimeUiState {
    private final long freeHours;
    private final long freeMinutes;
    private final long paidHours;
    private final long paidMinutes;
    private final long periodValidUntil;
    private final boolean periodActive;

    private PlayerAvailableTimeUiState(long freeSeconds, long paidSeconds, long periodValidUntil,
                                       boolean periodActive) {
        this.freeHours = freeSeconds / 3600L;
        this.freeMinutes = freeSeconds % 3600L / 60L;
        this.paidHours = paidSeconds / 3600L;
        this.paidMinutes = paidSeconds % 3600L / 60L;
        this.periodValidUntil = periodValidUntil;
        this.periodActive = periodActive;
    }

    /**
     * nowEpochSeconds is in the same unit as getPeriodValidUntil. Partial minutes are dropped:
     * 8130 seconds gives 2 hours and 15 minutes.
     */
    static PlayerAvailableTimeUiState from(PlayerAvailableTime time, long nowEpochSeconds) {
        return new PlayerAvailableTimeUiState(
                Math.max(0L, time.getFreeRemainingSeconds()),
                Math.max(0L, time.getPaidRemainingSeconds()),
                time.getPeriodValidUntil(),
                time.getPeriodValidUntil() > nowEpochSeconds);
    }

    long getFreeHours() {
        return freeHours;
    }

    long getFreeMinutes() {
        return freeMinutes;
    }

    long getPaidHours() {
        return paidHours;
    }

    long getPaidMinutes() {
        return paidMinutes;
    }

    boolean isPeriodActive() {
        return periodActive;
    }

    long getPeriodValidUntil() {
        return periodValidUntil;
    }
}
