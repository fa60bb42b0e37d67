/*
 * Runs the login lifecycle of a game client against an SDK reached through SdkGateway. That
 * lifecycle covers SDK init, explicit and automatic login, login-ticket refresh for a cloud-game
 * session, interactive re-login and logout. Apart from the volatile init flag, the mutable fields
 * are read and written under m_AuthLock: entry points decide the next state and capture the
 * listener inside the lock, then call the SDK and post listener notifications through UiScheduler
 * outside it. SDK results are reported back through the onInit*, onLogin* and onLogout* methods.
 * They are matched to the current LoginAttempt by login and host generation numbers, so callbacks
 * belonging to cancelled attempts are dropped or absorbed. Package code can hold lock() and use
 * the *Locked gate methods to decide whether forwarded calls may run.
 */
package com.game.yimo.fpx;

import android.app.Activity;
import android.util.Log;

import com.game.yimo.utils.ErrorCodeMessageFormatter;
import com.game.yimo.xsdk.FPXAuthSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one authentication state machine; its state lives in m_Store, and ticket refresh
 * bookkeeping lives in m_Refresh.
 */
public final class FPXAuthController {
    private static final String TAG = "MyFPXSDK";
    /**
     * Minimum spacing between two SDK login calls, enforced by calculateSdkLoginRetryDelayMS for
     * both explicit logins and ticket refreshes.
     */
    static final long SDK_LOGIN_RETRY_COOLDOWN_MS = 2100L;

    /**
     * A stored session counts as fresh only within this window when passed to isFresh; it is
     * public and mutable, so changes apply to every later freshness check.
     */
    public static long s_MaxLoginTimeoutMS = 260000; // 登入超时判断
    /**
     * How long a started SDK login may wait for onLoginSucceeded or onLoginFailed before
     * onSdkLoginCallbackTimedOut fails it as transient.
     */
    public static long s_SdkLoginCallbackTimeoutMS = 180000;
    /**
     * How long a requested SDK logout may wait for onLogoutCompleted before
     * onSdkLogoutCallbackTimedOut completes it as a failure.
     */
    public static long s_SdkLogoutCallbackTimeoutMS = 60000;
    /**
     * Grace period after an account-switch logout was absorbed during an in-flight login; if no
     * login callback arrives by then, the logout is applied after all.
     */
    public static long s_ConsumedSwitchLogoutTimeoutMS = 8000;

    /**
     * Action codes chosen under the lock in requestLogin or continueExplicitLoginIfPossible and
     * carried out later by performAuthAction outside the lock.
     */
    private static final int AUTH_ACTION_NONE = 0;
    private static final int AUTH_ACTION_INIT = 1;
    private static final int AUTH_ACTION_LOGIN = 2;

    /**
     * Guards every field below except m_IsFPSDKInitSuccess; SDK calls and listener callbacks are
     * made after releasing it.
     */
    private final Object m_AuthLock = new Object();
    private final AuthStateStore m_Store = new AuthStateStore();
    private final TicketRefreshCoordinator m_Refresh = new TicketRefreshCoordinator();
    private final SdkGateway m_Sdk;
    private final UiScheduler m_Ui;
    private final Clock m_Clock;
    /**
     * Volatile because isSdkInitSuccess reads it without the lock, and
     * onInitSucceeded/onInitFailed write it before taking the lock.
     */
    private volatile boolean m_IsFPSDKInitSuccess = false;
    private Activity m_Activity = null;
    private boolean m_HostResumed = false;
    /**
     * Incremented on each onHostCreated; a LoginAttempt records the value it started under, so
     * isCurrentLoginRequestLocked rejects attempts from an earlier host.
     */
    private long m_HostGeneration = 0;
    /**
     * Latches true on the first onSdkInitInvoked and is never reset here, so requestLogin
     * schedules AUTH_ACTION_INIT at most once.
     */
    private boolean m_SdkInitInvoked = false;
    private AuthListener m_AuthListener = null;
    /**
     * Must be attached before any lifecycle, login or logout method runs, since those dereference
     * it without a null check.
     */
    private CloudPipeSession m_PipeSession;
    /**
     * The single pending or running login; null means no attempt, and most login paths refuse to
     * start while it is set.
     */
    private LoginAttempt m_Attempt;
    private long m_LoginGenerationCounter = 0;
    /**
     * Set when an attempt is abandoned while its SDK login call was in flight, so the next login
     * result is swallowed once instead of being applied.
     */
    private boolean m_DiscardNextLoginCallback = false;
    /**
     * True only while an SDK logout requested by this controller is awaiting onLogoutCompleted; it
     * blocks new logins and duplicate logouts.
     */
    private boolean m_LogoutRequested = false;
    /**
     * Each armed logout timeout captures the value current when armed; a later arm makes earlier
     * timeouts return without effect.
     */
    private long m_LogoutGenerationCounter = 0;
    private long m_LastSdkLogoutCallAtMS = -1;
    /**
     * Marks that the current logout is the first half of requestInteractiveLogin;
     * cancelAttemptLocked clears it.
     */
    private boolean m_InteractiveLoginIntent = false;
    /**
     * Whether the SDK may still hold a logged-in account; requestLogout calls the SDK only when
     * this is true.
     */
    private boolean m_SdkLoginMayBeActive = false;
    /**
     * Time of the last SDK login call, or -1 if none; feeds the login cooldown and the login
     * callback timeout.
     */
    private long m_LastSdkLoginCallAtMS = -1;
    /**
     * Start of the grace period set by armConsumedSwitchLogoutTimeoutLocked.
     */
    private long m_ConsumedSwitchLogoutAtMS = -1;

    /**
     * Collaborators are injected so SDK calls, thread posting and time can be supplied from
     * outside; m_PipeSession is set separately through attachPipeSession.
     */
    public FPXAuthController(SdkGateway sdk, UiScheduler ui, Clock clock) {
        m_Sdk = sdk;
        m_Ui = ui;
        m_Clock = clock;
    }

    void attachPipeSession(CloudPipeSession pipeSession) {
        m_PipeSession = pipeSession;
    }

    // ==============================================================
    // 生命周期

    public void onHostCreated(Activity activity) {
        Log.d(TAG, "onHostCreated");
        // A new host discards everything tied to the previous one: the pipe session, any attempt,
        // pending refreshes, identity and the listener.
        synchronized (m_AuthLock) {
            m_PipeSession.resetForHost("host-created");
            cancelAttemptLocked();
            m_DiscardNextLoginCallback = false;
            m_LogoutRequested = false;
            m_Activity = activity;
            // Bumping the generation makes any LoginAttempt still referenced by a queued callback
            // stale for isCurrentLoginRequestLocked.
            m_HostGeneration += 1;
            m_HostResumed = false;
            m_AuthListener = null;
            m_Store.clearSession();
            m_Store.clearIdentity();
            m_Refresh.abort();
            AuthState idleState = m_Store.idleState(m_IsFPSDKInitSuccess);
            // When idleState reports BROKEN, no transition is made here, so the stored state and
            // its message stay as they were.
            if (idleState != AuthState.BROKEN) {
                m_Store.transition(idleState, null, "host-created");
            }
        }
    }

    public void onHostResumed() {
        boolean continueLogin;
        long refreshGeneration;

        synchronized (m_AuthLock) {
            // Resumed counts only while an activity is bound, so a resume after unbindHost leaves
            // the host unusable for logins.
            m_HostResumed = m_Activity != null;
            // Both decisions are taken under the lock and acted on afterwards, because the
            // continuation and refresh start take the lock themselves.
            continueLogin =
                    isCurrentLoginRequestLocked() && m_Attempt.continuationPending && m_IsFPSDKInitSuccess;
            // -1 means there is no refresh to start; a refresh deferred by startLoginTicketRefresh
            // while the host was paused is rescheduled here.
            refreshGeneration =
                    m_HostResumed && m_Refresh.isWaitingToStart(m_Attempt != null)
                            ? m_Refresh.generation()
                            : -1;
        }

        if (continueLogin) {
            continueExplicitLoginIfPossible();
        }
        if (refreshGeneration >= 0) {
            scheduleLoginTicketRefreshStart(refreshGeneration);
        }
    }

    public void onHostPaused() {
        synchronized (m_AuthLock) {
            m_HostResumed = false;
        }
    }

    public void unbindHost(Activity activity) {
        synchronized (m_AuthLock) {
            // Only the bound instance is cleared, so a late unbind from a replaced activity cannot
            // detach the newer host.
            if (m_Activity == activity) {
                m_Activity = null;
                m_HostResumed = false;
            }
        }
    }

    public boolean isHostBound(Activity activity) {
        synchronized (m_AuthLock) {
            return m_Activity != null && m_Activity == activity;
        }
    }

    public boolean hasSdkInitBeenInvoked() {
        synchronized (m_AuthLock) {
            return m_SdkInitInvoked;
        }
    }

    public void onSdkInitInvoked() {
        AuthListener listener;
        synchronized (m_AuthLock) {
            // Idempotent: repeated calls neither re-dispatch onSdkInitInvoked nor change state.
            if (m_SdkInitInvoked) {
                return;
            }
            m_SdkInitInvoked = true;
            listener = m_AuthListener;
        }
        dispatchSdkInitInvoked(listener);
    }

    public boolean isSdkInitSuccess() {
        // Read without the lock; the volatile field gives an up-to-date value even while another
        // thread holds the lock.
        return m_IsFPSDKInitSuccess;
    }

    // ==============================================================
    // 身份和登入票据

    public AuthState getAuthState() {
        synchronized (m_AuthLock) {
            return m_Store.state();
        }
    }

    public String getAuthMessage() {
        synchronized (m_AuthLock) {
            return m_Store.message();
        }
    }

    public boolean isAuthenticated() {
        return getAuthState() == AuthState.AUTHENTICATED;
    }

    public boolean hasAuthenticatedIdentity() {
        synchronized (m_AuthLock) {
            return m_Store.hasIdentity();
        }
    }

    public boolean isReauthenticationRequired() {
        synchronized (m_AuthLock) {
            return m_Store.state() == AuthState.REAUTHENTICATION_REQUIRED;
        }
    }

    public boolean hasFreshLoginSession() {
        synchronized (m_AuthLock) {
            FPXAuthSession session = m_Store.session();
            // Fresh means a session exists and isFresh accepts it against the current clock and
            // s_MaxLoginTimeoutMS; the auth state is not checked here.
            return session != null && session.isFresh(m_Clock.nowMS(), s_MaxLoginTimeoutMS);
        }
    }

    public String getFreshTicketForCloudGameSession() {
        synchronized (m_AuthLock) {
            FPXAuthSession session = m_Store.session();
            // The ticket is returned only when the state is AUTHENTICATED and the session is
            // fresh; otherwise null, which callers must treat as needing a refresh.
            if (m_Store.state() != AuthState.AUTHENTICATED
                    || session == null
                    || !session.isFresh(m_Clock.nowMS(), s_MaxLoginTimeoutMS)) {
                return null;
            }
            return session.getTicket();
        }
    }

    public String getChannelUid() {
        synchronized (m_AuthLock) {
            return m_Store.channelUid();
        }
    }

    public String getAccountId() {
        synchronized (m_AuthLock) {
            return m_Store.accountId();
        }
    }

    public FPXAuthSession claimFreshLoginSession(long generation) {
        synchronized (m_AuthLock) {
            // Claiming is delegated to m_PipeSession with the current session and freshness
            // window, all under the lock so the session cannot be replaced mid-claim.
            return m_PipeSession.claimForHandshake(
                    generation,
                    m_Store.session(),
                    m_Clock.nowMS(),
                    s_MaxLoginTimeoutMS);
        }
    }

    /**
     * These two mark the given session object directly without the lock, so a caller may pass a
     * session the store has already replaced.
     */
    public void markLoginSessionConsumed(FPXAuthSession session) {
        session.markConsumedAfterSend();
    }

    public void markLoginSessionInvalid(FPXAuthSession session) {
        session.markInvalid();
    }

    public boolean isLoginSessionSendInProgress(long generation) {
        synchronized (m_AuthLock) {
            return m_PipeSession.isSendInProgress(generation, m_Store.session());
        }
    }

    public void refreshLoginTicket(String channelUid, String accountId, LoginTicketRefreshListener listener) {
        // Refreshes always run on the UI thread; calls from other threads re-enter through
        // runOrPost and return at once.
        if (!m_Ui.isOnUiThread()) {
            m_Ui.runOrPost(() -> refreshLoginTicket(channelUid, accountId, listener));
            return;
        }

        // Both identity parts are normalized before comparison with the stored identity; an empty
        // result after normalization is rejected below.
        String uid = AuthStateStore.normalizeIdentity(channelUid);
        String acc = AuthStateStore.normalizeIdentity(accountId);
        boolean terminal = false;
        String immediateFailure = null;
        long generation = 0;

        synchronized (m_AuthLock) {
            // Checks run in order. Invalid identity, mismatch with the stored account, no host, or
            // a callback still to be discarded are terminal and force reauthentication. A broken
            // SDK only fails this refresh.
            if (uid.isEmpty() || acc.isEmpty()) {
                immediateFailure = "当前账号信息无效";
                terminal = true;
            } else if (!uid.equals(m_Store.channelUid()) || !acc.equals(m_Store.accountId())) {
                immediateFailure = "登录账号与调度账号不一致";
                terminal = true;
            } else if (m_Activity == null) {
                immediateFailure = "登录服务暂不可用";
                terminal = true;
            } else if (m_Store.state() == AuthState.BROKEN && !m_IsFPSDKInitSuccess) {
                immediateFailure = "FPSDK初始化失败，请完全退出并重启应用";
            } else if (m_DiscardNextLoginCallback) {
                immediateFailure = "上一次登录仍在处理中，请稍后重试";
                terminal = true;
            } else if (m_Refresh.isInFlight()) {
                if (!m_Refresh.matchesExpected(uid, acc)) {
                    immediateFailure = "其他账号正在刷新登录";
                } else {
                    m_Refresh.addListener(listener);
                    return;
                }
            } else {
                // Starts a new refresh generation; the actual SDK login is scheduled after the
                // lock is released.
                generation = m_Refresh.begin(uid, acc, listener);
            }
        }

        if (immediateFailure != null) {
            // requireReauthentication clears identity and session before the listener is told of
            // the failure.
            if (terminal) {
                requireReauthentication(immediateFailure);
            }
            dispatchLoginTicketRefreshFailure(listener, immediateFailure);
            return;
        }

        scheduleLoginTicketRefreshStart(generation);
    }

    public void refreshLoginTicketForForwardedSession(
            long generation,
            LoginTicketRefreshListener listener
    ) {
        if (!m_Ui.isOnUiThread()) {
            m_Ui.runOrPost(() -> refreshLoginTicketForForwardedSession(generation, listener));
            return;
        }

        // The identity comes from the pipe session only if the given generation is still the
        // current one; otherwise the forwarded session has ended and the refresh fails.
        String[] identity = m_PipeSession.boundIdentityIfCurrent(generation);
        if (identity == null) {
            dispatchLoginTicketRefreshFailure(listener, "云游戏会话已结束");
            return;
        }

        // Re-enters the normal refresh path, so all identity and host checks still apply.
        refreshLoginTicket(identity[0], identity[1], listener);
    }

    private void scheduleLoginTicketRefreshStart(long generation) {
        long delayMS;
        synchronized (m_AuthLock) {
            // Stale generations and duplicate schedules are ignored, so at most one start is
            // queued per refresh.
            if (!m_Refresh.isCurrent(generation) || m_Refresh.hasPendingStart()) {
                return;
            }
            // For example, if the last SDK login call was 500 ms ago the start is delayed 1600 ms;
            // with no previous call it is posted with zero delay.
            delayMS = calculateSdkLoginRetryDelayMS(m_Clock.nowMS(), m_LastSdkLoginCallAtMS);
            m_Refresh.setPendingStart(
                    m_Ui.postDelayed(() -> startLoginTicketRefresh(generation), delayMS)
            );
        }
        if (delayMS > 0) {
            Log.d(TAG, "Login ticket refresh deferred: delayMs=" + delayMS);
        }
    }

    private void startLoginTicketRefresh(long generation) {
        String failure = null;
        long delayMS = 0;
        synchronized (m_AuthLock) {
            if (!m_Refresh.isCurrent(generation)) {
                return;
            }
            // The pending start has fired, so it is cleared before any early return; otherwise
            // scheduleLoginTicketRefreshStart would refuse to queue it again.
            m_Refresh.setPendingStart(null);

            // A missing or paused host leaves the refresh in flight; onHostResumed may restart it
            // later.
            if (m_Activity == null || !m_HostResumed) {
                return;
            }
            // The account may have changed while the start was queued; the refresh is then failed
            // instead of logging in a different account.
            if (!m_Refresh.expectedChannelUid().equals(m_Store.channelUid())
                    || !m_Refresh.expectedAccountId().equals(m_Store.accountId())) {
                failure = "登录账号状态已变化，请重新登录";
            } else {
                delayMS = calculateSdkLoginRetryDelayMS(m_Clock.nowMS(), m_LastSdkLoginCallAtMS);
            }
        }

        if (failure != null) {
            finishLoginTicketRefreshFailure(generation, failure);
            return;
        }
        // Another login may have been made while this start waited, so the cooldown is checked
        // again and the start is re-queued if needed.
        if (delayMS > 0) {
            scheduleLoginTicketRefreshStart(generation);
            return;
        }
        // requestLogin(true) runs the SDK login in refresh mode; refusal means some guard, such as
        // an existing attempt or a logout, blocked it.
        if (!requestLogin(true)) {
            finishLoginTicketRefreshFailure(generation, "登录服务暂不可用");
        }
    }

    private void finishLoginTicketRefreshFailure(long generation, String message) {
        AuthState state;
        String stateMessage;
        List<LoginTicketRefreshListener> listeners;
        AuthListener listener;
        synchronized (m_AuthLock) {
            // Only the current refresh generation may fail; a late failure for an older one is
            // ignored.
            if (!m_Refresh.isCurrent(generation)) {
                return;
            }
            // If the SDK login is still running, its eventual result must be discarded, since the
            // attempt it belonged to is cancelled here.
            boolean waitingForExistingCallback = m_Attempt != null && m_Attempt.callInFlight;
            cancelAttemptLocked();
            if (waitingForExistingCallback) {
                m_DiscardNextLoginCallback = true;
            }
            m_Store.clearSession();
            m_Store.clearIdentity();
            state = AuthState.REAUTHENTICATION_REQUIRED;
            stateMessage = message;
            m_Store.transition(state, stateMessage, "ticket-refresh-failed");
            listeners = m_Refresh.takeListeners();
            listener = m_AuthListener;
        }

        // The state change is dispatched before the refresh listeners hear of the failure.
        dispatchAuthState(listener, state, stateMessage);
        dispatchLoginTicketRefreshFailure(listeners, message);
    }

    // ==============================================================
    // 登入

    public void requestLogin() {
        // Explicit login without ticket refresh or restore semantics; the boolean result is
        // dropped.
        requestLogin(false, false);
    }

    public boolean requestAutomaticLogin() {
        // Automatic restore is refused while SIGNED_OUT, so a user who logged out is not logged
        // back in silently.
        return requestLogin(false, true);
    }

    /** Logs out of the SDK first, then starts a fresh login once that logout completes. */
    public void requestInteractiveLogin() {
        // Runs on the UI thread only; off-thread calls are reposted.
        if (!m_Ui.isOnUiThread()) {
            m_Ui.runOrPost(this::requestInteractiveLogin);
            return;
        }

        AuthListener listener;
        String rejectReason = null;

        synchronized (m_AuthLock) {
            // A missing or paused host, or a broken SDK, is reported as reauthentication required.
            // An attempt, logout or login already in progress makes the call a silent no-op.
            if (m_Activity == null || !m_HostResumed) {
                rejectReason = "SDK宿主未就绪";
            } else if (m_Attempt != null
                    || m_LogoutRequested
                    || m_Store.state() == AuthState.INITIALIZING
                    || m_Store.state() == AuthState.LOGGING_IN) {
                return;
            } else if (!m_IsFPSDKInitSuccess) {
                rejectReason = "FPSDK初始化失败，请完全退出并重启应用";
            }

            if (rejectReason == null) {
                // Everything tied to the current account is torn down before the SDK logout
                // starts.
                m_PipeSession.quarantineAndDetach("interactive-login-requested");
                cancelAttemptLocked();
                m_Refresh.abort();
                m_DiscardNextLoginCallback = false;
                m_InteractiveLoginIntent = true;
                // The logout is marked as requested by this controller with the interactive flag
                // set, so onLogoutCompleted starts the new login instead of signing out.
                m_LogoutRequested = true;
                armLogoutTimeoutLocked();
                m_Store.clearSession();
                m_Store.clearIdentity();
                m_Store.transition(AuthState.LOGGING_IN, null, "interactive-login");
            }
            listener = m_AuthListener;
        }

        if (rejectReason != null) {
            requireReauthentication(rejectReason);
            return;
        }

        clearPendingLoginRequest();
        dispatchAuthState(listener, AuthState.LOGGING_IN, null);
        try {
            // Completion is expected through onLogoutCompleted, or through the logout timeout
            // armed above.
            m_Sdk.logout();
        } catch (RuntimeException exception) {
            Log.e(TAG, "requestInteractiveLogin logout failed", exception);
            finishInteractiveLoginFailure("重新登录准备失败");
        }
    }

    private boolean requestLogin(boolean refreshingLoginTicket) {
        return requestLogin(refreshingLoginTicket, false);
    }

    private boolean requestLogin(boolean refreshingLoginTicket, boolean automaticSessionRestore) {
        // Off the UI thread, the call is reposted and true is returned before any guard runs. A
        // refresh rejected on the UI thread is then failed using whatever refresh generation is
        // current at that moment.
        if (!m_Ui.isOnUiThread()) {
            m_Ui.runOrPost(() -> {
                if (!requestLogin(refreshingLoginTicket, automaticSessionRestore) && refreshingLoginTicket) {
                    long generation;
                    synchronized (m_AuthLock) {
                        generation = m_Refresh.generation();
                    }
                    finishLoginTicketRefreshFailure(generation, "登录服务暂不可用");
                }
            });
            return true;
        }

        int action = AUTH_ACTION_NONE;
        boolean continueExplicitLogin = false;
        boolean accepted = false;
        AuthState state;
        String message;
        AuthListener listener;

        synchronized (m_AuthLock) {
            // Without a host the login is not queued: the pipe session is detached, any attempt
            // cancelled, and the state moved to idle or BROKEN with a message.
            if (m_Activity == null) {
                m_PipeSession.quarantineAndDetach("login-host-unavailable");
                cancelAttemptLocked();
                AuthState idleState = m_Store.idleState(m_IsFPSDKInitSuccess);
                String idleMessage =
                        idleState == AuthState.BROKEN
                                ? "FPSDK初始化失败，请完全退出并重启应用"
                                : "SDK宿主未就绪";
                m_Store.transition(idleState, idleMessage, "login-host-unavailable");
            } else if (!m_HostResumed) {
                return false;
            } else if (m_Attempt != null
                    || m_LogoutRequested
                    || m_Store.state() == AuthState.INITIALIZING
                    || m_Store.state() == AuthState.LOGGING_IN) {
                return false;
            } else if (m_DiscardNextLoginCallback && refreshingLoginTicket) {
                return false;
            } else if (automaticSessionRestore && m_Store.state() == AuthState.SIGNED_OUT) {
                return false;
            } else if (!refreshingLoginTicket
                    && m_Store.state() == AuthState.REAUTHENTICATION_REQUIRED
                    && !m_InteractiveLoginIntent) {
                return false;
            } else if (m_Store.state() == AuthState.BROKEN && !m_IsFPSDKInitSuccess) {
                m_Store.transition(
                        AuthState.BROKEN,
                        "FPSDK初始化失败，请完全退出并重启应用",
                        "login-blocked-broken");
            } else if (!refreshingLoginTicket
                    && (m_Store.state() == AuthState.AUTHENTICATED)
                    && m_Store.session() != null
                    && m_Store.session().isFresh(m_Clock.nowMS(), s_MaxLoginTimeoutMS)) {
                return false;
            } else {
                accepted = true;
                // A refresh was refused above while this flag is set, so only a non-refresh login
                // gets here and clears it; the new attempt supersedes the abandoned one.
                if (m_DiscardNextLoginCallback) {
                    m_DiscardNextLoginCallback = false;
                }
                // Logging in again from AUTHENTICATED means the SDK already holds an account, so a
                // later logout must reach the SDK.
                if (m_Store.state() == AuthState.AUTHENTICATED) {
                    m_SdkLoginMayBeActive = true;
                }
                // The generation increments before use, so each attempt gets a unique number that
                // timers and callbacks compare against.
                m_Attempt = new LoginAttempt(++m_LoginGenerationCounter, m_HostGeneration, refreshingLoginTicket);
                // A refresh keeps the pipe session bound, for the same account; a fresh login
                // detaches it and forgets the identity.
                if (refreshingLoginTicket) {
                    m_PipeSession.quarantineCallbacksPreservingSession("login-ticket-refresh-requested");
                } else {
                    m_PipeSession.quarantineAndDetach("login-requested");
                    m_Store.clearIdentity();
                }
                m_Store.clearSession();

                // Without a successful init the attempt waits in INITIALIZING; init is triggered
                // only if never invoked before, and onInitSucceeded resumes an attempt whose
                // continuationPending is set.
                if (!m_IsFPSDKInitSuccess) {
                    m_Store.transition(AuthState.INITIALIZING, null, "login-needs-init");
                    if (!m_SdkInitInvoked) {
                        action = AUTH_ACTION_INIT;
                    }
                } else {
                    m_Store.transition(AuthState.LOGGING_IN, null, "login-requested");
                    continueExplicitLogin = true;
                }
            }
            state = m_Store.state();
            message = m_Store.message();
            listener = m_AuthListener;
        }

        // The resulting state is dispatched even when the request was refused for BROKEN or no
        // host.
        dispatchAuthState(listener, state, message);

        if (action != AUTH_ACTION_NONE) {
            performAuthAction(action);
        } else if (continueExplicitLogin) {
            continueExplicitLoginIfPossible();
        }
        return accepted;
    }

    private void continueExplicitLoginIfPossible() {
        if (!m_Ui.isOnUiThread()) {
            m_Ui.runOrPost(this::continueExplicitLoginIfPossible);
            return;
        }

        boolean shouldPerformLogin = false;
        boolean scheduled = false;
        long delayMS = 0;
        AuthListener listener;

        synchronized (m_AuthLock) {
            // The continuation proceeds only for the current host's attempt, with the host
            // resumed, no logout underway and no SDK call already running.
            if (!isCurrentLoginRequestLocked() || !m_HostResumed || m_LogoutRequested || m_Attempt.callInFlight) {
                return;
            }
            // Continue only once init has succeeded and the attempt still awaits its SDK login call.
            if (!m_Attempt.continuationPending || !m_IsFPSDKInitSuccess) {
                return;
            }
            m_Store.transition(AuthState.LOGGING_IN, null, "explicit-login-continue");
            listener = m_AuthListener;
            shouldPerformLogin = true;
            // For example, a previous login call 1000 ms ago gives a 1100 ms delay and a deferred
            // start; 2100 ms or more gives 0 and an immediate call.
            delayMS = calculateSdkLoginRetryDelayMS(m_Clock.nowMS(), m_LastSdkLoginCallAtMS);
            if (delayMS > 0) {
                // Respect the SDK login cooldown; retry once it has elapsed.
                if (m_Attempt.pendingStart != null) {
                    // A deferred start is already queued for this attempt, so no second one is
                    // posted.
                    return;
                }
                shouldPerformLogin = false;
                scheduled = true;
                long generation = m_Attempt.generation;
                m_Attempt.pendingStart = m_Ui.postDelayed(() -> continueScheduledSdkLogin(generation), delayMS);
            } else {
                scheduled = false;
                // The call is marked in flight and the callback timeout armed under the lock, so a
                // result arriving immediately after login() is already accepted.
                m_Attempt.continuationPending = false;
                m_Attempt.callInFlight = true;
                long generation = m_Attempt.generation;
                m_Attempt.pendingTimeout = m_Ui.postDelayed(
                        () -> onSdkLoginCallbackTimedOut(generation),
                        s_SdkLoginCallbackTimeoutMS
                );
            }
        }

        // LOGGING_IN is dispatched for both the immediate and the deferred case.
        dispatchAuthState(listener, AuthState.LOGGING_IN, null);
        if (scheduled) {
            Log.d(TAG, "SDK login deferred: delayMs=" + delayMS);
            return;
        }
        if (shouldPerformLogin) {
            performAuthAction(AUTH_ACTION_LOGIN);
        }
    }

    private void continueScheduledSdkLogin(long generation) {
        synchronized (m_AuthLock) {
            if (m_Attempt == null
                    || m_Attempt.generation != generation
                    || m_Attempt.pendingStart == null) {
                return;
            }
            m_Attempt.pendingStart = null;
        }
        continueExplicitLoginIfPossible();
    }

    private void scheduleExplicitLoginContinuation() {
        // Posted with zero delay so the continuation runs after the init callback has returned,
        // not inside it.
        m_Ui.postDelayed(this::continueExplicitLoginIfPossible, 0);
    }

    private void onSdkLoginCallbackTimedOut(long generation) {
        synchronized (m_AuthLock) {
            // The timeout applies only to the same attempt while its call is still in flight and
            // the state is still LOGGING_IN.
            if (m_Attempt == null
                    || m_Attempt.generation != generation
                    || m_Attempt.pendingTimeout == null
                    || !m_Attempt.callInFlight
                    || m_Store.state() != AuthState.LOGGING_IN) {
                return;
            }

            // The timer is measured from the last login call; if a newer call happened, it is
            // re-armed for the remainder, e.g. 50000 ms elapsed of 180000 re-arms for 130000.
            long elapsed = m_Clock.nowMS() - m_LastSdkLoginCallAtMS;
            if (elapsed < s_SdkLoginCallbackTimeoutMS) {
                m_Attempt.pendingTimeout = m_Ui.postDelayed(
                        () -> onSdkLoginCallbackTimedOut(generation),
                        s_SdkLoginCallbackTimeoutMS - elapsed
                );
                return;
            }
            m_Attempt.pendingTimeout = null;
        }
        Log.w(TAG, "SDK login callback timed out: generation=" + generation);
        // Reported as transient with retainConsumedSession true, so m_SdkLoginMayBeActive stays
        // true and a later logout still reaches the SDK.
        onLoginFailed("登录超时，请重新登录", true, LoginFailureKind.TRANSIENT);
    }

    private void armLogoutTimeoutLocked() {
        // The posted runnable is not kept; earlier timeouts are invalidated by the generation bump
        // instead of cancellation.
        long generation = ++m_LogoutGenerationCounter;
        m_LastSdkLogoutCallAtMS = m_Clock.nowMS();
        m_Ui.postDelayed(
                () -> onSdkLogoutCallbackTimedOut(generation),
                s_SdkLogoutCallbackTimeoutMS
        );
    }

    private void onSdkLogoutCallbackTimedOut(long generation) {
        synchronized (m_AuthLock) {
            // A logout that already completed, or a newer armed logout, makes this timeout a
            // no-op.
            if (!m_LogoutRequested || m_LogoutGenerationCounter != generation) {
                return;
            }

            // Re-arms for the remainder if m_LastSdkLogoutCallAtMS moved after this timer was
            // posted.
            long elapsed = m_Clock.nowMS() - m_LastSdkLogoutCallAtMS;
            if (elapsed < s_SdkLogoutCallbackTimeoutMS) {
                m_Ui.postDelayed(
                        () -> onSdkLogoutCallbackTimedOut(generation),
                        s_SdkLogoutCallbackTimeoutMS - elapsed
                );
                return;
            }
        }
        Log.w(TAG, "SDK logout callback timed out: generation=" + generation);
        // A timed-out logout is completed as failed, so m_SdkLoginMayBeActive stays true.
        onLogoutCompleted(false, "登出超时，请重新登录");
    }

    /**
     * Called outside the lock. A RuntimeException from the SDK is routed to onInitFailed or
     * onLoginFailed, the same handlers an SDK failure callback would use.
     */
    private void performAuthAction(int action) {
        try {
            if (action == AUTH_ACTION_INIT) {
                m_Sdk.init();
            } else if (action == AUTH_ACTION_LOGIN) {
                synchronized (m_AuthLock) {
                    // Stamped before the call so the cooldown and the callback timeout measure
                    // from this login.
                    m_LastSdkLoginCallAtMS = m_Clock.nowMS();
                }
                m_Sdk.login();
            }
        } catch (RuntimeException exception) {
            Log.e(TAG, "performAuthAction failed: " + action, exception);
            if (action == AUTH_ACTION_INIT) {
                onInitFailed("FPSDK初始化失败");
            } else if (action == AUTH_ACTION_LOGIN) {
                // onLoginFailed acts only when the attempt is current and callInFlight; for a
                // login started by the continuation, that flag is already set.
                onLoginFailed("登录失败");
            }
        }
    }

    private boolean isCurrentLoginRequestLocked() {
        // An attempt is current only while a host is bound and the attempt was created under the
        // same host generation.
        return m_Attempt != null
                && m_Activity != null
                && m_Attempt.hostGeneration == m_HostGeneration;
    }

    private void cancelAttemptLocked() {
        if (m_Attempt != null) {
            // Pending timers are cancelled and cleared so their callbacks find nothing to act on.
            if (m_Attempt.pendingStart != null) {
                m_Attempt.pendingStart.cancel();
                m_Attempt.pendingStart = null;
            }
            if (m_Attempt.pendingTimeout != null) {
                m_Attempt.pendingTimeout.cancel();
                m_Attempt.pendingTimeout = null;
            }
            // A cancelled in-flight call may still log the SDK in, so logout must later reach the
            // SDK.
            if (m_Attempt.callInFlight) {
                m_SdkLoginMayBeActive = true;
            }
            m_Attempt = null;
        }
        // Runs even without an attempt, so any cancellation also ends an interactive login intent.
        m_InteractiveLoginIntent = false;
    }

    // ==============================================================
    // SDK生命周期回调

    public void onInitSucceeded() {
        boolean resumePendingLogin = false;
        boolean notify = false;
        AuthListener listener;

        // Set before taking the lock; readers through isSdkInitSuccess may see success before the
        // state transition below.
        m_IsFPSDKInitSuccess = true;
        synchronized (m_AuthLock) {
            // Any session bound before init is cleared; during a refresh only callbacks are
            // quarantined so the pipe session survives.
            if (m_Refresh.isInFlight()) {
                // A ticket refresh is still running, so the bound session is kept.
                m_PipeSession.quarantineCallbacksPreservingSession("sdk-init-succeeded-during-ticket-refresh");
            } else {
                m_PipeSession.quarantineAndDetach("sdk-init-succeeded");
            }
            m_Store.clearSession();
            // A login that waited for init resumes; otherwise the state becomes READY unless a
            // login, signed-out or authenticated state should be kept.
            resumePendingLogin = isCurrentLoginRequestLocked() && m_Attempt.continuationPending;
            if (!resumePendingLogin
                    && m_Store.state() != AuthState.AUTHENTICATED
                    && m_Store.state() != AuthState.LOGGING_IN
                    && m_Store.state() != AuthState.SIGNED_OUT) {
                m_Store.transition(AuthState.READY, null, "sdk-init-succeeded");
                notify = true;
            }
            listener = m_AuthListener;
        }
        if (notify) {
            dispatchAuthState(listener, AuthState.READY, null);
        }
        if (resumePendingLogin) {
            scheduleExplicitLoginContinuation();
        }
    }

    public void onInitFailed(String message) {
        onInitFailed(message, null, -1);
    }

    public void onInitFailed(String message, int code) {
        onInitFailed(message, null, code);
    }

    /**
     * Init failure is terminal: the formatter adds the platform message and code to the restart
     * notice, and BROKEN is entered after tearing everything down.
     */
    public void onInitFailed(String message, String platformMessage, int code) {
        m_IsFPSDKInitSuccess = false;
        String stateMessage = ErrorCodeMessageFormatter.append(
                "FPSDK初始化失败，请完全退出并重启应用",
                platformMessage,
                code
        );
        List<LoginTicketRefreshListener> refreshListeners;
        AuthListener listener;

        synchronized (m_AuthLock) {
            m_PipeSession.quarantineAndDetach("sdk-init-failed");
            cancelAttemptLocked();
            m_Store.clearSession();
            m_Store.clearIdentity();
            refreshListeners = m_Refresh.takeListeners();
            m_Store.transition(AuthState.BROKEN, stateMessage, "sdk-init-failed");
            listener = m_AuthListener;
        }
        // Refresh listeners learn of the failure before the auth listener gets BROKEN.
        dispatchLoginTicketRefreshFailure(refreshListeners, stateMessage);
        dispatchAuthState(listener, AuthState.BROKEN, stateMessage);
    }

    public boolean onLoginSucceeded(FPXAuthSession session) {
        boolean accepted = false;
        List<LoginTicketRefreshListener> success = null;
        List<LoginTicketRefreshListener> failure = null;
        String failureMessage = null;
        AuthState state;
        String message;
        AuthListener listener;

        synchronized (m_AuthLock) {
            // While a refresh or a discarded result is involved, the pipe session keeps its
            // binding; otherwise it is detached.
            if (m_Refresh.isInFlight() || m_DiscardNextLoginCallback) {
                m_PipeSession.quarantineCallbacksPreservingSession("login-ticket-refresh-result");
            } else {
                m_PipeSession.quarantineAndDetach("login-result");
            }
            // A result owed to an abandoned attempt is consumed once; accepted stays false.
            if (m_DiscardNextLoginCallback) {
                m_DiscardNextLoginCallback = false;
            } else if (isCurrentLoginRequestLocked()
                    && m_Attempt.callInFlight
                    && m_Store.state() == AuthState.LOGGING_IN) {
                accepted = true;
            }

            if (!accepted) {
                cancelAttemptLocked();
                m_SdkLoginMayBeActive = true;
                m_Store.clearSession();
                // A rejected result keeps a known identity as AUTHENTICATED without a session.
                // Otherwise it keeps REAUTHENTICATION_REQUIRED, or falls to idle. A rejected
                // result while READY with no message ends in the idle state with the
                // account-changed message.
                AuthState fallback = m_Store.hasIdentity()
                        ? AuthState.AUTHENTICATED
                        : m_Store.state() == AuthState.REAUTHENTICATION_REQUIRED
                        ? AuthState.REAUTHENTICATION_REQUIRED
                        : m_Store.idleState(m_IsFPSDKInitSuccess);
                String fallbackMessage = fallback == AuthState.BROKEN
                        ? m_Store.message()
                        : isEmpty(m_Store.message())
                        ? "SDK账号状态已变化，请重新登录"
                        : m_Store.message();
                m_Store.transition(fallback, fallbackMessage, "login-result-discarded");
                state = fallback;
                message = fallbackMessage;
            } else if (m_Refresh.isInFlight()
                    && !AuthStateStore.identityMatches(
                    session,
                    m_Refresh.expectedChannelUid(),
                    m_Refresh.expectedAccountId()
            )) {
                cancelAttemptLocked();
                m_SdkLoginMayBeActive = true;
                m_Store.clearSession();
                m_Store.clearIdentity();
                failureMessage = "登录账号与调度账号不一致";
                failure = m_Refresh.takeListeners();
                m_Store.transition(AuthState.REAUTHENTICATION_REQUIRED, failureMessage, "login-identity-mismatch");
                state = AuthState.REAUTHENTICATION_REQUIRED;
                message = failureMessage;
                accepted = false;
            } else {
                cancelAttemptLocked();
                m_SdkLoginMayBeActive = true;
                // On success the session and its identity replace what was stored, and waiting
                // refresh listeners are collected for a success dispatch.
                m_Store.setSession(session);
                m_Store.setIdentity(session.getChannelUid(), session.getAccountId());
                if (m_Refresh.isInFlight()) {
                    success = m_Refresh.takeListeners();
                }
                m_Store.transition(AuthState.AUTHENTICATED, null, "login-succeeded");
                state = AuthState.AUTHENTICATED;
                message = null;
            }
            listener = m_AuthListener;
        }

        // The null list among failure/success is ignored by the dispatchers, so only the branch
        // that set one notifies.
        dispatchAuthState(listener, state, message);
        dispatchLoginTicketRefreshFailure(failure, failureMessage);
        dispatchLoginTicketRefreshSuccess(success);
        // Returns false for discarded, stale or mismatched results so the caller can treat the SDK
        // session as unused.
        return accepted;
    }

    public void onLoginFailed(String message) {
        onLoginFailed(message, false, LoginFailureKind.TRANSIENT);
    }

    public void onLoginFailed(String message, LoginFailureKind kind) {
        onLoginFailed(message, false, kind);
    }

    public void onLoginResultInvalid(String message) {
        onLoginFailed(message, true, LoginFailureKind.REAUTHENTICATION_REQUIRED);
    }

    private void onLoginFailed(String message, boolean retainConsumedSession, LoginFailureKind kind) {
        // A null or empty message becomes the generic login-failed text.
        String failureMessage = isEmpty(message) ? "登录失败" : message;
        AuthState state;
        List<LoginTicketRefreshListener> refreshListeners;
        AuthListener listener;

        synchronized (m_AuthLock) {
            // A failure owed to an abandoned attempt is swallowed; m_SdkLoginMayBeActive is set
            // from retainConsumedSession.
            if (m_DiscardNextLoginCallback) {
                m_DiscardNextLoginCallback = false;
                m_SdkLoginMayBeActive = retainConsumedSession;
                return;
            }
            // Failures for stale attempts, or arriving after the state left LOGGING_IN, are
            // ignored.
            if (!isCurrentLoginRequestLocked()
                    || !m_Attempt.callInFlight
                    || m_Store.state() != AuthState.LOGGING_IN) {
                return;
            }
            boolean refreshing = m_Refresh.isInFlight();
            boolean interactiveLogin = m_InteractiveLoginIntent;
            if (refreshing) {
                m_PipeSession.quarantineCallbacksPreservingSession("login-ticket-refresh-failed");
            } else {
                m_PipeSession.quarantineAndDetach("login-failed");
            }
            cancelAttemptLocked();
            m_SdkLoginMayBeActive = retainConsumedSession;
            m_Store.clearSession();
            m_Store.clearIdentity();
            // Transient failures of a plain login return to READY; a refresh, an interactive login
            // or a REAUTHENTICATION_REQUIRED kind requires reauthentication.
            state = requiresInteractiveReauthentication(kind, refreshing, interactiveLogin)
                    ? AuthState.REAUTHENTICATION_REQUIRED
                    : AuthState.READY;
            m_Store.transition(state, failureMessage, "login-failed");
            refreshListeners = refreshing ? m_Refresh.takeListeners() : null;
            listener = m_AuthListener;
        }

        dispatchAuthState(listener, state, failureMessage);
        dispatchLoginTicketRefreshFailure(refreshListeners, failureMessage);
    }

    static boolean requiresInteractiveReauthentication(
            LoginFailureKind kind,
            boolean refreshingLoginTicket,
            boolean interactiveLogin
    ) {
        // For example, TRANSIENT with no refresh and no interactive login gives false; TRANSIENT
        // during a refresh gives true.
        return kind == LoginFailureKind.REAUTHENTICATION_REQUIRED
                || refreshingLoginTicket
                || interactiveLogin;
    }

    public void requireAuthentication(String message) {
        AuthState state;
        AuthListener listener;
        synchronized (m_AuthLock) {
            m_PipeSession.quarantineAndDetach("authentication-required");
            cancelAttemptLocked();
            m_Refresh.abort();
            m_LogoutRequested = false;
            m_Store.clearSession();
            m_Store.clearIdentity();
            // Unlike requireReauthentication, a state that is not already
            // REAUTHENTICATION_REQUIRED falls back to idle.
            state = m_Store.state() == AuthState.REAUTHENTICATION_REQUIRED
                    ? AuthState.REAUTHENTICATION_REQUIRED
                    : m_Store.idleState(m_IsFPSDKInitSuccess);
            m_Store.transition(state, message, "authentication-required");
            listener = m_AuthListener;
        }
        dispatchAuthState(listener, state, message);
    }

    public void requireReauthentication(String message) {
        AuthListener listener;
        synchronized (m_AuthLock) {
            // Cancels all login, refresh and logout tracking, but leaves
            // m_DiscardNextLoginCallback as it is.
            m_PipeSession.quarantineAndDetach("reauthentication-required");
            cancelAttemptLocked();
            m_Refresh.abort();
            m_LogoutRequested = false;
            m_Store.clearSession();
            m_Store.clearIdentity();
            m_Store.transition(
                    AuthState.REAUTHENTICATION_REQUIRED,
                    message,
                    "reauthentication-required");
            listener = m_AuthListener;
        }
        dispatchAuthState(listener, AuthState.REAUTHENTICATION_REQUIRED, message);
    }

    public void clearAuthentication() {
        clearAuthentication(null);
    }

    public void clearAuthentication(String message) {
        AuthState state;
        AuthListener listener;
        synchronized (m_AuthLock) {
            m_PipeSession.quarantineAndDetach("authentication-cleared");
            cancelAttemptLocked();
            m_Refresh.abort();
            // Unlike the two methods above, this also forgets any pending discard of a late login
            // result.
            m_DiscardNextLoginCallback = false;
            m_LogoutRequested = false;
            m_Store.clearSession();
            m_Store.clearIdentity();
            state = m_Store.idleState(m_IsFPSDKInitSuccess);
            m_Store.transition(state, message, "authentication-cleared");
            listener = m_AuthListener;
        }
        dispatchAuthState(listener, state, message);
    }

    public void clearPendingLoginRequest() {
        synchronized (m_AuthLock) {
            m_PipeSession.clearPendingLoginRequest();
        }
    }

    /** Starts SDK logout after quarantining the current session. */
    public void requestLogout() {
        if (!m_Ui.isOnUiThread()) {
            m_Ui.runOrPost(this::requestLogout);
            return;
        }

        boolean hostAvailable;
        boolean sdkCallRequired;
        synchronized (m_AuthLock) {
            // A logout already awaiting the SDK is not repeated.
            if (m_LogoutRequested) {
                return;
            }

            hostAvailable = m_Activity != null && m_HostResumed;
            m_PipeSession.quarantineAndDetach("logout-requested");
            cancelAttemptLocked();
            m_Refresh.abort();
            m_DiscardNextLoginCallback = false;
            m_InteractiveLoginIntent = false;
            m_Store.clearSession();
            // The SDK is only asked to log out when a login there may still be active.
            sdkCallRequired = hostAvailable
                    && m_IsFPSDKInitSuccess
                    && m_SdkLoginMayBeActive;
            m_LogoutRequested = sdkCallRequired;
            // Without an SDK call the identity is cleared now; otherwise it stays until
            // onLogoutCompleted.
            if (!sdkCallRequired) {
                m_Store.clearIdentity();
            } else {
                armLogoutTimeoutLocked();
            }
        }

        clearPendingLoginRequest();
        // Outcomes: no host completes as a failure, nothing to log out completes as success,
        // otherwise the SDK logout is called and its callback completes.
        if (!hostAvailable) {
            onLogoutCompleted(false, "SDK宿主未就绪");
        } else if (!sdkCallRequired) {
            onLogoutCompleted(true, null);
        } else {
            try {
                m_Sdk.logout();
            } catch (RuntimeException exception) {
                Log.e(TAG, "requestLogout failed", exception);
                onLogoutCompleted(false, "登出失败");
            }
        }
    }

    /** Whether an SDK logout callback should be reported to the game host. */
    public boolean shouldNotifyHostForLogoutCallback() {
        return shouldNotifyHostForLogoutCallback(false);
    }

    public boolean shouldNotifyHostForLogoutCallback(boolean accountSwitchCallback) {
        synchronized (m_AuthLock) {
            // Logout callbacks belonging to an interactive re-login are not reported to the host.
            if (m_InteractiveLoginIntent && m_LogoutRequested) {
                return false;
            }
            // An account-switch logout absorbed during an in-flight login is not reported either.
            return !shouldConsumeSdkAccountSwitchLogoutLocked(accountSwitchCallback);
        }
    }

    public boolean onLogoutCompleted(boolean success, String message) {
        return onLogoutCompleted(success, message, false);
    }

    public boolean onLogoutCompleted(boolean success, String message, boolean clearsCurrentSdkAccount) {
        boolean hostResult;
        boolean interactiveLogout;
        AuthState state;
        AuthListener listener;
        synchronized (m_AuthLock) {
            // The host result is true for logouts not requested by this controller.
            hostResult = !m_LogoutRequested;
            // A successful account-switch logout during an in-flight login is absorbed: state
            // stays unchanged and a grace timeout is armed.
            if (success && !m_LogoutRequested && shouldConsumeSdkAccountSwitchLogoutLocked(clearsCurrentSdkAccount)) {
                armConsumedSwitchLogoutTimeoutLocked();
                return false;
            }
            interactiveLogout = m_InteractiveLoginIntent && m_LogoutRequested;
            m_PipeSession.quarantineAndDetach("logout-completed");
            m_LogoutRequested = false;
            // A failed logout leaves the SDK possibly logged in.
            m_SdkLoginMayBeActive = !success;
            m_Store.clearSession();
            m_Store.clearIdentity();
            m_Refresh.abort();
            m_DiscardNextLoginCallback = false;
            // Interactive success goes to READY before the new login; interactive failure needs
            // reauthentication; any other logout ends SIGNED_OUT.
            AuthState nextState = interactiveLogout && success
                    ? AuthState.READY
                    : interactiveLogout
                    ? AuthState.REAUTHENTICATION_REQUIRED
                    : AuthState.SIGNED_OUT;
            // After a successful interactive logout the attempt is not cancelled, because
            // cancelAttemptLocked would clear m_InteractiveLoginIntent, which the scheduled login
            // checks.
            if (!interactiveLogout) {
                cancelAttemptLocked();
            } else if (!success) {
                cancelAttemptLocked();
            }
            String nextMessage = interactiveLogout && success ? null : message;
            m_Store.transition(nextState, nextMessage, "logout-completed");
            state = m_Store.state();
            listener = m_AuthListener;
        }

        clearPendingLoginRequest();
        // The interactive login is scheduled instead of dispatching READY, so listeners see
        // LOGGING_IN next.
        if (interactiveLogout && success) {
            scheduleInteractiveLoginAfterLogout();
            return hostResult;
        }
        dispatchAuthState(listener, state, message);
        return hostResult;
    }

    private boolean shouldConsumeSdkAccountSwitchLogoutLocked(boolean clearsCurrentSdkAccount) {
        // A logout reported while our own SDK login call is in flight is treated as a side effect of
        // that login switching accounts, not as the end of the session.
        return clearsCurrentSdkAccount
                && !m_LogoutRequested
                && isCurrentLoginRequestLocked()
                && m_Attempt.callInFlight
                && m_Store.state() == AuthState.LOGGING_IN;
    }

    private void armConsumedSwitchLogoutTimeoutLocked() {
        // Requires m_Attempt to be non-null, which shouldConsumeSdkAccountSwitchLogoutLocked
        // guarantees before this is called.
        long loginGeneration = m_Attempt.generation;
        m_ConsumedSwitchLogoutAtMS = m_Clock.nowMS();
        m_Ui.postDelayed(
                () -> onConsumedSwitchLogoutTimedOut(loginGeneration),
                s_ConsumedSwitchLogoutTimeoutMS
        );
    }

    private void onConsumedSwitchLogoutTimedOut(long loginGeneration) {
        synchronized (m_AuthLock) {
            // The grace period ends silently if the login finished or was replaced, or if a logout
            // was requested.
            if (m_Attempt == null
                    || m_Attempt.generation != loginGeneration
                    || !m_Attempt.callInFlight
                    || m_LogoutRequested
                    || m_Store.state() != AuthState.LOGGING_IN) {
                return;
            }

            // Re-arms for the remainder if the switch timestamp moved after this timer was posted.
            long elapsed = m_Clock.nowMS() - m_ConsumedSwitchLogoutAtMS;
            if (elapsed < s_ConsumedSwitchLogoutTimeoutMS) {
                m_Ui.postDelayed(
                        () -> onConsumedSwitchLogoutTimedOut(loginGeneration),
                        s_ConsumedSwitchLogoutTimeoutMS - elapsed
                );
                return;
            }
        }

        Log.w(TAG, "consumed SDK switch logout without login callback: generation=" + loginGeneration);
        // No login callback came, so the absorbed logout is applied now as an ordinary successful
        // logout.
        onLogoutCompleted(true, null, false);
    }

    private void scheduleInteractiveLoginAfterLogout() {
        m_Ui.postDelayed(() -> {
            synchronized (m_AuthLock) {
                // The intent is checked again in the posted task because a logout or cancellation
                // may have happened since.
                if (!m_InteractiveLoginIntent || m_LogoutRequested) {
                    return;
                }
            }
            if (!requestLogin(false)) {
                finishInteractiveLoginFailure("登录服务暂不可用");
            }
        }, 0);
    }

    private void finishInteractiveLoginFailure(String message) {
        AuthListener listener;
        synchronized (m_AuthLock) {
            // Clears the logout flag so the failure is not followed by a logout timeout acting on
            // a finished request.
            cancelAttemptLocked();
            m_LogoutRequested = false;
            m_Store.clearSession();
            m_Store.clearIdentity();
            m_Store.transition(AuthState.REAUTHENTICATION_REQUIRED, message, "interactive-login-failed");
            listener = m_AuthListener;
        }
        dispatchAuthState(listener, AuthState.REAUTHENTICATION_REQUIRED, message);
    }

    // ==============================================================
    // Listener

    public void setAuthListener(AuthListener listener) {
        AuthState state;
        String message;
        boolean sdkInitInvoked;
        synchronized (m_AuthLock) {
            // A new listener is sent the current state straight away, and onSdkInitInvoked too if
            // init already ran.
            m_AuthListener = listener;
            state = m_Store.state();
            message = m_Store.message();
            sdkInitInvoked = m_SdkInitInvoked;
        }
        dispatchAuthState(listener, state, message);
        if (sdkInitInvoked) {
            dispatchSdkInitInvoked(listener);
        }
    }

    public void removeAuthListener(AuthListener listener) {
        synchronized (m_AuthLock) {
            // Only the registered listener can remove itself, so removing a replaced listener
            // keeps the newer one.
            if (m_AuthListener == listener) {
                m_AuthListener = null;
            }
        }
    }

    public void notifyCloudLoginFailed(String message) {
        AuthListener listener;
        synchronized (m_AuthLock) {
            listener = m_AuthListener;
        }
        if (listener == null) {
            return;
        }
        // Posted whenever a listener is registered, without the still-current check the other
        // dispatchers make.
        m_Ui.runOrPost(() -> listener.onCloudLoginFailed(message));
    }

    /** Runs a forwarded platform action only while the receiving session remains authorized. */
    public boolean runInForwardedPlatformCallSession(long sessionGeneration, Runnable action) {
        if (action == null) {
            throw new IllegalArgumentException("Forwarded platform action is required");
        }
        synchronized (m_AuthLock) {
            // The platform gate requires an authenticated session and a resumed host;
            // m_PipeSession then decides whether the generation is current. The action runs while
            // holding m_AuthLock.
            if (!isPlatformCallGateOpenLocked()) {
                return false;
            }
            return m_PipeSession.runIfCurrent(sessionGeneration, action);
        }
    }

    public boolean runInForwardedHostSession(long sessionGeneration, ForwardedHostAction action) {
        if (action == null) {
            throw new IllegalArgumentException("Forwarded host action is required");
        }
        synchronized (m_AuthLock) {
            // The gate guarantees m_Activity is non-null before isFinishing and isDestroyed are
            // called.
            if (!isPlatformCallGateOpenLocked()
                    || m_Activity.isFinishing()
                    || m_Activity.isDestroyed()) {
                return false;
            }
            // The activity is captured under the lock so the action gets the instance that passed
            // the checks.
            Activity activity = m_Activity;
            return m_PipeSession.runIfCurrent(sessionGeneration, () -> action.run(activity));
        }
    }

    Object lock() {
        // Package collaborators synchronize on this object before calling the *Locked methods
        // below.
        return m_AuthLock;
    }

    boolean isPlatformCallGateOpenLocked() {
        return m_Store.state() == AuthState.AUTHENTICATED
                && m_Store.session() != null
                && m_Activity != null
                && m_HostResumed;
    }

    /**
     * Mirrors the gate checks in order; "host_not_resumed" is returned whenever the first three
     * pass, so it is meaningful only when the gate is closed.
     */
    String platformCallGateRejectReasonLocked() {
        if (m_Store.state() != AuthState.AUTHENTICATED) {
            return "auth_state";
        }
        if (m_Store.session() == null) {
            return "session_missing";
        }
        if (m_Activity == null) {
            return "activity_missing";
        }
        return "host_not_resumed";
    }

    /**
     * The data gate is the platform gate without the host checks, so data calls may run while the
     * host is paused.
     */
    boolean isDataCallGateOpenLocked() {
        return m_Store.state() == AuthState.AUTHENTICATED
                && m_Store.session() != null;
    }

    String dataCallGateRejectReasonLocked() {
        if (m_Store.state() != AuthState.AUTHENTICATED) {
            return "auth_state";
        }
        if (m_Store.session() == null) {
            return "session_missing";
        }
        return "unknown";
    }

    /**
     * These accessors read fields without synchronizing and must be called while holding lock().
     */
    AuthState stateLocked() {
        return m_Store.state();
    }

    boolean hasSessionLocked() {
        return m_Store.session() != null;
    }

    boolean hasActivityLocked() {
        return m_Activity != null;
    }

    boolean isHostResumedLocked() {
        return m_HostResumed;
    }

    // ==============================================================
    // Helpers

    public interface ForwardedHostAction {
        void run(Activity activity);
    }

    /**
     * Posted for later, then checked again at run time so a removed or replaced listener is not
     * notified; the callback itself runs outside the lock.
     */
    private void dispatchAuthState(AuthListener listener, AuthState state, String message) {
        if (listener == null) {
            return;
        }
        m_Ui.runOrPost(() -> {
            synchronized (m_AuthLock) {
                if (m_AuthListener != listener) {
                    return;
                }
            }
            listener.onAuthStateChanged(state, message);
        });
    }

    private void dispatchSdkInitInvoked(AuthListener listener) {
        if (listener == null) {
            return;
        }
        m_Ui.runOrPost(() -> {
            synchronized (m_AuthLock) {
                if (m_AuthListener != listener) {
                    return;
                }
            }
            listener.onSdkInitInvoked();
        });
    }

    private void dispatchLoginTicketRefreshSuccess(List<LoginTicketRefreshListener> listeners) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        // Listener lists were taken from m_Refresh under the lock and are only iterated here, on
        // the UI side.
        m_Ui.runOrPost(() -> {
            for (LoginTicketRefreshListener listener : listeners) {
                listener.onLoginTicketRefreshed();
            }
        });
    }

    private void dispatchLoginTicketRefreshFailure(
            List<LoginTicketRefreshListener> listeners,
            String message
    ) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        // A null message becomes the generic login-failed text.
        String reason = message == null ? "登录失败" : message;
        m_Ui.runOrPost(() -> {
            for (LoginTicketRefreshListener listener : listeners) {
                listener.onLoginTicketRefreshFailed(reason);
            }
        });
    }

    private void dispatchLoginTicketRefreshFailure(LoginTicketRefreshListener listener, String message) {
        // Wraps a single listener so one-off failures share the list dispatch path.
        List<LoginTicketRefreshListener> listeners = new ArrayList<>();
        listeners.add(listener);
        dispatchLoginTicketRefreshFailure(listeners, message);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    static long calculateSdkLoginRetryDelayMS(long nowMS, long lastLoginCallMS) {
        // Examples: no previous call (-1) gives 0; now 10000 and last 9000 gives 1100; last call
        // in the future, such as after a clock change, gives the full 2100.
        if (lastLoginCallMS < 0) {
            return 0;
        }
        long elapsed = nowMS - lastLoginCallMS;
        if (elapsed < 0) {
            return SDK_LOGIN_RETRY_COOLDOWN_MS;
        }
        return elapsed >= SDK_LOGIN_RETRY_COOLDOWN_MS
                ? 0
                : SDK_LOGIN_RETRY_COOLDOWN_MS - elapsed;
    }

}
