/*
 * Owns at most one backend session at a time and moves it through EMPTY, CREATING and ACTIVE.
 * createSession posts the login ticket to auth/session without a session, parses the returned
 * sessionToken, and becomes ACTIVE only if nothing superseded the attempt. A generation counter is
 * bumped on every new attempt, on clearSession and on invalidation; asynchronous responses,
 * installed request handles and queued listener notifications carry the generation they started
 * with and are dropped once it changes. Credentials handed out through getCredential carry the
 * same generation, so onUnauthorized ignores 401s for sessions that no longer exist and only then
 * notifies the listener through the scheduler.
 */
package com.game.yimo.cloudgame.auth;

import com.game.yimo.cloudgame.CloudGameGateway;
import com.game.yimo.cloudgame.flow.HandlerTaskScheduler;
import com.game.yimo.cloudgame.flow.TaskScheduler;
import com.game.yimo.cloudgame.remote.CloudGameApiClient;
import com.game.yimo.cloudgame.remote.CloudGameRemote;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class CloudGameSessionManager implements CloudGameSessionTokenProvider {

    /**
     * Invoked on the scheduler, outside the lock, after onUnauthorized drops an active session.
     */
    public interface Listener {
        void onSessionInvalidated(InvalidationReason reason, String errorCode);
    }

    public enum InvalidationReason {
        INVALID,
        REPLACED
    }

    /**
     * Chosen in createSession's response handler from the HTTP status, the parsed error code, or a
     * transport failure.
     */
    public enum CreateFailureReason {
        TICKET_INVALID,
        BACKEND_UNAVAILABLE,
        REJECTED,
        INVALID_RESPONSE
    }

    public interface Callback {
        void onSuccess();

        void onFailure(CreateFailureReason reason, String message, String errorCode);
    }

    public interface Remote {
        CloudGameGateway.RequestHandle postWithoutSession(String path, String json,
                CloudGameRemote.Callback callback);

        CloudGameGateway.RequestHandle post(String path, String json, CloudGameRemote.Callback callback);
    }

    private enum State {
        EMPTY,
        CREATING,
        ACTIVE
    }

    private final TaskScheduler scheduler;
    private Remote remote;
    private Listener listener;

    /**
     * Incremented on each create attempt, clear and invalidation; a callback whose captured value
     * differs from this field is stale and does nothing.
     */
    private long generation;
    private State state = State.EMPTY;
    private String accountId = "";
    private String sessionToken = "";
    /**
     * Handle of the in-flight auth/session request. It is cancelled whenever a newer attempt or a
     * clear supersedes it, and reset to NONE when the attempt finishes.
     */
    private CloudGameGateway.RequestHandle createRequest = CloudGameGateway.RequestHandle.NONE;

    private CloudGameSessionManager(TaskScheduler scheduler) {
        if (scheduler == null) {
            throw new IllegalArgumentException("scheduler is required");
        }
        this.scheduler = scheduler;
    }

    /**
     * The API client is constructed with the manager as an argument, so remote is assigned after
     * the manager exists rather than in the constructor.
     */
    public static CloudGameSessionManager create(String backendUrl) {
        CloudGameSessionManager manager = new CloudGameSessionManager(new HandlerTaskScheduler());
        manager.remote = new CloudGameApiClient(backendUrl, manager);
        return manager;
    }

    CloudGameSessionManager(Remote remote, TaskScheduler scheduler) {
        this(scheduler);
        this.remote = remote;
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The empty check stops a blank account from matching the empty accountId field.
     */
    public synchronized boolean hasActiveSessionFor(String accountId) {
        String normalized = normalize(accountId);
        return state == State.ACTIVE && !normalized.isEmpty() && normalized.equals(this.accountId);
    }

    public synchronized boolean isCreatingSessionFor(String accountId) {
        String normalized = normalize(accountId);
        return state == State.CREATING
                && !normalized.isEmpty()
                && normalized.equals(this.accountId);
    }

    /**
     * A blank account or ticket fails synchronously with REJECTED. The same account already ACTIVE
     * succeeds at once. If the same account is already CREATING, NONE is returned and this
     * callback is never invoked; only the first caller's callback receives the result.
     */
    public CloudGameGateway.RequestHandle createSession(String accountId, String ticket, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback is required");
        }
        String normalizedAccountId = normalize(accountId);
        String normalizedTicket = normalize(ticket);
        if (normalizedAccountId.isEmpty() || normalizedTicket.isEmpty()) {
            callback.onFailure(
                    CreateFailureReason.REJECTED,
                    "登录凭据无效，请重新登录",
                    null
            );
            return CloudGameGateway.RequestHandle.NONE;
        }

        final long requestGeneration;
        synchronized (this) {
            if (state == State.ACTIVE && normalizedAccountId.equals(this.accountId)) {
                callback.onSuccess();
                return CloudGameGateway.RequestHandle.NONE;
            }
            if (state == State.CREATING && normalizedAccountId.equals(this.accountId)) {
                return CloudGameGateway.RequestHandle.NONE;
            }
            // A different account, or an EMPTY state, reaches this point; cancelling and bumping
            // the generation makes any older attempt's late response a no-op.
            cancelRequestsLocked();
            requestGeneration = ++generation;
            state = State.CREATING;
            this.accountId = normalizedAccountId;
            sessionToken = "";
        }

        JsonObject payload = new JsonObject();
        payload.addProperty("ticket", normalizedTicket);
        // Read outside the lock; with no remote the attempt fails through finishCreateFailure so
        // the CREATING state is rolled back.
        Remote currentRemote = remote;
        if (currentRemote == null) {
            finishCreateFailure(
                    requestGeneration,
                    callback,
                    CreateFailureReason.BACKEND_UNAVAILABLE,
                    "云游戏后台地址未配置",
                    null
            );
            return CloudGameGateway.RequestHandle.NONE;
        }
        // The response may arrive before installCreateRequest runs. In that case the finish
        // methods have already left CREATING, and installCreateRequest cancels the now-finished
        // handle instead of storing it.
        CloudGameGateway.RequestHandle request = currentRemote.postWithoutSession(
                "auth/session",
                payload.toString(),
                new CloudGameRemote.Callback() {
                    @Override
                    public void onResponse(int statusCode, String responseBody) {
                        // A 2xx reply without a usable token still fails, with INVALID_RESPONSE
                        // and whatever code the body carries.
                        if (statusCode >= 200 && statusCode < 300) {
                            String token = parseSessionToken(responseBody);
                            if (token == null) {
                                finishCreateFailure(
                                        requestGeneration,
                                        callback,
                                        CreateFailureReason.INVALID_RESPONSE,
                                        "后台鉴权响应无效，请重新登录",
                                        parseResponseErrorCode(responseBody)
                                );
                            } else {
                                finishCreateSuccess(
                                        requestGeneration,
                                        normalizedAccountId,
                                        token,
                                        callback
                                );
                            }
                            return;
                        }
                        String errorCode = parseErrorCode(responseBody);
                        CreateFailureReason reason;
                        // Mapping example: 401 with SDK_TICKET_INVALID gives TICKET_INVALID, while
                        // 408, 429 or 503 give BACKEND_UNAVAILABLE and 403 gives REJECTED. When
                        // the body has no code, the status string (for example "503") is reported
                        // instead.
                        if (statusCode == 401 && "SDK_TICKET_INVALID".equals(errorCode)) {
                            reason = CreateFailureReason.TICKET_INVALID;
                        } else if (statusCode == 408 || statusCode == 429 || statusCode >= 500) {
                            reason = CreateFailureReason.BACKEND_UNAVAILABLE;
                        } else {
                            reason = CreateFailureReason.REJECTED;
                        }
                        String message = reason == CreateFailureReason.TICKET_INVALID
                                ? "登录凭据已过期，请重新登录"
                                : "后台鉴权失败，请重新登录";
                        finishCreateFailure(requestGeneration, callback, reason, message,
                                errorCode != null ? errorCode : Integer.toString(statusCode));
                    }

                    @Override
                    public void onFailure(Throwable cause) {
                        finishCreateFailure(
                                requestGeneration,
                                callback,
                                CreateFailureReason.BACKEND_UNAVAILABLE,
                                "无法连接云游戏后台，请重新登录",
                                null
                        );
                    }
                }
        );
        installCreateRequest(requestGeneration, request);
        return request != null ? request : CloudGameGateway.RequestHandle.NONE;
    }

    /**
     * The generation bump also voids pending create responses and any listener notification still
     * queued on the scheduler.
     */
    public synchronized void clearSession() {
        generation++;
        cancelRequestsLocked();
        state = State.EMPTY;
        accountId = "";
        sessionToken = "";
    }

    /**
     * Nulling the listener makes queued notifications fail their listener check, so none is
     * delivered after shutdown.
     */
    public synchronized void shutdown() {
        clearSession();
        listener = null;
    }

    @Override
    public synchronized Credential getCredential() {
        if (state != State.ACTIVE || accountId.isEmpty() || sessionToken.isEmpty()) {
            return null;
        }
        return new Credential(accountId, sessionToken, generation);
    }

    @Override
    public void onUnauthorized(Credential credential, String errorCode, String message) {
        final long invalidatedGeneration;
        final Listener currentListener;
        final InvalidationReason reason;
        final String normalizedCode;
        synchronized (this) {
            if (credential == null
                    || state != State.ACTIVE
                    || credential.getGeneration() != generation
                    || !credential.getAccountId().equals(accountId)
                    || !credential.getToken().equals(sessionToken)) {
                return;
            }
            String parsedCode = normalizeErrorCode(errorCode);
            // Fall back to the HTTP status when no business error code is present.
            normalizedCode = parsedCode == null ? "401" : parsedCode;
            // Only the replaced-session code maps to REPLACED; every other code, including the
            // "401" fallback, maps to INVALID.
            reason = "CLOUD_GAME_SESSION_REPLACED".equals(normalizedCode)
                    ? InvalidationReason.REPLACED
                    : InvalidationReason.INVALID;
            invalidatedGeneration = ++generation;
            cancelRequestsLocked();
            state = State.EMPTY;
            accountId = "";
            sessionToken = "";
            currentListener = listener;
        }
        final String finalErrorCode = normalizedCode;
        InvalidationReason finalReason = reason;
        // The listener is captured under the lock. The queued task re-checks generation, state and
        // listener, so a new createSession, a clear or a listener swap before it runs suppresses
        // the notification.
        if (currentListener != null) {
            scheduler.execute(() -> {
                synchronized (CloudGameSessionManager.this) {
                    if (generation != invalidatedGeneration
                            || state != State.EMPTY
                            || listener != currentListener) {
                        return;
                    }
                }
                // Called with the manager's lock not held.
                currentListener.onSessionInvalidated(finalReason, finalErrorCode);
            });
        }
    }

    /**
     * Applies the token only if the same attempt is still CREATING for the same account; otherwise
     * the result is stale and the callback is not called.
     */
    private void finishCreateSuccess(long expectedGeneration, String expectedAccount,
            String token, Callback callback) {
        synchronized (this) {
            if (state != State.CREATING
                    || expectedGeneration != generation
                    || !expectedAccount.equals(accountId)) {
                return;
            }
            createRequest = CloudGameGateway.RequestHandle.NONE;
            state = State.ACTIVE;
            sessionToken = token;
        }
        callback.onSuccess();
    }

    /**
     * A stale failure is dropped silently, and its callback is not invoked; a current one resets
     * to EMPTY before the callback runs.
     */
    private void finishCreateFailure(long expectedGeneration, Callback callback,
            CreateFailureReason reason, String message, String errorCode) {
        synchronized (this) {
            if (state != State.CREATING || expectedGeneration != generation) {
                return;
            }
            createRequest = CloudGameGateway.RequestHandle.NONE;
            state = State.EMPTY;
            accountId = "";
            sessionToken = "";
        }
        callback.onFailure(reason, message, errorCode);
    }

    /**
     * A null handle from the remote becomes NONE. A handle that arrives after its attempt finished
     * or was superseded is cancelled rather than stored.
     */
    private void installCreateRequest(long expectedGeneration, CloudGameGateway.RequestHandle request) {
        CloudGameGateway.RequestHandle safeRequest = request != null
                ? request
                : CloudGameGateway.RequestHandle.NONE;
        synchronized (this) {
            if (state != State.CREATING || expectedGeneration != generation) {
                safeRequest.cancel();
                return;
            }
            createRequest = safeRequest;
        }
    }

    /**
     * Callers must already hold this object's lock; every call site is inside a synchronized block
     * or method.
     */
    private void cancelRequestsLocked() {
        createRequest.cancel();
        createRequest = CloudGameGateway.RequestHandle.NONE;
    }

    /**
     * Requires a top-level JSON object with numeric code 200 and a non-blank sessionToken, for
     * example {"code":200,"sessionToken":" abc "} gives "abc". Any parse or type error yields
     * null.
     */
    private static String parseSessionToken(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject root = element.getAsJsonObject();
            JsonElement code = root.get("code");
            JsonElement data = root.get("sessionToken");
            if (code == null || code.getAsInt() != 200 || data == null) {
                return null;
            }
            String token = data.getAsString();
            if (token == null || token.trim().isEmpty()) {
                return null;
            }
            return token.trim();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Reads errorCode first and falls back to error_code when it is missing or JSON null, then
     * applies normalizeErrorCode.
     */
    private static String parseErrorCode(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject root = element.getAsJsonObject();
            JsonElement errorCode = root.get("errorCode");
            if (errorCode == null || errorCode.isJsonNull()) {
                errorCode = root.get("error_code");
            }
            if (errorCode == null || errorCode.isJsonNull()) {
                return null;
            }
            return normalizeErrorCode(errorCode.getAsString());
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Used for 2xx bodies without a token: it falls back to a non-200 numeric code, so
     * {"code":500} gives "500" while {"code":200} gives null.
     */
    private static String parseResponseErrorCode(String json) {
        String businessCode = parseErrorCode(json);
        if (businessCode != null) {
            return businessCode;
        }
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonElement code = element.getAsJsonObject().get("code");
            if (code == null || code.isJsonNull()) {
                return null;
            }
            int value = code.getAsInt();
            return value == 200 ? null : Integer.toString(value);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Blank, "0", "-1" and "null" in any case are treated as no code; " E1 " becomes "E1".
     */
    private static String normalizeErrorCode(String value) {
        if (value == null) {
            return null;
        }
        String normalized = value.trim();
        if (normalized.isEmpty()
                || "0".equals(normalized)
                || "-1".equals(normalized)
                || "null".equalsIgnoreCase(normalized)) {
            return null;
        }
        return normalized;
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim();
    }
}
