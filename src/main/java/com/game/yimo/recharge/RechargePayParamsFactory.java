/*
 * Assembles the ordered parameter map for a payment call. Price and productId come from the FP
 * product, name and description from the caller, callbackUrl is optional, and payExtra is a JSON
 * string holding the order ids and currency. Every required value is trimmed and must be
 * non-blank; otherwise an IllegalArgumentException names the missing field.
 */
package com.game.yimo.recharge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.game.yimo.recharge.sdk.FpProduct;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Builds FP SDK payment parameters from order inputs and FP catalog data. */
final class RechargePayParamsFactory {

    private RechargePayParamsFactory() {
    }

    @NonNull
    static Map<String, Object> create(
            @Nullable FpProduct fpProduct,
            @Nullable String productName,
            @Nullable String productDesc,
            @Nullable String roleId,
            @Nullable String oid,
            @Nullable String skuId,
            @Nullable String callbackUrl) {
        if (fpProduct == null) {
            throw new IllegalArgumentException("FP product is required");
        }
        // LinkedHashMap keeps insertion order, so the keys come out in the order they are put
        // here.
        Map<String, Object> params = new LinkedHashMap<>();
        // price comes from getAmount, not getPrice.
        params.put("price", requireText(fpProduct.getAmount(), "price"));
        params.put("productId", requireText(fpProduct.getProductId(), "productId"));
        params.put("productName", requireText(productName, "productName"));
        params.put("productDesc", requireText(productDesc, "productDesc"));
        String trimmedCallbackUrl = trimToNull(callbackUrl);
        // A null or blank callback leaves the key out entirely instead of sending an empty value.
        if (trimmedCallbackUrl != null) {
            params.put("callbackUrl", trimmedCallbackUrl);
        }

        JsonObject payExtra = new JsonObject();
        payExtra.addProperty("role_id", requireText(roleId, "role_id"));
        payExtra.addProperty("oid", requireText(oid, "oid"));
        payExtra.addProperty("sku_id", requireText(skuId, "sku_id"));
        String currency = requireText(fpProduct.getCurrency(), "currency");
        payExtra.addProperty("currency", currency);
        String currencySymbol = fpProduct.getCurrencySymbol();
        if (currencySymbol != null && !currencySymbol.trim().isEmpty()) {
            payExtra.addProperty("currency_symbol", currencySymbol.trim());
        } else if ("CNY".equalsIgnoreCase(currency)) {
            payExtra.addProperty("currency_symbol", "￥");
        }
        // payExtra is sent as serialized JSON text, not as a nested object.
        params.put("payExtra", payExtra.toString());
        return params;
    }

    @NonNull
    private static String requireText(@Nullable String value, @NonNull String field) {
        // Whitespace-only counts as missing; the error then reads, for example, "role_id is
        // required".
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(field + " is required");
        }
        return value.trim();
    }

    @Nullable
    private static String trimToNull(@Nullable String value) {
        if (value != null && !value.trim().isEmpty()) {
            return value.trim();
        }
        return null;
    }

}
