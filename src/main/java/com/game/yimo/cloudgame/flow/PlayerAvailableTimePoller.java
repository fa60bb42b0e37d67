/*
 * Keeps at most one player remaining-time query in flight while the poller is started, and
 * normally schedules the next query 60 seconds after each result or failure. Registering a
 * recharge order shortens the gap to 2 seconds, or triggers an immediate re-query when the order
 * arrives during a query. This lasts until a recharge grant carrying that order id appears or the
 * order's 30-second window expires. All state is touched only on the scheduler thread: a
 * generation counter invalidates stale callbacks across stop and start, and a per-query sequence
 * number rejects completions from anything but the current query. Pending order ids outlive stop,
 * so their windows restart on the next start.
 */
package com.game.yimo.cloudgame.flow;

import com.game.yimo.cloudgame.CloudGameGateway;
import com.game.yimo.cloudgame.model.CloudGameError;
import com.game.yimo.cloudgame.model.PlayerAvailableTime;
import com.game.yimo.cloudgame.model.PlayerTimeGrant;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 在 SDK 调度线程上维护一个生效中的玩家剩余时长查询。
 * <p>
 * 该轮询器仅在 {@link #start(Listener)} 至 {@link #stop()} 之间请求玩家时长。
 * 基础查询每 60 秒执行一次；登记充值订单后，在 30 秒确认窗口内每 2 秒查询一次，
 * 直到在时长权益中找到对应订单。
 * </p>
 */
public final class PlayerAvailableTimePoller {

    public static final long POLL_INTERVAL_MILLIS = 60_000L;
    public static final long RECHARGE_POLL_INTERVAL_MILLIS = 2_000L;
    public static final long RECHARGE_CONFIRMATION_WINDOW_MILLIS = 30_000L;

    public interface Listener {
        void onUpdated(PlayerAvailableTime availableTime);

        void onError(CloudGameError error);
    }

    private final CloudGameGateway gateway;
    private final TaskScheduler scheduler;
    /**
     * Insertion-ordered ids still waiting for a matching grant. Stop keeps them; only shutdown or
     * clearRechargeConfirmations empties the whole set.
     */
    private final Set<String> pendingRechargeOrderIds = new LinkedHashSet<>();
    /**
     * One window timer per pending order; there are entries only for orders registered while
     * running or reactivated on start.
     */
    private final Map<String, TaskScheduler.Cancellable> rechargeTimeouts = new LinkedHashMap<>();

    private TaskScheduler.Cancellable scheduledPoll = TaskScheduler.Cancellable.NONE;
    private CloudGameGateway.RequestHandle currentRequest = CloudGameGateway.RequestHandle.NONE;
    private Listener listener;
    private boolean running;
    private boolean shutDown;
    private long generation;
    /**
     * Query ids start at 1 because activeRequestSequence uses 0 to mean no query in flight.
     */
    private long requestSequence;
    private long activeRequestSequence;
    /**
     * Set when an order is registered mid-query, so that query's completion triggers an immediate
     * follow-up instead of waiting two seconds.
     */
    private boolean rechargeRefreshPending;

    public PlayerAvailableTimePoller(CloudGameGateway gateway, TaskScheduler scheduler) {
        if (gateway == null) {
            throw new IllegalArgumentException("gateway is required");
        }
        if (scheduler == null) {
            throw new IllegalArgumentException("scheduler is required");
        }
        this.gateway = gateway;
        this.scheduler = scheduler;
    }

    /** 在 Android Main Looper 上创建轮询器。 */
    public PlayerAvailableTimePoller(CloudGameGateway gateway) {
        this(gateway, new HandlerTaskScheduler());
    }

    /** 开始轮询，并立即执行一次查询。 */
    public void start(Listener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is required");
        }
        scheduler.execute(() -> startOnScheduler(listener));
    }

    /** 停止当前监听器，并使后续网关和调度回调无效。 */
    public void stop() {
        scheduler.execute(this::stopCurrentFlow);
    }

    /** 永久停止该轮询器。 */
    public void shutdown() {
        scheduler.execute(() -> {
            if (shutDown) {
                return;
            }
            shutDown = true;
            stopCurrentFlow();
            clearRechargeConfirmationState();
        });
    }

    /** 登记一笔充值订单，在确认窗口内加快查询以匹配对应权益。 */
    public void requestRechargeConfirmation(String orderId) {
        // Blank ids are rejected on the caller's thread and surrounding whitespace is removed, so
        // " A1 " is matched against a grant source id of "A1".
        String trimmedOrderId = requireOrderId(orderId);
        scheduler.execute(() -> requestRechargeConfirmationOnScheduler(trimmedOrderId));
    }

    /** 取消所有充值确认窗口，恢复常规轮询间隔。 */
    public void clearRechargeConfirmations() {
        scheduler.execute(this::clearRechargeConfirmationsOnScheduler);
    }

    private void startOnScheduler(Listener newListener) {
        if (shutDown) {
            newListener.onError(CloudGameError.configuration("玩家剩余时长轮询已关闭", null));
            return;
        }
        stopCurrentFlow();
        running = true;
        listener = newListener;
        // stopCurrentFlow above paused all windows, so each pending order gets a fresh 30-second
        // window tied to the new generation.
        activateRechargeConfirmationTimeouts(generation);
        queryNow(generation);
    }

    private void queryNow(long requestGeneration) {
        // Returns while a query is in flight, so a forced refresh never overlaps an outstanding
        // request.
        if (!isActive(requestGeneration) || activeRequestSequence != 0L) {
            return;
        }
        long requestId = ++requestSequence;
        activeRequestSequence = requestId;

        CloudGameGateway.RequestHandle handle;
        try {
            handle = gateway.queryAvailableTime(
                    new CloudGameGateway.Callback<PlayerAvailableTime>() {
                        @Override
                        public void onSuccess(PlayerAvailableTime value) {
                            scheduler.execute(() -> completeSuccess(requestGeneration, requestId, value));
                        }

                        @Override
                        public void onFailure(CloudGameError error) {
                            scheduler.execute(() -> completeFailure(requestGeneration, requestId, error));
                        }
                    });
        } catch (RuntimeException e) {
            // A synchronous gateway exception is reported as a network error, and polling then
            // continues on its schedule instead of stopping.
            completeFailure(requestGeneration, requestId, CloudGameError.network(e.getMessage(), e));
            return;
        }
        // If the callback completed synchronously, activeRequestSequence is already 0 here and the
        // returned handle is canceled.
        installRequestHandle(requestGeneration, requestId, handle);
    }

    private void completeSuccess(long requestGeneration, long requestId, PlayerAvailableTime value) {
        if (!isCurrentRequest(requestGeneration, requestId)) {
            return;
        }
        // Clearing the in-flight marker first lets continuePolling proceed, since it refuses to
        // schedule while a query is active.
        clearCompletedRequest();
        if (value == null) {
            notifyFailureAndSchedule(requestGeneration,
                    CloudGameError.protocol("玩家剩余时长响应为空", null));
            return;
        }

        // Matching runs before continuePolling reads the pending set, so confirming the last order
        // falls back to the 60-second interval.
        matchRechargeConfirmations(value);
        Listener current = listener;
        if (current != null) {
            current.onUpdated(value);
        }
        // The listener may have stopped the poller inside onUpdated, so continuePolling re-checks
        // the generation before scheduling.
        continuePolling(requestGeneration);
    }

    private void completeFailure(long requestGeneration, long requestId, CloudGameError error) {
        if (!isCurrentRequest(requestGeneration, requestId)) {
            return;
        }
        clearCompletedRequest();
        notifyFailureAndSchedule(requestGeneration,
                error == null ? CloudGameError.protocol("玩家剩余时长查询发生未知错误", null) : error);
    }

    private void notifyFailureAndSchedule(long requestGeneration, CloudGameError error) {
        Listener current = listener;
        if (current != null) {
            current.onError(error);
        }
        continuePolling(requestGeneration);
    }

    private void continuePolling(long requestGeneration) {
        if (!isActive(requestGeneration) || activeRequestSequence != 0L) {
            return;
        }
        // With one pending order and a completed query that lacked its grant, the next query runs
        // 2 seconds later, or at once if any order was registered while that query was in flight.
        // With no pending orders, it runs after 60 seconds.
        if (!pendingRechargeOrderIds.isEmpty()) {
            if (rechargeRefreshPending) {
                rechargeRefreshPending = false;
                cancelScheduledPoll();
                queryNow(requestGeneration);
                return;
            }
            scheduleNext(requestGeneration, RECHARGE_POLL_INTERVAL_MILLIS);
            return;
        }
        // With no pending orders there is nothing to hurry, so a leftover refresh flag is dropped.
        rechargeRefreshPending = false;
        scheduleNext(requestGeneration, POLL_INTERVAL_MILLIS);
    }

    private void scheduleNext(long requestGeneration, long delayMillis) {
        cancelScheduledPoll();
        scheduledPoll = scheduler.schedule(() -> {
            scheduledPoll = TaskScheduler.Cancellable.NONE;
            queryNow(requestGeneration);
        }, delayMillis);
    }

    private void requestRechargeConfirmationOnScheduler(String orderId) {
        // Shutdown is tested first, so a closed poller records nothing. A duplicate id is ignored
        // without extending its window, and an id registered while stopped is kept and its window
        // starts on the next start.
        if (shutDown || !pendingRechargeOrderIds.add(orderId) || !running) {
            return;
        }
        long requestGeneration = generation;
        scheduleRechargeConfirmationTimeout(requestGeneration, orderId);
        if (activeRequestSequence != 0L) {
            rechargeRefreshPending = true;
            return;
        }
        // With no query in flight, the pending delayed poll is replaced by an immediate query.
        cancelScheduledPoll();
        queryNow(requestGeneration);
    }

    private void activateRechargeConfirmationTimeouts(long requestGeneration) {
        for (String orderId : pendingRechargeOrderIds) {
            scheduleRechargeConfirmationTimeout(requestGeneration, orderId);
        }
    }

    private void scheduleRechargeConfirmationTimeout(long requestGeneration, String orderId) {
        rechargeTimeouts.put(orderId,
                scheduler.schedule(() -> expireRechargeConfirmation(requestGeneration, orderId),
                        RECHARGE_CONFIRMATION_WINDOW_MILLIS));
    }

    private void matchRechargeConfirmations(PlayerAvailableTime value) {
        if (pendingRechargeOrderIds.isEmpty()) {
            return;
        }
        // Only grants whose source is "RECHARGE" count, and a grant confirms an order only when
        // its source id equals the trimmed order id exactly.
        for (PlayerTimeGrant grant : value.getGrants()) {
            if (grant == null || !"RECHARGE".equals(grant.getSource())) {
                continue;
            }
            if (pendingRechargeOrderIds.remove(grant.getSourceId())) {
                cancelRechargeTimeout(grant.getSourceId());
            }
        }
        if (pendingRechargeOrderIds.isEmpty()) {
            rechargeRefreshPending = false;
        }
    }

    private void expireRechargeConfirmation(long requestGeneration, String orderId) {
        // Windows scheduled before a stop or restart carry an old generation and do nothing.
        if (!isActive(requestGeneration)) {
            return;
        }
        rechargeTimeouts.remove(orderId);
        // The interval changes only when the expired order was still pending and was the last one;
        // any other pending orders keep the 2-second cadence.
        if (!pendingRechargeOrderIds.remove(orderId) || !pendingRechargeOrderIds.isEmpty()) {
            return;
        }
        rechargeRefreshPending = false;
        // If a query is in flight, its completion sees the empty set and chooses 60 seconds
        // itself.
        if (activeRequestSequence == 0L) {
            cancelScheduledPoll();
            scheduleNext(requestGeneration, POLL_INTERVAL_MILLIS);
        }
    }

    private void clearRechargeConfirmationsOnScheduler() {
        // With nothing pending, no reschedule happens, so an ordinary 60-second countdown is not
        // restarted.
        if (pendingRechargeOrderIds.isEmpty() && rechargeTimeouts.isEmpty() && !rechargeRefreshPending) {
            return;
        }
        clearRechargeConfirmationState();
        // While stopped, clearing state is enough because the next start queries immediately.
        if (running && !shutDown && activeRequestSequence == 0L) {
            cancelScheduledPoll();
            scheduleNext(generation, POLL_INTERVAL_MILLIS);
        }
    }

    private void clearRechargeConfirmationState() {
        pendingRechargeOrderIds.clear();
        pauseRechargeConfirmations();
    }

    /**
     * Unlike clearRechargeConfirmationState, this keeps the pending ids, which is how stop
     * preserves orders for the next start.
     */
    private void pauseRechargeConfirmations() {
        for (TaskScheduler.Cancellable timeout : rechargeTimeouts.values()) {
            timeout.cancel();
        }
        rechargeTimeouts.clear();
        rechargeRefreshPending = false;
    }

    private void cancelRechargeTimeout(String orderId) {
        TaskScheduler.Cancellable timeout = rechargeTimeouts.remove(orderId);
        if (timeout != null) {
            timeout.cancel();
        }
    }

    private void cancelScheduledPoll() {
        scheduledPoll.cancel();
        scheduledPoll = TaskScheduler.Cancellable.NONE;
    }

    private void clearCompletedRequest() {
        activeRequestSequence = 0L;
        currentRequest = CloudGameGateway.RequestHandle.NONE;
    }

    private void installRequestHandle(long requestGeneration,
                                      long requestId,
                                      CloudGameGateway.RequestHandle handle) {
        if (handle == null) {
            handle = CloudGameGateway.RequestHandle.NONE;
        }
        if (isCurrentRequest(requestGeneration, requestId)) {
            currentRequest = handle;
        } else {
            handle.cancel();
        }
    }

    private void stopCurrentFlow() {
        // Invalidates callbacks and timers from the current run; the listener is dropped without
        // being told.
        generation++;
        running = false;
        cancelScheduledPoll();
        currentRequest.cancel();
        currentRequest = CloudGameGateway.RequestHandle.NONE;
        // Reset so the next start can query at once, even if the old request never completes.
        activeRequestSequence = 0L;
        listener = null;
        pauseRechargeConfirmations();
    }

    private boolean isCurrentRequest(long requestGeneration, long requestId) {
        return isActive(requestGeneration) && activeRequestSequence == requestId;
    }

    private boolean isActive(long requestGeneration) {
        // Both checks are needed: running covers a stop, and the generation covers a stop followed
        // by a new start.
        return !shutDown && running && generation == requestGeneration;
    }

    private static String requireOrderId(String orderId) {
        if (orderId == null || orderId.trim().isEmpty()) {
            throw new IllegalArgumentException("orderId is required");
        }
        return orderId.trim();
    }
}
