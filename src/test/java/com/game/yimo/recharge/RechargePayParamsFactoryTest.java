/*
 * Checks the map of pay parameters the factory builds from an SDK product and a backend order:
 * values are trimmed, a blank optional value is left out, the order details are packed as JSON
 * into payExtra, and a blank required value is refused with IllegalArgumentException.
 */
package com.game.yimo.recharge;

import com.game.yimo.recharge.sdk.FpProduct;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** The pay parameters handed to the SDK for a backend order. */
public class RechargePayParamsFactoryTest {

    @Test
    public void theSdkAmountIsThePriceAndTheOrderGoesInPayExtra() {
        FpProduct product = new FpProduct(" p1 ", null, "18", 1800, "cny", " ", "¥18.00", null, null, null);
        // The product id " p1 " comes back trimmed, and the blank last argument keeps callbackUrl
        // out of the map.
        Map<String, Object> params = RechargePayParamsFactory.create(product, "Card", "7 days", "r1", "SO1", "pkg", " ");
        assertEquals("18", params.get("price"));
        assertEquals("p1", params.get("productId"));
        assertFalse(params.containsKey("callbackUrl"));
        // The currency stays lower-case as the product gives it, while the symbol written is the
        // full-width ￥, not the ¥ of the product's price text.
        assertEquals("{\"role_id\":\"r1\",\"oid\":\"SO1\",\"sku_id\":\"pkg\",\"currency\":\"cny\",\"currency_symbol\":\"￥\"}",
                params.get("payExtra"));
    }

    @Test
    public void missingOrderOrProductTextIsRefused() {
        FpProduct product = new FpProduct("p1", null, "18", 1800, "CNY", null, "¥18.00", null, null, null);
        // Each row blanks one argument, as empty text, spaces or null: the name, the role, the
        // order or the SKU.
        String[][] cases = {{"", "d", "r", "o", "s"}, {"n", "d", " ", "o", "s"}, {"n", "d", "r", null, "s"},
                {"n", "d", "r", "o", ""}};
        for (String[] c : cases) {
            try {
                RechargePayParamsFactory.create(product, c[0], c[1], c[2], c[3], c[4], null);
                fail(java.util.Arrays.toString(c));
            } catch (IllegalArgumentException expected) {
                // refused before the SDK is called
            }
        }
        try {
            RechargePayParamsFactory.create(
                    new FpProduct("p1", null, "18", 1800, null, null, null, null, null, null),
                    "n", "d", "r", "o", "s", null);
            fail();
        } catch (IllegalArgumentException expected) {
            // a product without currency
        }
    }
}
