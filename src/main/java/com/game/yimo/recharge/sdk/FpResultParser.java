/*
 * Turns FP JSON response bodies into products or a success flag using Gson. parseProducts requires
 * a root code of 1 and then reads a "data" object, which may also arrive as a string. It walks the
 * "products" array, dropping entries that are malformed or have no positive amount. Failures
 * surface as ResultException carrying a message, an optional error code and the numeric code. The
 * helpers trim text and treat blank values as absent. Bad numbers fall back to defaults instead of
 * throwing.
 */
package com.game.yimo.recharge.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FpResultParser {
    /**
     * Only this code means success. A missing or non-integer code reads as -1, so it counts as
     * failure.
     */
    private static final int FP_SUCCESS = 1;

    public List<FpProduct> parseProducts(String responseBody)
            throws ResultException {
        JsonObject root = parseRoot(responseBody);
        // Checked before touching "data", so an error response reports its own message instead of
        // "missing data".
        requireSuccess(root);
        JsonObject data = objectValue(root.get("data"), "FP 商品响应缺少 data");
        JsonElement productsElement = data.get("products");
        // A missing or non-array value throws. An empty array is not an error and yields an empty
        // list.
        if (productsElement == null || !productsElement.isJsonArray()) {
            throw new ResultException("FP 商品响应缺少 products");
        }
        JsonArray products = productsElement.getAsJsonArray();
        List<FpProduct> result = new ArrayList<>(products.size());
        for (JsonElement product : products) {
            // Non-object entries such as numbers or nulls are skipped, so one bad entry does not
            // fail the whole list.
            if (product == null || !product.isJsonObject()) {
                continue;
            }
            FpProduct parsed = parseProduct(product.getAsJsonObject());
            if (parsed != null) {
                result.add(parsed);
            }
        }
        // Read-only view. Callers that try to modify it get UnsupportedOperationException.
        return Collections.unmodifiableList(result);
    }

    /**
     * Unlike parseProducts, a well-formed failure code returns false instead of throwing. Only an
     * empty or unparseable body throws. For example, {"code":"1"} gives "1", then 1, then true.
     */
    public boolean isPaySuccess(String responseBody) throws ResultException {
        JsonObject root = parseRoot(responseBody);
        return intValue(root.get("code"), -1) == FP_SUCCESS;
    }

    private static FpProduct parseProduct(JsonObject product) {
        String productId = text(product.get("product_id"));
        String amount = text(product.get("amount"));
        // Amounts "0", "-6" and "abc" all drop the product silently. "6.00" keeps it.
        if (productId == null || amount == null || !isPositiveAmount(amount)) {
            return null;
        }
        // The camelCase key wins. The snake_case key is used only when the first is absent or
        // blank.
        String displayName = text(product.get("displayName"));
        if (displayName == null) {
            displayName = text(product.get("display_name"));
        }
        return new FpProduct(productId,
                text(product.get("channel_product_id")),
                amount,
                longValue(product.get("amount_fen"), 0L),
                text(product.get("currency")),
                text(product.get("currency_symbol")),
                text(product.get("price")),
                text(product.get("product_type")),
                displayName,
                text(product.get("description")));
    }

    /**
     * The thrown exception copies the response's own code, for example 0, so callers can tell it
     * apart from the -1 used for local errors.
     */
    private static void requireSuccess(JsonObject root) throws ResultException {
        int code = intValue(root.get("code"), -1);
        if (code != FP_SUCCESS) {
            String message = responseMessage(root);
            throw new ResultException(
                    message != null ? message : "FP 商品加载失败",
                    responseErrorCode(root),
                    code);
        }
    }

    private static JsonObject parseRoot(String responseBody)
            throws ResultException {
        // Null or whitespace-only bodies are rejected before Gson sees them.
        if (responseBody == null || responseBody.trim().isEmpty()) {
            throw new ResultException("FP 响应为空");
        }
        try {
            // Gson signals malformed JSON with runtime exceptions. These are wrapped as the cause
            // below. A top-level array or primitive is rejected as a format error.
            JsonElement root = new JsonParser().parse(responseBody);
            if (!root.isJsonObject()) {
                throw new ResultException("FP 响应格式错误");
            }
            return root.getAsJsonObject();
        } catch (ResultException error) {
            throw error;
        } catch (RuntimeException error) {
            throw new ResultException("FP 响应解析失败", error);
        }
    }

    private static JsonObject objectValue(JsonElement value, String missingMessage)
            throws ResultException {
        if (value == null || value.isJsonNull()) {
            throw new ResultException(missingMessage);
        }
        if (value.isJsonObject()) {
            return value.getAsJsonObject();
        }
        // The object may also arrive as a JSON-encoded string.
        String nested = text(value);
        // text returns null for an array or a blank string, so both count as missing. A string
        // such as "{\"products\":[]}" is parsed a second time.
        if (nested == null) {
            throw new ResultException(missingMessage);
        }
        try {
            JsonElement element = new JsonParser().parse(nested);
            if (!element.isJsonObject()) {
                throw new ResultException(missingMessage);
            }
            return element.getAsJsonObject();
        } catch (ResultException error) {
            throw error;
        } catch (RuntimeException error) {
            throw new ResultException(missingMessage, error);
        }
    }

    /**
     * Returns the first non-blank of "msg", "message" and "error", or null if none is present.
     */
    private static String responseMessage(JsonObject root) {
        String message = text(root.get("msg"));
        if (message != null) {
            return message;
        }
        message = text(root.get("message"));
        if (message != null) {
            return message;
        }
        return text(root.get("error"));
    }

    private static String responseErrorCode(JsonObject root) {
        // "errorCode" is preferred over "error_code". The result is null when neither is present.
        String error = text(root.get("errorCode"));
        return error != null ? error : text(root.get("error_code"));
    }

    private static boolean isPositiveAmount(String amount) {
        try {
            // compareTo ignores scale, so "0.00" is not positive. BigDecimal also accepts exponent
            // forms such as "1e2".
            return new BigDecimal(amount).compareTo(BigDecimal.ZERO) > 0;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    private static String text(JsonElement value) {
        // Objects and arrays give null. Numbers and booleans come back as their text, for example
        // 6 gives "6".
        if (value == null || value.isJsonNull() || !value.isJsonPrimitive()) {
            return null;
        }
        try {
            String result = value.getAsString();
            // A whitespace-only value becomes null, so every caller treats blank and absent alike.
            return result == null || result.trim().isEmpty()
                    ? null
                    : result.trim();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    private static int intValue(JsonElement value, int fallback) {
        String text = text(value);
        if (text == null) {
            return fallback;
        }
        try {
            // "1.0", or text outside the int range, fails parseInt and returns the fallback.
            return Integer.parseInt(text);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static long longValue(JsonElement value, long fallback) {
        String text = text(value);
        if (text == null) {
            return fallback;
        }
        try {
            // Same rule for longs. For example, "600.0" is not a whole-number literal, so the
            // result is the fallback.
            return Long.parseLong(text);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * code is -1 and errorCode null unless the exception was built from a failure response in
     * requireSuccess.
     */
    public static final class ResultException extends Exception {
        private final String errorCode;
        private final int code;

        ResultException(String message) {
            this(message, null, -1, null);
        }

        ResultException(String message, Throwable cause) {
            this(message, null, -1, cause);
        }

        ResultException(String message, String errorCode, int code) {
            this(message, errorCode, code, null);
        }

        private ResultException(String message, String errorCode, int code,
                                Throwable cause) {
            super(message, cause);
            this.errorCode = errorCode;
            this.code = code;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public int getCode() {
            return code;
        }
    }
}
