/*
 * Asynchronous JSON POST contract whose callback receives either an HTTP status with body, or a
 * failure.
 */
package com.game.yimo.cloudgame.remote;

import com.game.yimo.cloudgame.CloudGameGateway;

public interface CloudGameRemote {
    CloudGameGateway.RequestHandle post(String path, String jsonBody, Callback callback);

    interface Callback {
        void onResponse(int httpStatus, String body);

        void onFailure(Throwable throwable);
    }
}
