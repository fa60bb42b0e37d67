package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the payment servers (billing): the FPX platform's product list and order creation
 * (domain "payment") and the CN payment API's /c2s/payment/order and /c2s/payment/query (domain
 * "fp_payment_iap"). Orders are recorded and stay unpaid: a query always answers "pending", never
 * "success".
 */
public final class PaymentHandler {
    private final ServerData data;
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();

    PaymentHandler(SharedSettings settings, ServerData data) {
        this.data = data;
    }

    /** Every order created so far (FPX platform and CN payment), oldest first. */
    public synchronized List<JsonObject> orders() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject order : orders.values()) {
            out.add(order.deepCopy());
        }
        return out;
    }

    AesApiHandler fpxPlatform(WireCrypto.Codec... codecs) {
        return new AesApiHandler(codecs) {
            @Override
            JsonObject answer(String path, JsonObject request) {
                synchronized (PaymentHandler.this) {
                    if (ServerConstants.FPX_PRODUCT_LIST.equals(path)) {
                        JsonObject out = new JsonObject();
                        out.add("products", data.object("payment.json").getAsJsonArray("products"));
                        return ok(out);
                    }
                    if (ServerConstants.FPX_CREATE_ORDER.equals(path)) {
                        String productId = Exchanges.optString(request, "product_id");
                        if (product(productId) == null) {
                            return fail(ServerConstants.PAY_UNKNOWN_ORDER, "unknown product: " + productId);
                        }
                        JsonObject order = record("FX", request);
                        JsonObject out = new JsonObject();
                        out.addProperty("order_id", Exchanges.optString(order, "order_id"));
                        out.addProperty("product_id", productId);
                        return ok(out);
                    }
                    return fail(ServerConstants.FP_UNSUPPORTED, "not offered by the stand-in server: " + path);
                }
            }
        };
    }

    AesApiHandler fpPayment(WireCrypto.Codec codec) {
        return new AesApiHandler(codec) {
            @Override
            JsonObject answer(String path, JsonObject request) {
                synchronized (PaymentHandler.this) {
                    if ("/c2s/payment/order".equals(path)) {
                        if (Exchanges.optString(request, "out_trade_no").isEmpty()) {
                            return fail(ServerConstants.PAY_UNKNOWN_ORDER, "out_trade_no is required");
                        }
                        JsonObject order = record("CP", request);
                        JsonObject out = new JsonObject();
                        out.addProperty("order_id", Exchanges.optString(order, "order_id"));
                        out.addProperty("pay_param", "");
                        return ok(out);
                    }
                    if ("/c2s/payment/query".equals(path)) {
                        JsonObject order = orders.get(Exchanges.optString(request, "transaction_id"));
                        if (order == null) {
                            return fail(ServerConstants.PAY_UNKNOWN_ORDER, "unknown order");
                        }
                        JsonObject out = new JsonObject();
                        out.addProperty("status", Exchanges.optString(order, "status"));
                        return ok(out);
                    }
                    return fail(ServerConstants.FP_UNSUPPORTED, "not offered by the stand-in server: " + path);
                }
            }
        };
    }

    private JsonObject product(String productId) {
        JsonArray products = data.object("payment.json").getAsJsonArray("products");
        for (JsonElement element : products) {
            if (productId.equals(Exchanges.optString(element.getAsJsonObject(), "product_id"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject record(String prefix, JsonObject request) {
        JsonObject order = request.deepCopy();
        String orderId = prefix + System.currentTimeMillis() + WireCrypto.randomDigits(6);
        order.addProperty("order_id", orderId);
        order.addProperty("status", ServerConstants.PAY_STATUS_PENDING);
        orders.put(orderId, order);
        return order;
    }
}
