/*
 * Checks raw recharge response bodies against the expected JSON shape and turns them into domain
 * objects, or into a RechargeError wrapped in ResponseException. Success bodies first pass
 * parseSuccessRoot, which requires an integer error_code of 0 and otherwise raises a business
 * error. The data member is then read as a product array or an order object. The field helpers
 * trim text, treat blanks as missing and convert numbers and booleans strictly, while
 * parseHttpError builds an HTTP error from any body without throwing.
 */
package com.game.yimo.recharge.repository;

import android.util.Log;

import com.game.yimo.recharge.model.RechargeError;
import com.game.yimo.recharge.model.RechargeOrder;
import com.game.yimo.recharge.model.RechargeProduct;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Validates the wire schema before any domain object can escape the repository.
 */
final class RechargeResponseParser {
    private static final String LOG_TAG = "RechargeTrace";
    /**
     * parseProducts returns only products whose product_type equals this value.
     */
    private static final int LOCAL_STORE_PRODUCT_TYPE = 4;
    private static final int SUCCESS = 0;

    List<RechargeProduct> parseProducts(String json) throws ResponseException {
        JsonObject root = parseSuccessRoot(json);
        JsonElement data = root.get("data");
        // A missing, null or non-array data member fails the whole response; only an empty array
        // yields an empty list.
        if (data == null || data.isJsonNull() || !data.isJsonArray()) {
            throw protocolError("商品响应中的 data 格式不正确");
        }
        JsonArray array = data.getAsJsonArray();
        List<RechargeProduct> products = new ArrayList<>(array.size());
        Map<Integer, Integer> productTypeCounts = new LinkedHashMap<>();
        Map<Integer, List<String>> productIdsByType = new LinkedHashMap<>();
        Map<String, Integer> legacyTypeCounts = new LinkedHashMap<>();
        // A non-object element, or a product_type that is missing or not an integer, rejects the
        // whole list, even when that element would have been filtered out.
        for (JsonElement element : array) {
            if (element == null || !element.isJsonObject()) {
                throw protocolError("商品响应中包含无效商品");
            }
            JsonObject object = element.getAsJsonObject();
            try {
                int productType = requiredInt(object, "product_type");
                Integer currentTypeCount = productTypeCounts.get(productType);
                productTypeCounts.put(productType, currentTypeCount == null ? 1 : currentTypeCount + 1);
                List<String> productIds = productIdsByType.get(productType);
                if (productIds == null) {
                    productIds = new ArrayList<>();
                    productIdsByType.put(productType, productIds);
                }
                // optionalText may add null here, so the logged id lists can hold null entries.
                productIds.add(optionalText(object, "product_id"));
                String legacyType = optionalText(object, "type");
                if (legacyType != null) {
                    Integer currentLegacyCount = legacyTypeCounts.get(legacyType);
                    legacyTypeCounts.put(legacyType, currentLegacyCount == null ? 1 : currentLegacyCount + 1);
                }
                // Only local store products are accepted; other types are counted for the trace log.
                if (productType != LOCAL_STORE_PRODUCT_TYPE) {
                    // Filtered elements skip the required-field checks below, so a non-matching
                    // product with no package_id still parses.
                    continue;
                }
                // For example, product_type 4 with package_id "p1", product_id "x" and remain "3"
                // is accepted with remain 3 and first_pay false, while a missing remain raises a
                // protocol error naming that key.
                products.add(new RechargeProduct(
                        requiredText(object, "package_id"),
                        requiredText(object, "product_id"),
                        productType,
                        requiredInt(object, "remain"),
                        optionalBoolean(object, "first_pay", false),
                        optionalText(object, "first_pay_period"),
                        optionalText(object, "description"),
                        optionalText(object, "icon")));
            } catch (IllegalArgumentException e) {
                // Only IllegalArgumentException from RechargeProduct is caught here;
                // ResponseException from the field helpers is checked and propagates unchanged
                // with its own message.
                throw new ResponseException(RechargeError.protocol("商品响应中的商品字段无效", e));
            }
        }
        Log.i(LOG_TAG, "parse.server.products rawCount=" + array.size()
                + ", productTypeCounts=" + productTypeCounts
                + ", legacyTypeCounts=" + legacyTypeCounts
                + ", productIdsByType=" + productIdsByType
                + ", acceptedCount=" + products.size());
        // Products keep the order in which the server sent them.
        return Collections.unmodifiableList(products);
    }

    RechargeOrder parseOrder(String json) throws ResponseException {
        JsonObject root = parseSuccessRoot(json);
        JsonElement data = root.get("data");
        // The order must be an object under data; requiredText demands order_id, and the other
        // fields may be absent.
        if (data == null || data.isJsonNull() || !data.isJsonObject()) {
            throw protocolError("订单响应中的 data 格式不正确");
        }
        JsonObject object = data.getAsJsonObject();
        try {
            return new RechargeOrder(
                    requiredText(object, "order_id"),
                    optionalText(object, "product_id"),
                    optionalText(object, "package_id"),
                    optionalText(object, "pay_url"));
        } catch (IllegalArgumentException e) {
            throw new ResponseException(RechargeError.protocol("订单响应中的订单字段无效", e));
        }
    }

    /**
     * Never throws: a blank, non-JSON or non-object body leaves message and backend code null, and
     * the status is kept. For example, status 503 with msg "busy" and error_code "E1" gives
     * http(503, "E1", "busy").
     */
    RechargeError parseHttpError(String json, int statusCode) {
        String message = null;
        String backendCode = null;
        try {
            // An empty message tells parseObject to use its own default texts, which are lost here
            // because the exception is swallowed.
            JsonObject object = parseObject(json, "");
            message = responseMessage(object);
            backendCode = optionalText(object, "errorCode");
            if (backendCode == null) {
                backendCode = optionalText(object, "error_code");
            }
        } catch (ResponseException ignored) {
            // Preserve the HTTP status and show a neutral message if the error body itself is invalid.
        }
        if (message == null) {
            message = "充值后台请求失败";
        }
        return RechargeError.http(statusCode, backendCode, message);
    }

    /**
     * For example, error_code 1003 with msg "x" throws business(1003, "1003", "x"), because
     * error_code is also read as text when errorCode is absent. An error_code given as the string
     * "0" passes, because numeric strings are accepted.
     */
    private static JsonObject parseSuccessRoot(String json) throws ResponseException {
        JsonObject root = parseObject(json, "充值响应不是有效的 JSON 对象");
        // A missing or non-integer error_code is a protocol error, not a success.
        int errorCode = requiredInt(root, "error_code");
        if (errorCode != SUCCESS) {
            String message = responseMessage(root);
            if (message == null) {
                message = "充值服务请求失败";
            }
            String backendCode = optionalText(root, "errorCode");
            if (backendCode == null) {
                backendCode = optionalText(root, "error_code");
            }
            throw new ResponseException(RechargeError.business(errorCode, backendCode, message));
        }
        return root;
    }

    /**
     * A non-empty message replaces every default text, so one caller-chosen message covers all
     * malformed-body cases.
     */
    private static JsonObject parseObject(String json, String message) throws ResponseException {
        if (json == null || json.trim().isEmpty()) {
            throw protocolError(message.isEmpty() ? "响应内容为空" : message);
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            if (!element.isJsonObject()) {
                throw protocolError(message.isEmpty() ? "响应不是 JSON 对象" : message);
            }
            return element.getAsJsonObject();
        } catch (ResponseException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new ResponseException(
                    RechargeError.protocol(message.isEmpty() ? "响应 JSON 解析失败" : message, e));
        }
    }

    /**
     * Accepts JSON numbers and numeric strings, trimmed, so 4 and " 4 " both give 4. Values such
     * as 4.5, true, "" or a number beyond int range raise a protocol error naming the key.
     */
    private static int requiredInt(JsonObject object, String key) throws ResponseException {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull() || !value.isJsonPrimitive()) {
            throw protocolError("响应缺少 " + key);
        }
        try {
            String raw = value.getAsString();
            if (raw == null || raw.trim().isEmpty()) {
                throw new NumberFormatException("empty");
            }
            return Integer.parseInt(raw.trim());
        } catch (RuntimeException e) {
            throw new ResponseException(RechargeError.protocol("响应中的 " + key + " 不是整数", e));
        }
    }

    /**
     * Missing or null gives the default. true and false, as booleans or as strings in any letter
     * case, are accepted, so "TRUE" gives true, while 1, "yes" or an object raises a protocol
     * error.
     */
    private static boolean optionalBoolean(JsonObject object, String key, boolean defaultValue)
            throws ResponseException {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) {
            return defaultValue;
        }
        if (!value.isJsonPrimitive()) {
            throw protocolError("响应中的 " + key + " 不是布尔值");
        }
        try {
            String raw = value.getAsString();
            if ("true".equalsIgnoreCase(raw)) {
                return true;
            }
            if ("false".equalsIgnoreCase(raw)) {
                return false;
            }
        } catch (RuntimeException e) {
            throw new ResponseException(RechargeError.protocol("响应中的 " + key + " 不是布尔值", e));
        }
        throw protocolError("响应中的 " + key + " 不是布尔值");
    }

    private static String requiredText(JsonObject object, String key) throws ResponseException {
        String value = optionalText(object, key);
        if (value == null) {
            throw protocolError("响应缺少 " + key);
        }
        return value;
    }

    /**
     * Never throws: missing, null, non-primitive or blank values give null, and numbers and
     * booleans become their text, so 12 gives "12".
     */
    private static String optionalText(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull() || !value.isJsonPrimitive()) {
            return null;
        }
        try {
            String text = value.getAsString();
            return text == null || text.trim().isEmpty() ? null : text.trim();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Checks error, then message, then msg, returning the first non-blank one, or null if none is.
     */
    private static String responseMessage(JsonObject object) {
        String message = optionalText(object, "error");
        if (message != null) {
            return message;
        }
        message = optionalText(object, "message");
        return message != null ? message : optionalText(object, "msg");
    }

    private static ResponseException protocolError(String message) {
        return new ResponseException(RechargeError.protocol(message, null));
    }

    /** Parser failure carrying the recharge error. */
    static final class ResponseException extends Exception {
        private final RechargeError error;

        /**
         * Passes the error's message and cause to Exception, so logs show them without unwrapping.
         */
        ResponseException(RechargeError error) {
            super(error.getMessage(), error.getCause());
            this.error = error;
        }

        /**
         * Gets the error.
         */
        RechargeError getError() {
            return error;
        }
    }
}
