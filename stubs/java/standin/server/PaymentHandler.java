package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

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
                        return okFpx(out);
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
                        out.addProperty("amount_fen", Exchanges.optLong(product(productId), "amount_fen", 0L));
                        return okFpx(out);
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
                        out.addProperty("pay_param", payParam(order));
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

    /**
     * What the order's channel hands its client: a QR code to scan (methods NATIVE and qr_code), a
     * WeChat pay request (wxpay), else an Alipay order string. The QR code is a plain image.
     */
    private static String payParam(JsonObject order) {
        String orderId = Exchanges.optString(order, "order_id");
        String method = Exchanges.optString(order, "payment_method");
        if ("NATIVE".equalsIgnoreCase(method) || "qr_code".equalsIgnoreCase(method)) {
            JsonObject qr = new JsonObject();
            // The image is one solid dark-grey 64×64 square with no finder patterns or modules, so
            // unlike a real payment QR code it cannot be scanned or decoded into anything.
            qr.addProperty("qr_code_str", "data:image/png;base64," + Base64.getEncoder().encodeToString(qrImage()));
            qr.addProperty("query_interval", 5);
            return qr.toString();
        }
        if ("wxpay".equalsIgnoreCase(Exchanges.optString(order, "channel"))) {
            JsonObject request = new JsonObject();
            request.addProperty("prepayid", orderId);
            request.addProperty("package", "Sign=WXPay");
            request.addProperty("noncestr", WireCrypto.randomToken(16));
            request.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
            // The sign is an MD5 hex of this object's JSON text, taken without any merchant key.
            // WeChat Pay instead signs the sorted key=value pairs together with the merchant key.
            // The request also lacks the appid and partnerid fields that a WeChat pay request
            // carries.
            request.addProperty("sign", WireCrypto.md5Hex(request.toString()));
            return request.toString();
        }
        // Unlike an Alipay order string, this one carries no app_id, sign or sign_type fields,
        // only the order's own values.
        return "out_trade_no=" + orderId + "&total_amount=" + Exchanges.optString(order, "money")
                + "&subject=" + URLEncoder.encode(Exchanges.optString(order, "subject"), StandardCharsets.UTF_8)
                + "&payment_method=" + method;
    }

    private static byte[] qrImage() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, 0x202020);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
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
