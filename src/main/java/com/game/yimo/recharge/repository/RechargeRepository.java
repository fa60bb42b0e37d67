/*
 * Turns the two recharge operations into JSON POSTs on the remote and reports each outcome through
 * exactly one callback call. Non-2xx statuses become HTTP errors. 2xx bodies go through the shared
 * parser, whose checked ResponseException carries a protocol or business error. Transport
 * throwables become configuration or network errors. Both requests carry a timestamp in seconds,
 * and a null callback throws before anything is sent.
 */
package com.game.yimo.recharge.repository;

import com.game.yimo.cloudgame.remote.CloudGameApiClient;
import com.game.yimo.recharge.model.RechargeError;
import com.game.yimo.recharge.model.RechargeOrder;
import com.game.yimo.recharge.model.RechargeOrderRequest;
import com.game.yimo.recharge.model.RechargeProduct;
import com.game.yimo.recharge.remote.RechargeApiClient;
import com.game.yimo.recharge.remote.RechargeRemote;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Recharge repository that maps remote responses to domain results.
 */
public final class RechargeRepository implements RechargeGateway {
    private final RechargeRemote remote;
    /**
     * The parser keeps no state between calls, so one instance serves every response.
     */
    private final RechargeResponseParser parser = new RechargeResponseParser();

    public RechargeRepository() {
        this(new RechargeApiClient());
    }

    public RechargeRepository(RechargeRemote remote) {
        if (remote == null) {
            throw new IllegalArgumentException("remote is required");
        }
        this.remote = remote;
    }

    @Override
    public RequestHandle queryProducts(Callback<List<RechargeProduct>> callback) {
        requireCallback(callback);
        JsonObject body = new JsonObject();
        // The body is always an empty package_ids list plus ts, so no caller filter reaches the
        // backend; the parser does the only filtering, by product type.
        body.add("package_ids", new JsonArray());
        body.addProperty("ts", currentTimestampSeconds());
        return safeHandle(remote.post("products", body.toString(),
                responseCallback(callback, parser::parseProducts)));
    }

    @Override
    public RequestHandle createOrder(RechargeOrderRequest request, Callback<RechargeOrder> callback) {
        requireCallback(callback);
        // A null request is reported through the callback, synchronously and before any request is
        // sent, and NONE is returned as the handle.
        if (request == null) {
            callback.onFailure(RechargeError.protocol("充值订单请求不能为空", null));
            return RequestHandle.NONE;
        }
        JsonObject body = new JsonObject();
        body.addProperty("package_id", request.getPackageId());
        body.addProperty("ts", currentTimestampSeconds());
        // Same status check and error mapping as responseCallback, written inline for parseOrder.
        return safeHandle(remote.post("recharge/order", body.toString(), new RechargeRemote.Callback() {
            @Override
            public void onResponse(int statusCode, String json) {
                if (!isSuccessfulHttpStatus(statusCode)) {
                    callback.onFailure(parser.parseHttpError(json, statusCode));
                    return;
                }
                try {
                    RechargeOrder order = parser.parseOrder(json);
                    callback.onSuccess(order);
                } catch (RechargeResponseParser.ResponseException e) {
                    callback.onFailure(e.getError());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(mapTransportError(error));
            }
        }));
    }

    /**
     * Only 200 to 299 counts as success. A 204 with an empty body therefore still goes to the
     * parser and fails as a protocol error, while a 500 goes to parseHttpError whatever its body
     * holds.
     */
    private <T> RechargeRemote.Callback responseCallback(Callback<T> callback, ResponseBodyParser<T> bodyParser) {
        return new RechargeRemote.Callback() {
            @Override
            public void onResponse(int statusCode, String json) {
                if (!isSuccessfulHttpStatus(statusCode)) {
                    callback.onFailure(parser.parseHttpError(json, statusCode));
                    return;
                }
                try {
                    T value = bodyParser.parse(json);
                    callback.onSuccess(value);
                } catch (RechargeResponseParser.ResponseException e) {
                    callback.onFailure(e.getError());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(mapTransportError(error));
            }
        };
    }

    /**
     * A ConfigurationException keeps its own message, and a null message later gets
     * RechargeError's default text. Any other throwable, including null, becomes a network error,
     * with a blank message replaced by a fixed fallback text.
     */
    private static RechargeError mapTransportError(Throwable error) {
        String safeMessage = error == null ? null : error.getMessage();
        if (error instanceof CloudGameApiClient.ConfigurationException) {
            return RechargeError.configuration(safeMessage, error);
        }
        if (safeMessage == null || safeMessage.trim().isEmpty()) {
            safeMessage = "无法连接充值后台";
        }
        return RechargeError.network(safeMessage, error);
    }

    private static RequestHandle safeHandle(RequestHandle handle) {
        return handle == null ? RequestHandle.NONE : handle;
    }

    /**
     * Integer division truncates, so 12,999 ms gives 12 s.
     */
    private static long currentTimestampSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    private static void requireCallback(Callback<?> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback is required");
        }
    }

    private static boolean isSuccessfulHttpStatus(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * Lets parser::parseProducts serve as the target even though it throws the checked
     * ResponseException.
     */
    private interface ResponseBodyParser<T> {
        T parse(String json) throws RechargeResponseParser.ResponseException;
    }
}
