/*
 * Checks how the resolver joins the backend's store products with the SDK's products by product
 * id, which state it gives each joined product, which products it drops, and when the whole join
 * is a conflict.
 */
package com.game.yimo.recharge;

import com.game.yimo.recharge.model.RechargeProduct;
import com.game.yimo.recharge.sdk.FpProduct;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The join of the backend's store products with the SDK's, and the state each product gets. */
public class RechargeProductResolverTest {
    private final RechargeProductResolver resolver = new RechargeProductResolver();

    @Test
    public void eachProductGetsTheFirstFailingStateInOrder() {
        // Each store product but "ok" carries one fault: "dup" is listed twice, "gone" has remain
        // 0, "bad" has remain -2, "twice" meets SDK product "c" listed twice, "meta" meets "d"
        // whose display price is blank, "legacy" is type 1, and "unmatched" meets no SDK product.
        List<RechargeProduct> server = Arrays.asList(
                server("dup", "a", 4, -1), server("dup", "a", 4, -1),
                server("gone", "b", 4, 0),
                server("bad", "b", 4, -2),
                server("twice", "c", 4, 5),
                server("meta", "d", 4, 5),
                server("ok", "e", 4, -1),
                server("legacy", "e", 1, -1),
                server("unmatched", "z", 4, -1));
        List<FpProduct> fp = Arrays.asList(fp("a", "6"), fp("b", "6"), fp("c", "6"), fp("c", "6"),
                new FpProduct("d", null, "6", 600, "CNY", null, " ", null, null, null), fp("e", "6"));

        // "gone" and "bad" share SDK product "b", and "ok" and "legacy" share "e", yet none of
        // them becomes a duplicate.
        RechargeProductResolver.Result result = resolver.resolve(server, fp);
        // One unmatched store product is no conflict while the others match.
        assertEquals(RechargeProductResolver.Conflict.NONE, result.getConflict());
        assertEquals(6, result.getMatchedProductCount());
        assertEquals(RechargeProductResolver.ProductState.DUPLICATE_SERVER_PRODUCT, result.find("dup").getState());
        assertEquals(RechargeProductResolver.ProductState.SOLD_OUT, result.find("gone").getState());
        assertEquals(RechargeProductResolver.ProductState.INVALID_REMAIN, result.find("bad").getState());
        assertEquals(RechargeProductResolver.ProductState.DUPLICATE_FP_PRODUCT, result.find("twice").getState());
        assertEquals(RechargeProductResolver.ProductState.FP_PRODUCT_METADATA_INVALID, result.find("meta").getState());
        // Only the faultless "ok" is purchasable, and the dropped products cannot be found at all.
        assertEquals(Collections.singletonList(result.find("ok")), result.getPurchasableProducts());
        assertNull(result.find("legacy"));
        assertNull(result.find("unmatched"));
    }

    @Test
    public void storeProductsWithNoSdkCounterpartAreAConflict() {
        // NO_MATCH: a store product exists but none meets an SDK product.
        assertEquals(RechargeProductResolver.Conflict.NO_MATCH,
                resolver.resolve(Collections.singletonList(server("p", "x", 4, -1)),
                        Collections.singletonList(fp("y", "6"))).getConflict());
        // No store products at all is an empty store, not a conflict.
        assertEquals(RechargeProductResolver.Conflict.NONE,
                resolver.resolve(Collections.singletonList(server("p", "x", 1, -1)), null).getConflict());
    }

    /**
     * A backend product from package id, SDK product id, type and remain; type 4 is what the store
     * keeps.
     */
    private static RechargeProduct server(String packageId, String productId, int type, int remain) {
        return new RechargeProduct(packageId, productId, type, remain, false, null, null, null);
    }

    private static FpProduct fp(String productId, String amount) {
        return new FpProduct(productId, null, amount, 600, "CNY", null, "¥" + amount, null, null, null);
    }
}
