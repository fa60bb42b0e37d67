/*
 * The constructor stores the numbers exactly as given, with no range checks; only the grant list
 * is normalized.
 */
package com.game.yimo.cloudgame.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable balance of one player: membership period end (epoch seconds), free and paid seconds
 * left, seconds played in the current session, and the time grants the backend reports.
 */
public final class PlayerAvailableTime {
    private final long periodValidUntil;
    private final long freeRemainingSeconds;
    private final long paidRemainingSeconds;
    private final long currentSessionPlayedSeconds;
    private final List<PlayerTimeGrant> grants;

    public PlayerAvailableTime(long periodValidUntil,
                               long freeRemainingSeconds,
                               long paidRemainingSeconds,
                               long currentSessionPlayedSeconds,
                               List<PlayerTimeGrant> grants) {
        this.periodValidUntil = periodValidUntil;
        this.freeRemainingSeconds = freeRemainingSeconds;
        this.paidRemainingSeconds = paidRemainingSeconds;
        this.currentSessionPlayedSeconds = currentSessionPlayedSeconds;
        // A null or empty list becomes the shared empty list, and any other list is copied and
        // wrapped as unmodifiable. getGrants therefore never returns null, later changes to the
        // caller's list do not show, and the returned list cannot be modified.
        this.grants = grants == null || grants.isEmpty()
                ? Collections.<PlayerTimeGrant>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(grants));
    }

    public long getPeriodValidUntil() {
        return periodValidUntil;
    }

    public long getFreeRemainingSeconds() {
        return freeRemainingSeconds;
    }

    public long getPaidRemainingSeconds() {
        return paidRemainingSeconds;
    }

    public long getCurrentSessionPlayedSeconds() {
        return currentSessionPlayedSeconds;
    }

    public List<PlayerTimeGrant> getGrants() {
        return grants;
    }
}
