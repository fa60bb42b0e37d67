/*
 * Asynchronous POST port whose callback receives either a status code with the raw body or a
 * transport failure, and which returns a cancel handle.
 */
package com.game.yimo.recharge.remote;

import com.game.yimo.recharge.repository.RechargeGateway;

/**
 * Async recharge transport port.
 */
public interface RechargeRemote {
    interface Callback {
        void onResponse(int statusCode, String json);
        void onFailure(Throwable error);
    }

    RechargeGateway.RequestHandle post(String path, String json, Callback callback);
}
