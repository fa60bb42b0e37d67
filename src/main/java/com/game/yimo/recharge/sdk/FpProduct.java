/*
 * Immutable value holder for one product from an FP product response, filled in once by the
 * constructor and read through getters. The constructor checks nothing. The shown parser builds it
 * only with a non-blank product id and a positive decimal amount. Every other text field may be
 * null.
 */
package com.game.yimo.recharge.sdk;

public final class FpProduct {
    private final String productId;
    private final String channelProductId;
    /**
     * Kept as the decimal text from the response, such as "6.00", rather than a number, so its
     * scale is preserved.
     */
    private final String amount;
    /**
     * Whole number read from "amount_fen". The parser passes 0 when that key is absent or not an
     * integer.
     */
    private final long amountFen;
    private final String currency;
    private final String currencySymbol;
    private final String price;
    private final String productType;
    private final String displayName;
    private final String description;

    public FpProduct(String productId, String channelProductId, String amount,
                     long amountFen, String currency, String currencySymbol,
                     String price, String productType, String displayName,
                     String description) {
        this.productId = productId;
        this.channelProductId = channelProductId;
        this.amount = amount;
        this.amountFen = amountFen;
        this.currency = currency;
        this.currencySymbol = currencySymbol;
        this.price = price;
        this.productType = productType;
        this.displayName = displayName;
        this.description = description;
    }

    public String getProductId() {
        return productId;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public String getAmount() {
        return amount;
    }

    public long getAmountFen() {
        return amountFen;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getPrice() {
        return price;
    }

    public String getProductType() {
        return productType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }
}
