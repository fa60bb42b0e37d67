/*
 * Turns a remote transport into callback-based cloud game operations: dispatch, available-time
 * query, queue status query and queue cancel. Each operation posts a JSON body to a named
 * endpoint. A 2xx response goes to the matching parser method, and any other status goes to
 * parseHttpError. Transport failures go through mapTransportError, so a result reaches the
 * caller's callback either as a parsed value or as a CloudGameError. One parser and one Gson
 * instance are built per repository and shared by all its calls.
 */
package com.game.yimo.cloudgame.repository;

import com.game.yimo.cloudgame.CloudGameGateway;
import com.game.yimo.cloudgame.model.CloudGameDispatchRequest;
import com.game.yimo.cloudgame.model.CloudGameError;
import com.game.yimo.cloudgame.model.DispatchOutcome;
import com.game.yimo.cloudgame.model.PlayerAvailableTime;
import com.game.yimo.cloudgame.model.QueueStatus;
import com.game.yimo.cloudgame.model.QueueTicket;
import com.game.yimo.cloudgame.remote.CloudGameApiClient;
import com.game.yimo.cloudgame.remote.CloudGameRemote;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public final class CloudGameRepository implements CloudGameGateway {
    private final CloudGameRemote remote;
    private final CloudGameResponseParser parser;
    private final Gson gson;

    public CloudGameRepository(CloudGameApiClient apiClient) {
        // The cast picks the CloudGameRemote overload. A null client passes the cast and is then
        // rejected by the other constructor's null check.
        this((CloudGameRemote) apiClient);
    }

    public CloudGameRepository(CloudGameRemote remote) {
        if (remote == null) {
            throw new IllegalArgumentException("remote is required");
        }
        this.remote = remote;
        this.parser = new CloudGameResponseParser();
        this.gson = new Gson();
    }

    @Override
    public RequestHandle dispatch(CloudGameDispatchRequest request,
            final Callback<DispatchOutcome> callback) {
        // A null callback is thrown as an exception rather than reported, because there would be
        // nowhere to report it. A null request, in contrast, fails through the callback
        // synchronously and returns RequestHandle.NONE without any network call.
        requireCallback(callback);
        if (request == null) {
            callback.onFailure(CloudGameError.protocol("调度请求不能为空", null));
            return RequestHandle.NONE;
        }
        // The request's parameter map is serialized by Gson as the dispatch body.
        String requestBody = gson.toJson(request.toParameters());
        return remote.post("dispatch", requestBody, new CloudGameRemote.Callback() {
            @Override
            public void onResponse(int statusCode, String responseBody) {
                // The status is checked before parsing, so error bodies are never read as dispatch
                // results and are mapped by parseHttpError instead.
                if (!isSuccessfulHttpStatus(statusCode)) {
                    callback.onFailure(parser.parseHttpError(responseBody, statusCode));
                    return;
                }
                try {
                    callback.onSuccess(parser.parseDispatch(responseBody));
                } catch (CloudGameResponseParser.ResponseException exception) {
                    callback.onFailure(exception.getError());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(mapTransportError(throwable));
            }
        });
    }

    @Override
    public RequestHandle queryAvailableTime(final Callback<PlayerAvailableTime> callback) {
        requireCallback(callback);
        // This query takes no parameters, so the body is an empty JSON object.
        return remote.post("queryAvailableTime", "{}", new CloudGameRemote.Callback() {
            @Override
            public void onResponse(int statusCode, String responseBody) {
                if (!isSuccessfulHttpStatus(statusCode)) {
                    callback.onFailure(parser.parseHttpError(responseBody, statusCode));
                    return;
                }
                try {
                    callback.onSuccess(parser.parseAvailableTime(responseBody));
                } catch (CloudGameResponseParser.ResponseException exception) {
                    callback.onFailure(exception.getError());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(mapTransportError(throwable));
            }
        });
    }

    @Override
    public RequestHandle queryQueue(QueueTicket ticket, final Callback<QueueStatus> callback) {
        requireCallback(callback);
        if (ticket == null) {
            // Ticket validation mirrors dispatch: the failure is reported through the callback and
            // no handle is returned.
            callback.onFailure(CloudGameError.protocol("排队凭证不能为空", null));
            return RequestHandle.NONE;
        }
        return remote.post("queue/status", queueRequestBody(ticket), new CloudGameRemote.Callback() {
            @Override
            public void onResponse(int statusCode, String responseBody) {
                if (!isSuccessfulHttpStatus(statusCode)) {
                    callback.onFailure(parser.parseHttpError(responseBody, statusCode));
                    return;
                }
                try {
                    callback.onSuccess(parser.parseQueueStatus(responseBody));
                } catch (CloudGameResponseParser.ResponseException exception) {
                    callback.onFailure(exception.getError());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(mapTransportError(throwable));
            }
        });
    }

    @Override
    public RequestHandle cancelQueue(QueueTicket ticket, final Callback<Void> callback) {
        requireCallback(callback);
        if (ticket == null) {
            callback.onFailure(CloudGameError.protocol("排队凭证不能为空", null));
            return RequestHandle.NONE;
        }
        return remote.post("queue/cancel", queueRequestBody(ticket), new CloudGameRemote.Callback() {
            @Override
            public void onResponse(int statusCode, String responseBody) {
                if (!isSuccessfulHttpStatus(statusCode)) {
                    callback.onFailure(parser.parseHttpError(responseBody, statusCode));
                    return;
                }
                try {
                    // The parse result is discarded. The call only checks that the response
                    // signals a successful cancel, and success is then delivered as null for Void.
                    parser.parseQueueCancel(responseBody);
                    callback.onSuccess(null);
                } catch (CloudGameResponseParser.ResponseException exception) {
                    callback.onFailure(exception.getError());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(mapTransportError(throwable));
            }
        });
    }

    /**
     * The body pairs the ticket's token with a request id drawn from the ticket. Each status poll
     * or cancel therefore asks the ticket for its next id, instead of reusing one.
     */
    private String queueRequestBody(QueueTicket ticket) {
        JsonObject body = new JsonObject();
        body.addProperty("requestId", ticket.nextRequestId());
        body.addProperty("token", ticket.getToken());
        return gson.toJson(body);
    }

    /**
     * Configuration exceptions become configuration errors and keep their message even when it is
     * null. Every other throwable, including null, becomes a network error. A null or blank
     * message is replaced by a default text, so "  " yields the default while "timeout" is kept.
     */
    private static CloudGameError mapTransportError(Throwable throwable) {
        String reason = throwable == null ? null : throwable.getMessage();
        if (throwable instanceof CloudGameApiClient.ConfigurationException) {
            return CloudGameError.configuration(reason, throwable);
        }
        return CloudGameError.network(
                reason == null || reason.trim().isEmpty() ? "无法连接云游戏后台" : reason,
                throwable);
    }

    private static void requireCallback(Callback<?> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback is required");
        }
    }

    private static boolean isSuccessfulHttpStatus(int statusCode) {
        // Only 200 through 299 count as success. For example, 204 is parsed normally, while 304 or
        // 404 is sent to parseHttpError.
        return statusCode >= 200 && statusCode < 300;
    }
}
