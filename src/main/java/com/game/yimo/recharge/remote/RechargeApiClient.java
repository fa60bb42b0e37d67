/*
 * Adapts the shared cloud-game remote to the recharge transport port. Each post is forwarded
 * unchanged, and the recharge callback receives the same status code and body, or the same
 * failure. The returned cloud-game handle is wrapped so that callers cancel through the recharge
 * handle type. The no-argument constructor builds its own remote from the application's runtime
 * configuration and session manager.
 */
package com.game.yimo.recharge.remote;

import com.game.yimo.MyApplication;
import com.game.yimo.cloudgame.CloudGameGateway;
import com.game.yimo.cloudgame.remote.CloudGameApiClient;
import com.game.yimo.cloudgame.remote.CloudGameRemote;
import com.game.yimo.recharge.repository.RechargeGateway;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Thin recharge transport facade over the cloud-game remote.
 */
public final class RechargeApiClient implements RechargeRemote {
    private final CloudGameRemote remote;

    public RechargeApiClient() {
        // The 30 s call timeout caps the whole request, including connect and read. Turning off
        // connection-failure retry stops OkHttp from resending a POST on its own after a
        // connection failure.
        this(new CloudGameApiClient(
                MyApplication.requireRuntimeConfiguration().getBackendApiBaseUrl(),
                new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .callTimeout(30, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(false)
                        .build(),
                MyApplication.getCloudGameSessionManager()));
    }

    public RechargeApiClient(CloudGameRemote remote) {
        if (remote == null) {
            throw new IllegalArgumentException("remote is required");
        }
        this.remote = remote;
    }

    @Override
    public RechargeGateway.RequestHandle post(String path, String json, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback is required");
        }
        // Each callback method relays its arguments unchanged, so status handling and parsing stay
        // in the repository.
        CloudGameGateway.RequestHandle handle = remote.post(path, json, new CloudGameRemote.Callback() {
            @Override
            public void onResponse(int statusCode, String json) {
                callback.onResponse(statusCode, json);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
        // A remote may return no handle; NONE gives callers a no-op cancel instead of null.
        if (handle == null) {
            return RechargeGateway.RequestHandle.NONE;
        }
        return handle::cancel;
    }
}
