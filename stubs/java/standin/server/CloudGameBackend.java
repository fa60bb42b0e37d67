package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud-game backend (a game's server): auth/session (an FPX login ticket gives a
 * bearer session; a newer session replaces the older one), dispatch (ready, or queued and then
 * ready after a few queue/status polls), queue/status, queue/cancel, queryAvailableTime (with the
 * initial gift grant, and a RECHARGE grant for an order test code marked paid), products and
 * recharge/order (orders are recorded, never paid by the server). Maintenance,
 * game-data saving, no time left and the queue come from server-data/cloudgame.json, read on every
 * call, with per-account entries under "accounts"; tests may lay state over it, and replace or
 * invalidate sessions.
 */
public final class CloudGameBackend implements HttpHandler {
    private final ServerData data;
    private final AccountServer accounts;
    private final Map<String, String> sessionAccount = new HashMap<>();
    private final Map<String, String> currentSession = new HashMap<>();
    private final Map<String, Queued> queue = new HashMap<>();
    private final Map<String, Long> firstSeen = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final JsonObject overrides = new JsonObject();

    CloudGameBackend(ServerData data, AccountServer accounts) {
        this.data = data;
        this.accounts = accounts;
    }

    private static final class Queued {
        final String accountId;
        final String requestId;
        final String node;
        int pollsLeft;
        int seatNo;
        final int queuingSize;

        Queued(String accountId, String requestId, String node, int pollsLeft, int seatNo, int queuingSize) {
            this.accountId = accountId;
            this.requestId = requestId;
            this.node = node;
            this.pollsLeft = pollsLeft;
            this.seatNo = seatNo;
            this.queuingSize = queuingSize;
        }
    }

    /** Lays a top-level entry ("maintenance", "queue", "defaultTime") over the data file; null removes it. */
    public synchronized void override(String key, JsonObject value) {
        if (value == null) {
            overrides.remove(key);
        } else {
            overrides.add(key, value);
        }
    }

    /** Lays an "accounts" entry over the data file for one account; null removes it. */
    public synchronized void overrideAccount(String accountId, JsonObject value) {
        override("account:" + accountId, value);
    }

    /** Whether the account holds a queue ticket (dispatched, not yet ready or cancelled). */
    public synchronized boolean queued(String accountId) {
        for (Queued queued : queue.values()) {
            if (queued.accountId.equals(accountId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Test code only: marks a recharge order paid, so queryAvailableTime lists a RECHARGE grant for
     * it. Nothing else pays an order. False for an unknown order.
     */
    public synchronized boolean markPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.addProperty("status", "paid");
        return true;
    }

    /** The account signs in on another device: its session is replaced by a new one. */
    public synchronized void replaceSession(String accountId) {
        String token = WireCrypto.randomToken(24);
        sessionAccount.put(token, accountId);
        currentSession.put(accountId, token);
    }

    /** The backend forgets every session (a restart, say): each one is invalid from now on. */
    public synchronized void invalidateSessions() {
        sessionAccount.clear();
        currentSession.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!Exchanges.requirePost(exchange)) {
            return;
        }
        String path = Exchanges.subPath(exchange);
        JsonObject request = Exchanges.readJson(exchange);
        if (request == null) {
            Exchanges.sendJson(exchange, 400, error("BAD_REQUEST", "body is not a JSON object"));
            return;
        }
        synchronized (this) {
            if ("/auth/session".equals(path)) {
                createSession(exchange, request);
                return;
            }
            String bearer = exchange.getRequestHeaders().getFirst("Authorization");
            String token = bearer != null && bearer.startsWith("Bearer ") ? bearer.substring(7).trim() : "";
            String accountId = sessionAccount.get(token);
            if (accountId == null) {
                Exchanges.sendJson(exchange, 401, error(ServerConstants.ERROR_SESSION_INVALID, "session is invalid"));
                return;
            }
            if (!token.equals(currentSession.get(accountId))) {
                Exchanges.sendJson(exchange, 401, error(ServerConstants.ERROR_SESSION_REPLACED,
                        "this account signed in on another device"));
                return;
            }
            JsonObject state = state(accountId);
            switch (path) {
                case "/dispatch":
                    dispatch(exchange, state, accountId, request);
                    return;
                case "/queue/status":
                    queueStatus(exchange, accountId, request);
                    return;
                case "/queue/cancel": {
                    Queued queued = queue.get(Exchanges.optString(request, "token"));
                    if (queued == null || !queued.accountId.equals(accountId)) {
                        Exchanges.sendJson(exchange, 200, cloud(ServerConstants.CLOUD_QUEUE_UNKNOWN, "unknown queue ticket"));
                        return;
                    }
                    queue.remove(Exchanges.optString(request, "token"));
                    Exchanges.sendJson(exchange, 200, cloud(ServerConstants.CLOUD_OK, "ok"));
                    return;
                }
                case "/queryAvailableTime":
                    Exchanges.sendJson(exchange, 200, withData(cloud(ServerConstants.CLOUD_OK, "ok"),
                            availableTime(state, accountId)));
                    return;
                case "/products": {
                    JsonObject body = Exchanges.envelope("error_code", ServerConstants.RECHARGE_OK, "ok");
                    body.add("data", data.object("cloudgame.json").getAsJsonArray("products"));
                    Exchanges.sendJson(exchange, 200, body);
                    return;
                }
                case "/recharge/order":
                    Exchanges.sendJson(exchange, 200, order(accountId, Exchanges.optString(request, "package_id")));
                    return;
                default:
                    Exchanges.sendJson(exchange, 404, error("NOT_FOUND", "no such endpoint: " + path));
            }
        }
    }

    private void createSession(HttpExchange exchange, JsonObject request) throws IOException {
        String accountId = accounts.accountForTicket(Exchanges.optString(request, "ticket"));
        if (accountId == null) {
            Exchanges.sendJson(exchange, 401, error(ServerConstants.ERROR_TICKET_INVALID, "login ticket is invalid"));
            return;
        }
        String token = WireCrypto.randomToken(24);
        sessionAccount.put(token, accountId);
        currentSession.put(accountId, token);
        JsonObject body = cloud(ServerConstants.CLOUD_OK, "ok");
        body.addProperty("sessionToken", token);
        Exchanges.sendJson(exchange, 200, body);
    }

    private void dispatch(HttpExchange exchange, JsonObject state, String accountId, JsonObject request)
            throws IOException {
        JsonObject maintenance = state.getAsJsonObject("maintenance");
        if (maintenance != null && maintenance.has("enabled") && maintenance.get("enabled").getAsBoolean()) {
            JsonObject body = error(ServerConstants.ERROR_MAINTENANCE, Exchanges.optString(maintenance, "message"));
            body.addProperty("retryable", true);
            body.addProperty("maintenanceStartAt", Exchanges.optLong(maintenance, "startAt", 0L));
            body.addProperty("maintenanceEndAt", Exchanges.optLong(maintenance, "endAt", 0L));
            Exchanges.sendJson(exchange, 503, body);
            return;
        }
        for (String field : new String[]{"node", "bizData", "resolution", "codecType", "bitRate", "fps"}) {
            if (Exchanges.optString(request, field).isEmpty()) {
                Exchanges.sendJson(exchange, 200, cloud(ServerConstants.CLOUD_BAD_REQUEST, "dispatch needs " + field));
                return;
            }
        }
        JsonObject account = state.getAsJsonObject("account");
        if (account.has("dataSaving") && account.get("dataSaving").getAsBoolean()) {
            Exchanges.sendJson(exchange, 200, cloud(ServerConstants.CLOUD_GAME_DATA_SAVING,
                    "your game data from the last session is still being saved"));
            return;
        }
        JsonObject time = availableTime(state, accountId);
        if (time.get("freeRemainingSeconds").getAsLong() + time.get("paidRemainingSeconds").getAsLong() <= 0L) {
            Exchanges.sendJson(exchange, 200, cloud(ServerConstants.CLOUD_INSUFFICIENT_TIME, "no play time left"));
            return;
        }
        String node = Exchanges.optString(request, "node");
        JsonObject queueSettings = state.getAsJsonObject("queue");
        int polls = (int) Exchanges.optLong(account, "queuePolls", Exchanges.optLong(queueSettings, "polls", 0L));
        JsonObject out = new JsonObject();
        if (polls <= 0) {
            String sessionId = WireCrypto.randomToken(12);
            out.addProperty("sdkMsg", readySdkMsg(accountId, node, sessionId));
            out.addProperty("sessionId", sessionId);
        } else {
            String ticket = WireCrypto.randomToken(18);
            String requestId = WireCrypto.randomToken(9);
            Queued queued = new Queued(accountId, requestId, node, polls,
                    (int) Exchanges.optLong(queueSettings, "seatNo", 5L),
                    (int) Exchanges.optLong(queueSettings, "queuingSize", 20L));
            queue.put(ticket, queued);
            JsonObject sdkMsg = new JsonObject();
            sdkMsg.addProperty("identiType", "queuing");
            sdkMsg.addProperty("token", ticket);
            sdkMsg.addProperty("requestId", requestId);
            sdkMsg.addProperty("seatNo", queued.seatNo);
            sdkMsg.addProperty("queuingSize", queued.queuingSize);
            out.addProperty("sdkMsg", sdkMsg.toString());
            out.addProperty("requestId", requestId);
        }
        Exchanges.sendJson(exchange, 200, withData(cloud(ServerConstants.CLOUD_OK, "ok"), out));
    }

    private void queueStatus(HttpExchange exchange, String accountId, JsonObject request) throws IOException {
        String ticket = Exchanges.optString(request, "token");
        Queued queued = queue.get(ticket);
        if (queued == null || !queued.accountId.equals(accountId)) {
            Exchanges.sendJson(exchange, 200, cloud(ServerConstants.CLOUD_QUEUE_UNKNOWN, "unknown queue ticket"));
            return;
        }
        JsonObject out = new JsonObject();
        if (queued.pollsLeft > 0) {
            queued.pollsLeft--;
            queued.seatNo = Math.max(1, queued.seatNo - Math.max(1, queued.seatNo / (queued.pollsLeft + 1)));
            out.addProperty("seatNo", queued.seatNo);
            out.addProperty("queuingSize", queued.queuingSize);
            Exchanges.sendJson(exchange, 200, withData(cloud(ServerConstants.CLOUD_QUEUE_WAITING, "waiting"), out));
            return;
        }
        queue.remove(ticket);
        String sessionId = WireCrypto.randomToken(12);
        out.addProperty("sdkMsg", readySdkMsg(accountId, queued.node, sessionId));
        out.addProperty("sessionId", sessionId);
        Exchanges.sendJson(exchange, 200, withData(cloud(ServerConstants.CLOUD_OK, "ok"), out));
    }

    private JsonObject availableTime(JsonObject state, String accountId) {
        JsonObject account = state.getAsJsonObject("account");
        JsonObject defaults = state.getAsJsonObject("defaultTime");
        long now = System.currentTimeMillis() / 1000L;
        Long seen = firstSeen.get(accountId);
        if (seen == null) {
            seen = now;
            firstSeen.put(accountId, seen);
        }
        JsonObject out = new JsonObject();
        out.addProperty("periodValidUntil", Exchanges.optLong(account, "periodValidUntil",
                Exchanges.optLong(defaults, "periodValidUntil", 0L)));
        out.addProperty("freeRemainingSeconds", Exchanges.optLong(account, "freeRemainingSeconds",
                Exchanges.optLong(defaults, "freeRemainingSeconds", 0L)));
        out.addProperty("paidRemainingSeconds", Exchanges.optLong(account, "paidRemainingSeconds",
                Exchanges.optLong(defaults, "paidRemainingSeconds", 0L)));
        out.addProperty("currentSessionPlayedSeconds", 0L);
        JsonArray grants = new JsonArray();
        JsonObject gift = state.getAsJsonObject("initialGift");
        if (gift != null) {
            JsonObject grant = new JsonObject();
            grant.addProperty("source", "INITIAL_GIFT");
            grant.addProperty("sourceId", "initial-" + accountId);
            grant.addProperty("gameVersion", Exchanges.optString(gift, "gameVersion"));
            grant.addProperty("periodSeconds", 0L);
            grant.addProperty("paidDurationSeconds", 0L);
            grant.addProperty("giftDurationSeconds", Exchanges.optLong(gift, "giftDurationSeconds", 0L));
            grant.addProperty("freeDurationLimitSeconds", Exchanges.optLong(gift, "freeDurationLimitSeconds", 0L));
            grant.addProperty("freeDurationLimitReached", false);
            grant.addProperty("grantedAt", seen);
            grants.add(grant);
        }
        for (JsonObject order : orders.values()) {
            if (accountId.equals(Exchanges.optString(order, "account_id"))
                    && "paid".equals(Exchanges.optString(order, "status"))) {
                JsonObject grant = new JsonObject();
                grant.addProperty("source", "RECHARGE");
                grant.addProperty("sourceId", Exchanges.optString(order, "order_id"));
                grant.addProperty("productId", Exchanges.optString(order, "product_id"));
                grant.addProperty("periodSeconds", 0L);
                grant.addProperty("paidDurationSeconds", 0L);
                grant.addProperty("giftDurationSeconds", 0L);
                grant.addProperty("grantedAt", now);
                grants.add(grant);
            }
        }
        out.add("grants", grants);
        return out;
    }

    private JsonObject order(String accountId, String packageId) {
        for (JsonElement element : data.object("cloudgame.json").getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (!packageId.equals(Exchanges.optString(product, "package_id"))) {
                continue;
            }
            if (Exchanges.optLong(product, "remain", -1L) == 0L) {
                return Exchanges.envelope("error_code", ServerConstants.RECHARGE_SOLD_OUT, "sold out");
            }
            JsonObject order = new JsonObject();
            order.addProperty("order_id", "SO" + System.currentTimeMillis() + WireCrypto.randomDigits(4));
            order.addProperty("product_id", Exchanges.optString(product, "product_id"));
            order.addProperty("package_id", packageId);
            order.addProperty("pay_url", "");
            JsonObject kept = order.deepCopy();
            kept.addProperty("account_id", accountId);
            kept.addProperty("status", ServerConstants.PAY_STATUS_PENDING);
            orders.put(Exchanges.optString(order, "order_id"), kept);
            JsonObject body = Exchanges.envelope("error_code", ServerConstants.RECHARGE_OK, "ok");
            body.add("data", order);
            return body;
        }
        return Exchanges.envelope("error_code", ServerConstants.RECHARGE_UNKNOWN_PACKAGE, "unknown package");
    }

    /** The data file with the overrides laid over it, and this account's entry as "account". */
    private JsonObject state(String accountId) {
        JsonObject state = data.object("cloudgame.json");
        for (Map.Entry<String, JsonElement> entry : overrides.entrySet()) {
            if (!entry.getKey().startsWith("account:")) {
                state.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        JsonObject all = state.has("accounts") ? state.getAsJsonObject("accounts") : new JsonObject();
        JsonObject account = overrides.has("account:" + accountId)
                ? overrides.getAsJsonObject("account:" + accountId).deepCopy()
                : all.has(accountId) ? all.getAsJsonObject(accountId) : new JsonObject();
        state.add("account", account);
        return state;
    }

    private String readySdkMsg(String accountId, String node, String sessionId) {
        JsonObject sdkMsg = new JsonObject();
        sdkMsg.addProperty("identiType", "ready");
        sdkMsg.addProperty("sessionId", sessionId);
        sdkMsg.addProperty("accountId", accountId);
        sdkMsg.addProperty("node", node);
        sdkMsg.addProperty("gameId", "standin-game");
        sdkMsg.addProperty("token", WireCrypto.randomToken(18));
        return sdkMsg.toString();
    }

    private static JsonObject cloud(int code, String msg) {
        return Exchanges.envelope("code", code, msg);
    }

    private static JsonObject withData(JsonObject body, JsonObject data) {
        body.add("data", data);
        return body;
    }

    private static JsonObject error(String errorCode, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", errorCode);
        body.addProperty("message", message);
        return body;
    }
}
