package com.game.yimo.fpx;

import android.util.Log;

import com.game.yimo.xpipe.XPipePack;
import com.game.yimo.xpipe.XPipeSend;
import com.game.yimo.xsdk.FPXAuthSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All mutable state of one FPX-to-cloud session: the session token, the
 * identity bound to it, the pending login pack, and the callback-router
 * quarantine. Session state is guarded by {@link #lock()}.
 */
public final class CloudPipeSession {
    private static final String TAG = "MyFPXSDK";

    /** Sentinel: real session tokens start at 1, so 0 never identifies a
     *  forwarded platform session. */
    public static final long NO_FORWARDED_PLATFORM_SESSION = 0L;

    private final NativePlatformCallRouter m_Router;
    private final Object m_Lock = new Object();

    // Token state: the counter never yields 0.
    private long m_Generation = 0L;
    /**
     * 0 means idle. isCurrentLocked rejects token 0, so no caller can own the idle state.
     */
    private long m_ActiveSession = 0L;
    private String m_BoundChannelUid = "";
    private String m_BoundAccountId = "";

    // Pending login request
    private volatile XPipePack m_LoginPack = null;
    // Session token captured when the login request was cached.
    private volatile long m_LoginPackSessionToken = 0L;

    CloudPipeSession(NativePlatformCallRouter router) {
        m_Router = router;
    }

    // ---- Runtime, attached after construction ---------------------------

    private FPXRuntime m_Runtime;

    /**
     * Must be attached before any callback is forwarded, because forwardCallbackLocked sends
     * through this runtime.
     */
    void attachRuntime(FPXRuntime runtime) {
        m_Runtime = runtime;
    }

    /** The monitor guarding session state. */
    Object lock() {
        return m_Lock;
    }

    // ---- Session ownership ----------------------------------------------

    /**
     * Start a new cloud session and return its nonzero token. Previous native
     * platform callback owners are quarantined before the identity is published.
     */
    public long startSession(String channelUid, String accountId) {
        // Order matters: the stale pack is cleared and old owners are quarantined before the new
        // token is published. Because it all happens under the lock, no reader sees the new token
        // while old owners are still live.
        synchronized (m_Lock) {
            // Token-scoped pending pack from the previous session is now stale.
            clearPendingLoginRequestLocked();
            // Previous native platform callback owners are now invalid.
            int quarantined = m_Router.quarantineOwner(NativePlatformCallRouter.Owner.CLOUD);
            if (quarantined > 0) {
                Log.w(TAG, "Quarantined cloud platform callback owners: count=" + quarantined +
                        ", reason=game-session-replaced");
            }

            long nextToken = m_Generation + 1L;
            // Wrap guard. From Long.MAX_VALUE, +1 overflows to Long.MIN_VALUE, so the counter
            // restarts at 1 and tokens stay positive and nonzero.
            if (nextToken <= 0L) {
                nextToken = 1L;
            }
            m_Generation = nextToken;
            m_ActiveSession = nextToken;
            // Identity is stored trimmed, with null stored as "". This is the same normalization
            // identityMatches uses.
            m_BoundChannelUid = AuthStateStore.normalizeIdentity(channelUid);
            m_BoundAccountId = AuthStateStore.normalizeIdentity(accountId);
            return nextToken;
        }
    }

    /**
     * End the currently owned cloud session and quarantine its cloud callback
     * owners. Stale tokens are ignored so late owners cannot clear a newer session.
     */
    public void endSession(long token) {
        synchronized (m_Lock) {
            // A stale or zero token returns without touching the newer session.
            if (!isCurrentLocked(token)) {
                return;
            }
            m_ActiveSession = 0L;
            m_BoundChannelUid = "";
            m_BoundAccountId = "";
            // The pending pack is cleared only when it was cached under this token. A pack cached
            // under another token is left in place.
            if (m_LoginPackSessionToken == token) {
                clearPendingLoginRequestLocked();
            }
            int quarantined = m_Router.quarantineOwner(NativePlatformCallRouter.Owner.CLOUD);
            if (quarantined > 0) {
                Log.w(TAG, "Quarantined cloud platform callback owners: count=" + quarantined +
                        ", reason=game-session-ended");
            }
        }
    }

    /** Active session token; 0 while idle. */
    public long activeToken() {
        synchronized (m_Lock) {
            return m_ActiveSession;
        }
    }

    public boolean isActive(long token) {
        synchronized (m_Lock) {
            return isCurrentLocked(token);
        }
    }

    /**
     * Caller must hold m_Lock.
     */
    boolean isCurrentLocked(long token) {
        return token != 0L && token == m_ActiveSession;
    }

    /** Run {@code action} only if {@code token} still owns the session,
     *  while holding the lock. */
    boolean runIfCurrent(long token, Runnable action) {
        // The action runs while the lock is held. Monitors are reentrant, so the action may call
        // other locked methods here.
        synchronized (m_Lock) {
            if (!isCurrentLocked(token)) {
                return false;
            }
            action.run();
            return true;
        }
    }

    /** {channelUID, accountID} bound to {@code token}, or null when
     *  {@code token} is stale. */
    String[] boundIdentityIfCurrent(long token) {
        synchronized (m_Lock) {
            if (!isCurrentLocked(token)) {
                return null;
            }
            // A new array is built each call, so callers cannot change the bound identity through
            // it.
            return new String[]{m_BoundChannelUid, m_BoundAccountId};
        }
    }

    /**
     * Returns the session only when the token is current, the session identity matches the bound
     * identity, and claimForSend succeeds; otherwise returns null. claimForSend runs last, so no
     * claim is taken when an earlier check fails.
     */
    FPXAuthSession claimForHandshake(long token,
                                     FPXAuthSession session,
                                     long nowMs,
                                     long leaseMs) {
        synchronized (m_Lock) {
            if (!isCurrentLocked(token)
                    || session == null
                    || !AuthStateStore.identityMatches(session, m_BoundChannelUid, m_BoundAccountId)
                    || !session.claimForSend(nowMs, leaseMs)) {
                return null;
            }
            return session;
        }
    }

    /**
     * Same checks as claimForHandshake, but no claim is taken.
     */
    boolean isSendInProgress(long token, FPXAuthSession session) {
        synchronized (m_Lock) {
            return isCurrentLocked(token)
                    && session != null
                    && AuthStateStore.identityMatches(session, m_BoundChannelUid, m_BoundAccountId)
                    && session.isSending();
        }
    }

    // ---- Pending login request ------------------------------------------

    /** Cached login pack; null when none. */
    public XPipePack pendingLoginPack() {
        // Read without the lock; the field is volatile.
        return m_LoginPack;
    }

    /** Session token the pending login pack was registered under. */
    public long pendingLoginPackToken() {
        return m_LoginPackSessionToken;
    }

    /** Cache a login request with its session token. */
    public void setPendingLoginRequest(XPipePack pack, long token) {
        // Not token-checked. Readers compare pendingLoginPackToken against the active token
        // themselves.
        m_LoginPack = pack;
        m_LoginPackSessionToken = token;
    }

    /** Clear the pending login request under the lock. */
    void clearPendingLoginRequest() {
        synchronized (m_Lock) {
            clearPendingLoginRequestLocked();
        }
    }

    /**
     * Caller must hold m_Lock.
     */
    private void clearPendingLoginRequestLocked() {
        m_LoginPack = null;
        m_LoginPackSessionToken = 0L;
    }

    // ---- Reset / quarantine ----------------------------------------------

    /**
     * Reset session state for a new host page. Clears native platform callback
     * ownership without quarantining.
     */
    void resetForHost(String reason) {
        // Unlike endSession, this ignores tokens and calls router.reset rather than quarantining.
        synchronized (m_Lock) {
            m_ActiveSession = 0L;
            m_BoundChannelUid = "";
            m_BoundAccountId = "";
            clearPendingLoginRequestLocked();
            int reset = m_Router.reset();
            if (reset > 0) {
                Log.w(TAG, "Cleared platform callback owners: count=" + reset +
                        ", reason=" + reason);
            }
        }
    }

    /** Quarantine every non-local callback owner and detach the session. */
    void quarantineAndDetach(String reason) {
        synchronized (m_Lock) {
            // Token and identity are cleared unconditionally, whatever session is active.
            m_ActiveSession = 0L;
            m_BoundChannelUid = "";
            m_BoundAccountId = "";
            clearPendingLoginRequestLocked();
            int quarantined = m_Router.quarantineAllExceptLocal("pay");
            if (quarantined > 0) {
                Log.w(TAG, "Quarantined platform callback owners: count=" + quarantined +
                        ", reason=" + reason);
            }
        }
    }

    /** Quarantine non-local callback owners while keeping token/identity. */
    void quarantineCallbacksPreservingSession(String reason) {
        synchronized (m_Lock) {
            // Token, identity and pending pack are left untouched, so the current session can keep
            // forwarding.
            int quarantined = m_Router.quarantineAllExceptLocal("pay");
            if (quarantined > 0) {
                Log.w(TAG, "Quarantined platform callback owners: count=" + quarantined +
                        ", reason=" + reason);
            }
        }
    }

    /** Forward a synthesized SDK-call failure to the Cloud, token-gated. */
    public void forwardCloudSDKFailure(long token,
                                       String module,
                                       String func,
                                       String reason) {
        // The JSON is built outside the lock. Only the token check and the send run under it. The
        // failure payload, code -1, travels as the result string inside the code-1 envelope.
        JSONObject response = new JSONObject();
        try {
            response.put("code", -1);
            response.put("msg", reason);
            response.put("data", new JSONObject());
        } catch (JSONException e) {
            Log.e(TAG, "build cloud SDK failure callback failed: " + func, e);
            return;
        }
        synchronized (m_Lock) {
            if (!isCurrentLocked(token)) {
                Log.w(TAG, "Dropped failure for ended cloud session: " + func);
                return;
            }
            forwardCallbackLocked(module, func, response.toString());
        }
    }

    // ---- Callback forwarding ---------------------------------------------

    /** Write a platform callback to the Cloud's {@code fpsdkCallback} slot.
     *  Caller holds {@link #lock()}. */
    void forwardCallbackLocked(String wrap, String func, String data) {
        // The envelope is always code 1 and "ok". Null data is sent as "". Send failures are
        // logged and not rethrown, so callers never see them.
        JSONObject response = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            response.put("code", 1);
            response.put("msg", "ok");
            response.put("data", payload);
            payload.put("module", wrap);
            payload.put("func", func);
            payload.put("result", data != null ? data : "");
            XPipeSend.OnSendPack(m_Runtime, "fpsdkCallback", response);
        } catch (JSONException | RuntimeException e) {
            Log.e(TAG, "forward platform callback failed: " + func, e);
        }
    }

    /** Forward an SDK callback to the Cloud only while a session is active. */
    boolean forwardCallbackIfActive(String wrap,
                                    String func,
                                    String data) {
        synchronized (m_Lock) {
            // Any active session is accepted, not a specific token.
            if (m_ActiveSession == 0L) {
                Log.w(TAG, "Dropped SDK callback without active cloud session: " + func);
                return false;
            }
            forwardCallbackLocked(wrap, func, data);
            return true;
        }
    }
}
