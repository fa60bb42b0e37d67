package com.game.yimo.recharge.repository;

import com.game.yimo.recharge.model.RechargeError;
import com.game.yimo.recharge.model.RechargeOrder;
import com.game.yimo.recharge.model.RechargeOrderRequest;
import com.game.yimo.recharge.model.RechargeProduct;

import java.util.List;

/**
 * Asynchronous recharge application boundary.
 */
public interface RechargeGateway {

    /**
     * Handle for cancelling a pending request.
     */
    interface RequestHandle {
        /**
         * A no-op handle. It is returned when nothing can be cancelled, for example when the
         * remote gives no handle or createOrder rejects a null request.
         */
        RequestHandle NONE = () -> {
        };

        void cancel();
    }

    /**
     * Receives the result of a recharge request.
     */
    interface Callback<T> {
        void onSuccess(T value);

        void onFailure(RechargeError error);
    }

    /**
     * Query the product catalogue supplied by the backend.
     */
    RequestHandle queryProducts(Callback<List<RechargeProduct>> callback);

    /**
     * Create an order for the requested package.
     */
    RequestHandle createOrder(RechargeOrderRequest request, Callback<RechargeOrder> callback);
}
