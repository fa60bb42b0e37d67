/*
 * Checks the parser of the SDK's JSON results: the product list keeps only usable entries,
 * failures become ResultException with the SDK's code, message and error code, and a pay result
 * counts as paid for code 1 alone.
 */
package com.game.yimo.recharge.sdk;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The SDK's product list and pay result as the store reads them. */
public class FpResultParserTest {
    private final FpResultParser parser = new FpResultParser();

    @Test
    public void productsKeepOnlyUsableEntries() throws Exception {
        // data may come as a JSON-encoded string; products without an id or a positive amount drop out.
        List<FpProduct> products = parser.parseProducts("{\"code\":\"1\",\"data\":\"{\\\"products\\\":["
                + "{\\\"product_id\\\":\\\"a\\\",\\\"amount\\\":\\\"6\\\",\\\"display_name\\\":\\\"A\\\",\\\"displayName\\\":\\\"B\\\"},"
                + "{\\\"product_id\\\":\\\"b\\\",\\\"amount\\\":\\\"0.00\\\"},{\\\"amount\\\":\\\"6\\\"},7]}\"}");
        // Of the four entries only "a" stays: "b" has amount 0.00, one has no id, and 7 is not an
        // object.
        assertEquals(1, products.size());
        // With both keys present, displayName wins over display_name.
        assertEquals("B", products.get(0).getDisplayName());
    }

    @Test
    public void failuresCarryTheSdksCodeAndMessage() {
        try {
            // The failing code -2 is kept in the exception, with msg as its message and error_code
            // as its error code.
            parser.parseProducts("{\"code\":-2,\"msg\":\"busy\",\"error_code\":\"E9\"}");
            fail();
        } catch (FpResultParser.ResultException e) {
            assertEquals("busy", e.getMessage());
            assertEquals("E9", e.getErrorCode());
            assertEquals(-2, e.getCode());
        }
        // Malformed documents fail with code -1: an empty body, a top-level array, code 1 without
        // data, and products given as an object.
        for (String body : new String[] {"", "[]", "{\"code\":1}", "{\"code\":1,\"data\":{\"products\":{}}}"}) {
            try {
                parser.parseProducts(body);
                fail(body);
            } catch (FpResultParser.ResultException expected) {
                assertEquals(body, -1, expected.getCode());
            }
        }
    }

    @Test
    public void onlyCodeOneIsAPaidResult() throws Exception {
        // Code 1 counts whether given as a number or as the string "1", but "1.0" does not, and
        // another code such as 10300 is unpaid.
        assertTrue(parser.isPaySuccess("{\"code\":1}"));
        assertTrue(parser.isPaySuccess("{\"code\":\"1\"}"));
        assertFalse(parser.isPaySuccess("{\"code\":\"1.0\"}"));
        assertFalse(parser.isPaySuccess("{\"code\":10300,\"msg\":\"pay fail\"}"));
        try {
            // Unreadable input throws rather than returning false.
            parser.isPaySuccess("not json");
            fail();
        } catch (FpResultParser.ResultException expected) {
            // An unreadable result counts as a failed payment in the store.
        }
    }
}
