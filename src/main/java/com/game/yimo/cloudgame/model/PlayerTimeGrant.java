/*
 * Immutable record of one time grant: its source and sourceId, an optional product and game
 * version, and amounts in seconds for the period, paid, gift and free durations, plus the
 * free-limit state and the grant time. Both constructors end in the full one. It trims text, so
 * blank optional values become null, and it throws IllegalArgumentException for blank required
 * text or any negative number. Getters return the stored values unchanged.
 */
package com.game.yimo.cloudgame.model;

public final class PlayerTimeGrant {
    private final String source;
    private final String sourceId;
    private final String productId;
    private final String gameVersion;
    private final long periodSeconds;
    private final long paidDurationSeconds;
    private final long giftDurationSeconds;
    private final long requestedFreeDurationSeconds;
    private final long appliedFreeDurationSeconds;
    private final long freeDurationLimitSeconds;
    private final boolean freeDurationLimitReached;
    private final long grantedAtEpochSeconds;

    public PlayerTimeGrant(String source,
                           String sourceId,
                           String productId,
                           String gameVersion,
                           long periodSeconds,
                           long paidDurationSeconds,
                           long giftDurationSeconds,
                           long grantedAtEpochSeconds) {
        // When no separate free-duration data is given, the gift amount is used as both the
        // requested and the applied free duration, with a zero limit that is not reached; e.g.
        // gift 3600 gives requested 3600, applied 3600, limit 0 and reached false.
        this(source, sourceId, productId, gameVersion, periodSeconds, paidDurationSeconds,
                giftDurationSeconds, giftDurationSeconds, giftDurationSeconds, 0L, false,
                grantedAtEpochSeconds);
    }

    public PlayerTimeGrant(String source,
                           String sourceId,
                           String productId,
                           String gameVersion,
                           long periodSeconds,
                           long paidDurationSeconds,
                           long giftDurationSeconds,
                           long requestedFreeDurationSeconds,
                           long appliedFreeDurationSeconds,
                           long freeDurationLimitSeconds,
                           boolean freeDurationLimitReached,
                           long grantedAtEpochSeconds) {
        // Checks run in field order, so the exception names the earliest failing argument;
        // productId and gameVersion are optional and become null when blank, e.g. "  " is stored
        // as null.
        this.source = requireText(source, "source");
        this.sourceId = requireText(sourceId, "sourceId");
        this.productId = trimToNull(productId);
        this.gameVersion = trimToNull(gameVersion);
        this.periodSeconds = requireNonNegative(periodSeconds, "periodSeconds");
        this.paidDurationSeconds = requireNonNegative(paidDurationSeconds, "paidDurationSeconds");
        this.giftDurationSeconds = requireNonNegative(giftDurationSeconds, "giftDurationSeconds");
        this.requestedFreeDurationSeconds = requireNonNegative(
                requestedFreeDurationSeconds,
                "requestedFreeDurationSeconds");
        this.appliedFreeDurationSeconds = requireNonNegative(
                appliedFreeDurationSeconds,
                "appliedFreeDurationSeconds");
        this.freeDurationLimitSeconds = requireNonNegative(
                freeDurationLimitSeconds,
                "freeDurationLimitSeconds");
        this.freeDurationLimitReached = freeDurationLimitReached;
        this.grantedAtEpochSeconds = requireNonNegative(grantedAtEpochSeconds, "grantedAtEpochSeconds");
    }

    public String getSource() {
        return source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getProductId() {
        return productId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public long getPeriodSeconds() {
        return periodSeconds;
    }

    public long getPaidDurationSeconds() {
        return paidDurationSeconds;
    }

    public long getGiftDurationSeconds() {
        return giftDurationSeconds;
    }

    public long getRequestedFreeDurationSeconds() {
        return requestedFreeDurationSeconds;
    }

    public long getAppliedFreeDurationSeconds() {
        return appliedFreeDurationSeconds;
    }

    public long getFreeDurationLimitSeconds() {
        return freeDurationLimitSeconds;
    }

    public boolean isFreeDurationLimitReached() {
        return freeDurationLimitReached;
    }

    public long getGrantedAtEpochSeconds() {
        return grantedAtEpochSeconds;
    }

    /**
     * Returns the trimmed value, so " a " is stored as "a"; null, empty or whitespace-only input
     * throws with the field name in the message.
     */
    private static String requireText(String value, String fieldName) {
        String normalized = trimToNull(value);
        if (normalized == null) {
            throw new IllegalArgumentException(fieldName + " is required");
        }
        return normalized;
    }

    /**
     * Shared by required and optional text: strips surrounding whitespace and maps null or blank
     * input to null.
     */
    private static String trimToNull(String value) {
        if (value == null) {
            return null;
        }
        String normalized = value.trim();
        return normalized.isEmpty() ? null : normalized;
    }

    /**
     * Zero is allowed and only values below zero throw; the value is returned unchanged so it can
     * be assigned inline.
     */
    private static long requireNonNegative(long value, String fieldName) {
        if (value < 0) {
            throw new IllegalArgumentException(fieldName + " must not be negative");
        }
        return value;
    }
}
