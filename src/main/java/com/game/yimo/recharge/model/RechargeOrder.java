/*
 * Immutable result of order creation. The order id is mandatory and trimmed. Every other field is
 * trimmed, or becomes null when blank, so readers check for null rather than for empty text.
 */
package com.game.yimo.recharge.model;

/**
 * Immutable recharge order.
 */
public final class RechargeOrder {
    private final String orderId;
    private final String productId;
    private final String packageId;
    private final String payUrl;

    public RechargeOrder(String orderId, String productId, String packageId) {
        this(orderId, productId, packageId, null);
    }

    public RechargeOrder(String orderId, String productId, String packageId, String payUrl) {
        // A null or whitespace-only order id throws IllegalArgumentException, so every order has a
        // non-blank id; "  A1 " is stored as "A1".
        this.orderId = requireText(orderId, "orderId");
        this.productId = trimToNull(productId);
        this.packageId = trimToNull(packageId);
        this.payUrl = trimToNull(payUrl);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    private static String requireText(String value, String name) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(name + " is required");
        }
        return value.trim();
    }

    private static String trimToNull(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return value.trim();
    }
}
