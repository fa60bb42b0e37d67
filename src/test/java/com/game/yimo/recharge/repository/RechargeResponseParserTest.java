/*
 * Checks the parser of the recharge backend's JSON replies: product lists and orders are read from
 * data when error_code is 0, and other documents raise a ResponseException whose RechargeError
 * kind tells a protocol fault from a business refusal, while HTTP failure bodies become HTTP
 * errors.
 */
package com.game.yimo.recharge.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.game.yimo.recharge.model.RechargeError;
import com.game.yimo.recharge.model.RechargeOrder;
import com.game.yimo.recharge.model.RechargeProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RechargeResponseParserTest {
    private final RechargeResponseParser parser = new RechargeResponseParser();

    @Test
    public void goodDocumentsKeepOnlyStoreProducts() throws Exception {
        // The type-1 entry without a package id is dropped rather than refused, the string "4"
        // counts as type 4, first_pay "TRUE" reads true and an absent first_pay reads false.
        List<RechargeProduct> products = parser.parseProducts("{\"error_code\":0,\"data\":["
                + "{\"package_id\":\"p1\",\"product_id\":\"card\",\"product_type\":4,\"remain\":-1,\"first_pay\":\"TRUE\"},"
                + "{\"product_id\":\"other\",\"product_type\":1},"
                + "{\"package_id\":\"p2\",\"product_id\":\"time\",\"product_type\":\"4\",\"remain\":0}]}");
        assertEquals(2, products.size());
        assertEquals("p1", products.get(0).getPackageId());
        assertTrue(products.get(0).isFirstPay());
        assertEquals("time", products.get(1).getProductId());
        assertFalse(products.get(1).isFirstPay());

        RechargeOrder order = parser.parseOrder(
                "{\"error_code\":0,\"data\":{\"order_id\":\" o-1 \",\"package_id\":\"p1\"}}");
        // The order id comes back trimmed.
        assertEquals("o-1", order.getOrderId());
    }

    @Test
    public void badDocumentsAndErrors() {
        // An empty body, a document without error_code, and an object where the product list
        // belongs are all protocol faults.
        assertProtocol("");
        assertProtocol("{\"data\":[]}");
        assertProtocol("{\"error_code\":0,\"data\":{}}");
        // One broken store product fails the whole list.
        assertProtocol("{\"error_code\":0,\"data\":[{\"product_id\":\"x\",\"product_type\":4,\"remain\":1}]}");
        // first_pay "yes" is refused as a protocol fault, unlike "TRUE".
        assertProtocol("{\"error_code\":0,\"data\":[{\"package_id\":\"p\",\"product_id\":\"x\",\"product_type\":4,"
                + "\"remain\":1,\"first_pay\":\"yes\"}]}");

        // A nonzero error_code is a business error carrying the code both as a number and as text,
        // with msg as its message.
        RechargeError business = productsError("{\"error_code\":1003,\"msg\":\"sold out\"}");
        assertEquals(RechargeError.Kind.BUSINESS, business.getKind());
        assertEquals(1003, business.getCode());
        assertEquals("1003", business.getErrorCode());
        assertEquals("sold out", business.getMessage());

        // With both keys present, the HTTP error's code comes from errorCode, not error_code.
        RechargeError http = parser.parseHttpError("{\"errorCode\":\"E1\",\"error_code\":\"E2\"}", 500);
        assertEquals(RechargeError.Kind.HTTP, http.getKind());
        assertEquals("E1", http.getErrorCode());
        // A body that is not JSON still yields the fixed default message.
        assertEquals("充值后台请求失败", parser.parseHttpError("oops", 502).getMessage());
    }

    /**
     * Returns the error of the exception parseProducts throws, and fails the test when the body is
     * accepted.
     */
    private RechargeError productsError(String body) {
        try {
            parser.parseProducts(body);
        } catch (RechargeResponseParser.ResponseException e) {
            return e.getError();
        }
        throw new AssertionError("accepted " + body);
    }

    private void assertProtocol(String body) {
        RechargeError error = productsError(body);
        assertEquals(body, RechargeError.Kind.PROTOCOL, error.getKind());
    }
}
