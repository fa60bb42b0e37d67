/*
 * Immutable input for order creation that requires a non-blank package id and keeps an optional
 * expected product id, both trimmed, with a blank expected product id stored as null.
 */
package com.game.yimo.recharge.model;

/**
 * Immutable request for creating a recharge order.
 */
public final class RechargeOrderRequest {
    private final String packageId;
    private final String expectedProductId;

    public RechargeOrderRequest(String packageId, String expectedProductId) {
        this.packageId = requireText(packageId, "packageId");
        this.expectedProductId = trimToNull(expectedProductId);
    }

    public String getPackageId() {
        return packageId;
    }

    public String getExpectedProductId() {
        return expectedProductId;
    }

    private static String requireText(String value, String name) {
        // Reuses trimToNull, so null, empty and whitespace-only ids all throw
        // IllegalArgumentException naming the field.
        String trimmed = trimToNull(value);
        if (trimmed == null) {
            throw new IllegalArgumentException(name + " is required");
        }
        return trimmed;
    }

    private static String trimToNull(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return value.trim();
    }
}
