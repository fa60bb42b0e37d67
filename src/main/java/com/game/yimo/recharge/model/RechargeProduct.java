/*
 * Immutable product entry built by the response parser. Package and product ids are required and
 * trimmed, and optional texts become null when blank. The numeric fields are kept as given, with
 * no range checks. isPurchasable derives availability from remain alone.
 */
package com.game.yimo.recharge.model;

/**
 * Immutable recharge product view.
 */
public final class RechargeProduct {
    private final String packageId;
    private final String productId;
    private final int productType;
    /**
     * Stored unchecked; isPurchasable returns false for 0 and for negative values other than -1,
     * so remain -2 gives false.
     */
    private final int remain;
    private final boolean firstPay;
    private final String firstPayPeriod;
    private final String description;
    private final String icon;

    public RechargeProduct(String packageId, String productId, int productType, int remain,
                           boolean firstPay, String firstPayPeriod, String description, String icon) {
        // A blank package or product id throws IllegalArgumentException, which the parser wraps
        // into a protocol error.
        this.packageId = requireText(packageId, "packageId");
        this.productId = requireText(productId, "productId");
        this.productType = productType;
        this.remain = remain;
        this.firstPay = firstPay;
        // Optional texts are trimmed, and blank ones become null.
        this.firstPayPeriod = trimToNull(firstPayPeriod);
        this.description = trimToNull(description);
        this.icon = trimToNull(icon);
    }

    public String getPackageId() {
        return packageId;
    }

    public String getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }

    public int getRemain() {
        return remain;
    }

    /**
     * A remain of -1 or any positive remain counts as purchasable.
     */
    public boolean isPurchasable() {
        return remain == -1 || remain > 0;
    }

    public boolean isFirstPay() {
        return firstPay;
    }

    public String getFirstPayPeriod() {
        return firstPayPeriod;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    private static String requireText(String value, String name) {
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
