/*
 * Sends JSON POST requests to a configured backend over OkHttp and reports each result
 * asynchronously through a CloudGameRemote.Callback. The constructor checks the base URL once; a
 * blank or unparseable URL is kept as configurationError, so every later call fails through the
 * callback instead of throwing. post attaches a bearer credential from the token provider, while
 * postWithoutSession sends none. Both go through executePost, which resolves the path, enqueues
 * the call and returns a handle that cancels it. On an HTTP 401 for a request sent with a
 * credential, the error fields from the body are passed to the token provider before the callback
 * sees the response.
 */
package com.game.yimo.cloudgame.remote;

import com.game.yimo.cloudgame.CloudGameGateway;
import com.game.yimo.cloudgame.auth.CloudGameSessionManager;
import com.game.yimo.cloudgame.auth.CloudGameSessionTokenProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class CloudGameApiClient implements CloudGameRemote, CloudGameSessionManager.Remote {
    private static final String LOG_TAG = "CloudGameHTTP";
    /**
     * Media type given to every request body built by buildRequest.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient httpClient;
    private final HttpUrl baseUrl;
    /**
     * Non-null exactly when baseUrl is null, and then used as the message of the
     * ConfigurationException reported for every request.
     */
    private final String configurationError;
    private final CloudGameSessionTokenProvider tokenProvider;

    /**
     * Uses a default client whose whole call is capped at 20 seconds, with shorter limits for
     * connecting, reading and writing.
     */
    public CloudGameApiClient(String baseUrl, CloudGameSessionTokenProvider tokenProvider) {
        this(baseUrl, new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .callTimeout(20, TimeUnit.SECONDS)
                .build(), tokenProvider);
    }

    /**
     * The client is required, but a null tokenProvider is accepted; with it, post fails every
     * request with SessionException and only postWithoutSession can reach the network.
     */
    public CloudGameApiClient(
            String baseUrl,
            OkHttpClient httpClient,
            CloudGameSessionTokenProvider tokenProvider) {
        if (httpClient == null) {
            throw new IllegalArgumentException("httpClient is required");
        }
        this.httpClient = httpClient;
        this.tokenProvider = tokenProvider;
        String value = baseUrl == null ? "" : baseUrl.trim();
        String normalized = null;
        HttpUrl parsed = null;
        if (value.isEmpty()) {
            normalized = "云游戏后台地址未配置";
        } else {
            // A trailing slash makes resolve treat the base as a directory: a base ending in /api
            // would resolve "dispatch" to a sibling of api, while /api/ resolves it to
            // /api/dispatch.
            if (!value.endsWith("/")) {
                value += "/";
            }
            // HttpUrl.parse returns null for input it cannot parse; the catch maps an
            // IllegalArgumentException to the same invalid-address result.
            try {
                parsed = HttpUrl.parse(value);
            } catch (IllegalArgumentException ignored) {
                parsed = null;
            }
            if (parsed == null) {
                normalized = "云游戏后台地址无效";
            }
        }
        // After this branch exactly one of baseUrl and configurationError is non-null.
        this.baseUrl = parsed;
        this.configurationError = normalized;
    }

    @Override
    public CloudGameGateway.RequestHandle post(String path, String jsonBody, CloudGameRemote.Callback callback) {
        // The credential is read once per request, and the same object is passed to onUnauthorized
        // if the response turns out to be 401.
        CloudGameSessionTokenProvider.Credential credential = tokenProvider == null
                ? null
                : tokenProvider.getCredential();
        if (credential == null) {
            // The callback check is repeated here because this early return never reaches
            // executePost.
            if (callback == null) {
                throw new IllegalArgumentException("callback is required");
            }
            callback.onFailure(new SessionException("云游戏后台登录已失效"));
            return CloudGameGateway.RequestHandle.NONE;
        }
        return executePost(path, jsonBody, credential, callback);
    }

    @Override
    public CloudGameGateway.RequestHandle postWithoutSession(String path, String jsonBody,
            CloudGameRemote.Callback callback) {
        return executePost(path, jsonBody, null, callback);
    }

    /**
     * Throws only for a null callback. Configuration errors, network errors and body read errors
     * are all reported through callback.onFailure rather than thrown, and early failures return
     * RequestHandle.NONE.
     */
    private CloudGameGateway.RequestHandle executePost(
            String path,
            String jsonBody,
            CloudGameSessionTokenProvider.Credential credential,
            final CloudGameRemote.Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback is required");
        }

        // Leading slashes are stripped so the path resolves under the base path: "/queue/status"
        // and "queue/status" both become base plus queue/status, whereas a leading slash would
        // resolve against the host root.
        String endpoint = path == null ? "" : path.trim();
        while (endpoint.startsWith("/")) {
            endpoint = endpoint.substring(1);
        }

        if (configurationError != null) {
            logWarning("path=/" + endpoint + " configurationError="
                    + CloudGameResponseLogFormatter.sanitizeText(configurationError));
            callback.onFailure(new ConfigurationException(configurationError));
            return CloudGameGateway.RequestHandle.NONE;
        }

        // resolve returns null when the endpoint cannot form a valid URL against the base.
        HttpUrl url = baseUrl.resolve(endpoint);
        if (url == null) {
            logWarning("path=/" + endpoint + " configurationError=invalidEndpoint");
            callback.onFailure(new ConfigurationException("云游戏后台接口地址无效"));
            return CloudGameGateway.RequestHandle.NONE;
        }

        final Request request = buildRequest(url, jsonBody, credential);
        final Call call = httpClient.newCall(request);
        // Taken before enqueue, so reported durations include time waiting in the dispatcher as
        // well as network time.
        final long startedNanos = System.nanoTime();
        final String requestPath = endpoint;
        logInfo("path=/" + requestPath + " request=start url=" + url);
        // OkHttp runs these methods on its own worker threads, so the caller's Callback is invoked
        // off the calling thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call ignored, IOException e) {
                logWarning("path=/" + requestPath
                        + " request=failed"
                        + " canceled=" + call.isCanceled()
                        + " error=" + e.getClass().getSimpleName()
                        + " message=" + CloudGameResponseLogFormatter.sanitizeText(e.getMessage())
                        + " durationMs=" + elapsedMillis(startedNanos));
                // A call cancelled through the returned handle also ends up here as an
                // IOException.
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call ignored, Response response) {
                // try-with-resources closes the response on every path, which releases the
                // connection.
                try (Response finalResponse = response) {
                    // string() reads the whole body into memory; a read error jumps to the catch
                    // below and reaches the caller as a failure instead of a response.
                    String body = finalResponse.body() == null ? "" : finalResponse.body().string();
                    logInfo(CloudGameResponseLogFormatter.format(
                            requestPath,
                            finalResponse.code(),
                            body,
                            elapsedMillis(startedNanos)));
                    logRawResponse(requestPath, finalResponse.code(), body);
                    // Only requests sent with a credential notify the provider; a 401 on a
                    // postWithoutSession request just reaches the callback as a status.
                    if (finalResponse.code() == 401
                            && credential != null
                            && tokenProvider != null) {
                        AuthError authError = parseAuthError(body);
                        tokenProvider.onUnauthorized(
                                credential,
                                authError.errorCode,
                                authError.message);
                    }
                    // The provider has already been notified at this point, and the callback still
                    // receives the 401 status and its body.
                    callback.onResponse(finalResponse.code(), body);
                } catch (IOException e) {
                    logWarning("path=/" + requestPath
                            + " response=readFailed"
                            + " error=" + e.getClass().getSimpleName()
                            + " message=" + CloudGameResponseLogFormatter.sanitizeText(e.getMessage())
                            + " durationMs=" + elapsedMillis(startedNanos));
                    callback.onFailure(e);
                }
            }
        });
        // The handle cancels the in-flight call, after which OkHttp delivers onFailure to the
        // callback.
        return call::cancel;
    }

    /**
     * Static and uses no client state. A null body is sent as the empty JSON object {}, and the
     * Authorization header is added only when a credential is present.
     */
    static Request buildRequest(
            HttpUrl url,
            String jsonBody,
            CloudGameSessionTokenProvider.Credential credential) {
        String body = jsonBody == null ? "{}" : jsonBody;
        RequestBody requestBody = RequestBody.create(body, JSON);
        Request.Builder request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .post(requestBody);
        if (credential != null) {
            request.header("Authorization", "Bearer " + credential.getToken());
        }
        return request.build();
    }

    private static long elapsedMillis(long startedNanos) {
        // nanoTime differences are monotonic, so clock changes do not skew durations.
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startedNanos);
    }

    /**
     * Never throws: blank, non-object or malformed bodies yield EMPTY, whose fields are both null.
     * The code is read from "errorCode" first, then "error_code";
     * {"error_code":"E1","message":"expired"} gives E1 and expired.
     */
    private static AuthError parseAuthError(String rawBody) {
        if (rawBody == null || rawBody.trim().isEmpty()) {
            return AuthError.EMPTY;
        }
        try {
            JsonElement root = new JsonParser().parse(rawBody);
            if (!root.isJsonObject()) {
                return AuthError.EMPTY;
            }
            JsonObject object = root.getAsJsonObject();
            String errorCode = optionalText(object, "errorCode");
            if (errorCode == null) {
                errorCode = optionalText(object, "error_code");
            }
            return new AuthError(errorCode, optionalText(object, "message"));
        } catch (RuntimeException ignored) {
            return AuthError.EMPTY;
        }
    }

    private static String optionalText(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // Objects and arrays give null; numbers and booleans come back in their string form,
        // trimmed, and blank strings as null.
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

    private static void logInfo(String message) {
    }

    private static void logWarning(String message) {
    }

    private static void logRawResponse(String path, int httpStatus, String rawBody) {
    }

    private static final class AuthError {
        private static final AuthError EMPTY = new AuthError(null, null);

        private final String errorCode;
        private final String message;

        private AuthError(String errorCode, String message) {
            this.errorCode = errorCode;
            this.message = message;
        }
    }

    /**
     * Both exception types extend IOException, so callbacks receive them through the same
     * onFailure path as network errors and can tell them apart by type.
     */
    public static final class ConfigurationException extends IOException {
        public ConfigurationException(String message) {
            super(message);
        }
    }

    public static final class SessionException extends IOException {
        public SessionException(String message) {
            super(message);
        }
    }
}
