/*
 * Drives one cloud-game entry attempt at a time. A dispatch request returns either a ready SDK
 * message or a queue ticket, and a queued result is polled every two seconds until the queue
 * reports it is no longer waiting. Public methods only post work to the scheduler, so every field
 * except the volatile state is read and written on that one thread. Each callback and scheduled
 * task captures a generation counter, which is bumped whenever a flow is stopped or replaced, so
 * results from an older flow are dropped. The listener is detached before any terminal callback,
 * so each flow reports at most one ready or error.
 */
package com.game.yimo.cloudgame.flow;

import com.game.yimo.cloudgame.CloudGameGateway;
import com.game.yimo.cloudgame.model.CloudGameDispatchRequest;
import com.game.yimo.cloudgame.model.CloudGameError;
import com.game.yimo.cloudgame.model.DispatchOutcome;
import com.game.yimo.cloudgame.model.QueueStatus;
import com.game.yimo.cloudgame.model.QueueTicket;

/**
 * 编排云游戏调度、排队和轮询。
 * <p>
 * 它通过 {@link CloudGameGateway} 处理调度与排队查询，并通过注入的
 * {@link TaskScheduler} 管理轮询时机。
 * </p>
 */
public final class GameDispatchCoordinator {

    /** 再次查询排队状态前等待的时间。 */
    public static final long QUEUE_POLL_INTERVAL_MILLIS = 2_000L;

    /** 分发协调器暴露的外部状态。 */
    public enum State {
        IDLE,
        DISPATCHING,
        QUEUEING,
        READY,
        FAILED,
        CANCELED
    }

    /** 接收进入游戏流程的终态或中间状态。 */
    public interface Listener {
        void onWaiting(int seatNo, int queueSize);

        void onReady(String sdkMessage);

        void onError(CloudGameError error);
    }

    private final CloudGameGateway gateway;
    private final TaskScheduler scheduler;

    private Listener listener;
    /**
     * Handle of the gateway call in flight, or NONE when nothing is pending, so it can be canceled
     * without a null check.
     */
    private CloudGameGateway.RequestHandle currentRequest = CloudGameGateway.RequestHandle.NONE;
    private TaskScheduler.Cancellable scheduledPoll = TaskScheduler.Cancellable.NONE;
    private QueueTicket queueTicket;
    /**
     * Volatile because getState may be called from any thread, while only the scheduler thread
     * writes it.
     */
    private volatile State state = State.IDLE;
    /**
     * Incremented by stopCurrentFlow; a callback whose captured value differs belongs to a flow
     * that was reset, canceled or replaced.
     */
    private long generation;
    private boolean shutDown;

    public GameDispatchCoordinator(CloudGameGateway gateway, TaskScheduler scheduler) {
        if (gateway == null) {
            throw new IllegalArgumentException("gateway is required");
        }
        if (scheduler == null) {
            throw new IllegalArgumentException("scheduler is required");
        }
        this.gateway = gateway;
        this.scheduler = scheduler;
    }

    /** 使用运行在 Android Main Looper 上的调度器创建协调器。 */
    public GameDispatchCoordinator(CloudGameGateway gateway) {
        this(gateway, new HandlerTaskScheduler());
    }

    /** 开始一次调度。所有状态变更都发生在调度器线程上。 */
    public void start(CloudGameDispatchRequest request, Listener listener) {
        if (request == null) {
            throw new IllegalArgumentException("request is required");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is required");
        }
        // Arguments are checked on the caller's thread, so a null fails immediately instead of
        // inside the scheduler.
        scheduler.execute(() -> startOnScheduler(request, listener));
    }

    /** 取消当前流程,但不通知监听器或取消已入队的游戏。 */
    public void reset() {
        // Passing false leaves any server-side queue position in place, and the listener is
        // dropped without a callback.
        scheduler.execute(() -> stopCurrentFlow(false, State.IDLE));
    }

    /** 取消调度或轮询,并尽力取消认证侧排队状态。 */
    public void cancel() {
        scheduler.execute(() -> stopCurrentFlow(true, State.CANCELED));
    }

    /** 永久关闭协调器;安全关闭不会通知当前监听器。 */
    public void shutdown() {
        scheduler.execute(() -> {
            // Repeated shutdown calls do nothing; later start calls report a configuration error
            // instead of dispatching.
            if (shutDown) {
                return;
            }
            shutDown = true;
            stopCurrentFlow(true, State.CANCELED);
        });
    }

    /** 返回当前状态。 */
    public State getState() {
        return state;
    }

    private void startOnScheduler(CloudGameDispatchRequest request, Listener listener) {
        if (shutDown) {
            listener.onError(CloudGameError.configuration("云游戏调度流程已关闭", null));
            return;
        }

        // Stops any earlier flow first, including a best-effort remote queue cancel, and that
        // flow's listener hears nothing further; the increment inside gives this flow a fresh
        // generation.
        stopCurrentFlow(true, State.IDLE);
        long requestGeneration = generation;
        this.listener = listener;
        state = State.DISPATCHING;

        CloudGameGateway.RequestHandle handle;
        try {
            handle = gateway.dispatch(request, new CloudGameGateway.Callback<DispatchOutcome>() {
                @Override
                public void onSuccess(DispatchOutcome outcome) {
                    // Gateway callbacks may arrive on any thread, so they hop back onto the
                    // scheduler. With the handler scheduler, a callback already on the main looper
                    // runs inline, possibly before dispatch returns.
                    scheduler.execute(() -> handleDispatchOutcome(requestGeneration, outcome));
                }

                @Override
                public void onFailure(CloudGameError error) {
                    scheduler.execute(() -> fail(requestGeneration, error));
                }
            });
        } catch (RuntimeException e) {
            // 网关同步抛出的异常按网络错误处理。
            fail(requestGeneration, CloudGameError.network(e.getMessage(), e));
            return;
        }
        // Stored only if the flow is still dispatching. A synchronous success or failure has
        // already moved the state on, so the handle is canceled instead.
        installRequestHandle(requestGeneration, State.DISPATCHING, handle);
    }

    private void handleDispatchOutcome(long requestGeneration, DispatchOutcome outcome) {
        if (!isActive(requestGeneration, State.DISPATCHING)) {
            return;
        }
        // The call has completed, so its handle is dropped before any branch can stop or fail the
        // flow.
        currentRequest = CloudGameGateway.RequestHandle.NONE;

        if (outcome == null) {
            fail(requestGeneration, CloudGameError.protocol("调度响应为空", null));
            return;
        }
        if (!outcome.isQueued()) {
            ready(requestGeneration, outcome.getSdkMsg());
            return;
        }

        // The ticket is stored before switching to QUEUEING because stopCurrentFlow and fail look
        // for a ticket only in that state and can then cancel it remotely.
        queueTicket = outcome.getQueueTicket();
        state = State.QUEUEING;
        Listener l = listener;
        if (l != null) {
            l.onWaiting(outcome.getSeatNo(), outcome.getQueueSize());
        }

        // The listener may have called cancel, reset or start from inside onWaiting, which runs
        // inline on the scheduler thread, so polling is scheduled only if this flow survived.
        if (isActive(requestGeneration, State.QUEUEING)) {
            schedulePoll(requestGeneration);
        }
    }

    private void schedulePoll(long requestGeneration) {
        // Keeps at most one pending poll. The task clears its own field before running, so a later
        // cancel does not target a task that already ran.
        scheduledPoll.cancel();
        scheduledPoll = scheduler.schedule(() -> {
            scheduledPoll = TaskScheduler.Cancellable.NONE;
            pollQueue(requestGeneration);
        }, QUEUE_POLL_INTERVAL_MILLIS);
    }

    private void pollQueue(long requestGeneration) {
        // Drops polls whose flow was stopped or replaced while the two-second delay was running.
        if (!isActive(requestGeneration, State.QUEUEING) || queueTicket == null) {
            return;
        }
        QueueTicket ticket = queueTicket;

        CloudGameGateway.RequestHandle handle;
        try {
            handle = gateway.queryQueue(ticket, new CloudGameGateway.Callback<QueueStatus>() {
                @Override
                public void onSuccess(QueueStatus status) {
                    scheduler.execute(() -> handleQueueStatus(requestGeneration, status));
                }

                @Override
                public void onFailure(CloudGameError error) {
                    scheduler.execute(() -> fail(requestGeneration, error));
                }
            });
        } catch (RuntimeException e) {
            fail(requestGeneration, CloudGameError.network(e.getMessage(), e));
            return;
        }
        installRequestHandle(requestGeneration, State.QUEUEING, handle);
    }

    private void handleQueueStatus(long requestGeneration, QueueStatus status) {
        if (!isActive(requestGeneration, State.QUEUEING)) {
            return;
        }
        currentRequest = CloudGameGateway.RequestHandle.NONE;

        if (status == null) {
            fail(requestGeneration, CloudGameError.protocol("排队响应为空", null));
            return;
        }
        // Any status that is no longer waiting counts as admission, and its SDK message is
        // delivered as ready.
        if (!status.isWaiting()) {
            ready(requestGeneration, status.getSdkMsg());
            return;
        }

        Listener l = listener;
        if (l != null) {
            l.onWaiting(status.getSeatNo(), status.getQueueSize());
        }
        if (isActive(requestGeneration, State.QUEUEING)) {
            schedulePoll(requestGeneration);
        }
    }

    private void ready(long requestGeneration, String sdkMessage) {
        // Only the generation is checked because both callers have already verified the expected
        // state.
        if (generation != requestGeneration) {
            return;
        }
        scheduledPoll.cancel();
        scheduledPoll = TaskScheduler.Cancellable.NONE;
        currentRequest = CloudGameGateway.RequestHandle.NONE;
        queueTicket = null;
        state = State.READY;

        Listener l = listener;
        // Cleared before the callback, so a start or cancel issued from onReady neither reuses nor
        // re-notifies this listener.
        listener = null;
        if (l != null) {
            l.onReady(sdkMessage);
        }
    }

    private void fail(long requestGeneration, CloudGameError error) {
        // Failures after reset, cancel or shutdown are swallowed, since those paths have already
        // detached the listener and chosen their own final state.
        if (generation != requestGeneration || state == State.CANCELED || state == State.IDLE) {
            return;
        }
        // Read before the state becomes FAILED. A failure while queueing also releases the
        // server-side queue position; a failure during dispatch has no ticket to release.
        QueueTicket activeTicket = state == State.QUEUEING ? queueTicket : null;

        scheduledPoll.cancel();
        scheduledPoll = TaskScheduler.Cancellable.NONE;
        currentRequest = CloudGameGateway.RequestHandle.NONE;
        queueTicket = null;
        state = State.FAILED;

        Listener l = listener;
        listener = null;
        if (activeTicket != null) {
            bestEffortCancel(activeTicket);
        }
        if (l != null) {
            // A null error is replaced by a protocol error, so onError never receives null.
            l.onError(error == null ? CloudGameError.protocol("云游戏流程发生未知错误", null) : error);
        }
    }

    private void stopCurrentFlow(boolean cancelQueue, State nextState) {
        // Captured before the state is overwritten, since only a flow that is still queueing holds
        // a ticket worth canceling.
        QueueTicket activeTicket = state == State.QUEUEING ? queueTicket : null;
        // Invalidates every callback and delayed poll already posted for the old flow, including
        // those that cannot be canceled.
        generation++;
        scheduledPoll.cancel();
        scheduledPoll = TaskScheduler.Cancellable.NONE;
        currentRequest.cancel();
        currentRequest = CloudGameGateway.RequestHandle.NONE;
        queueTicket = null;
        listener = null;
        state = nextState;

        if (cancelQueue && activeTicket != null) {
            bestEffortCancel(activeTicket);
        }
    }

    private void bestEffortCancel(QueueTicket ticket) {
        // 远程取消属于尽力而为，因此回调结果被有意忽略。
        try {
            gateway.cancelQueue(ticket, new CloudGameGateway.Callback<Void>() {
                @Override
                public void onSuccess(Void value) {
                    // Ignore best-effort cancellation result.
                }

                @Override
                public void onFailure(CloudGameError error) {
                    // Ignore best-effort cancellation failure.
                }
            });
        } catch (RuntimeException ignored) {
            // A best-effort cancellation must not turn the already-chosen local cancel into a crash.
        }
    }

    private void installRequestHandle(long requestGeneration,
                                      State expectedState,
                                      CloudGameGateway.RequestHandle handle) {
        // A gateway that returns null is treated as having nothing to cancel.
        if (handle == null) {
            handle = CloudGameGateway.RequestHandle.NONE;
        }
        if (isActive(requestGeneration, expectedState)) {
            currentRequest = handle;
        } else {
            // 回调已同步完成或流程已变更时，释放不再需要的句柄。
            handle.cancel();
        }
    }

    private boolean isActive(long requestGeneration, State expectedState) {
        // Shutdown also stops a flow whose generation and state would otherwise still match.
        return !shutDown && generation == requestGeneration && state == expectedState;
    }
}
