package com.game.yimo.fpx;

import android.util.Log;

import com.game.yimo.xsdk.FPXAuthSession;

/**
 * Holder of the auth lifecycle state and its related fields (account identity
 * and the SDK-issued session). Centralizes the state machine, the
 * (channelUID, accountID) normalization + matching rules, and the
 * state-transition log.
 *
 * Not synchronized; callers are responsible for locking.
 */
final class AuthStateStore {
    private static final String TAG = "MyFPXSDK";

    private AuthState m_State = AuthState.NEW;
    private String m_Message;
    private String m_ChannelUid = "";
    private String m_AccountId = "";
    private FPXAuthSession m_Session;

    AuthState state() {
        return m_State;
    }

    String message() {
        return m_Message;
    }

    /**
     * Move to a state with a message, logging the transition. Notifying the
     * listener stays with the caller.
     */
    void transition(AuthState state, String message, String reason) {
        // Logs only real changes. The message is overwritten even when the state stays the same.
        if (m_State != state) {
            Log.i(TAG, "AuthState: " + m_State + " -> " + state + " (" + reason + ")");
        }
        m_State = state;
        m_Message = message;
    }

    /**
     * Resolve the state an idle path should return to. SIGNED_OUT is kept;
     * BROKEN is kept unless retry is explicitly allowed.
     */
    AuthState idleState(boolean allowRetryAfterBroken) {
        // SIGNED_OUT is always kept. BROKEN is kept unless retry is allowed. Every other state
        // maps to READY with retry and to NEW without, including AUTHENTICATED.
        if (m_State == AuthState.SIGNED_OUT) {
            return AuthState.SIGNED_OUT;
        }
        if (m_State == AuthState.BROKEN && !allowRetryAfterBroken) {
            return AuthState.BROKEN;
        }
        return allowRetryAfterBroken ? AuthState.READY : AuthState.NEW;
    }

    String channelUid() {
        return m_ChannelUid;
    }

    String accountId() {
        return m_AccountId;
    }

    /**
     * Both parts must be non-empty after trimming.
     */
    boolean hasIdentity() {
        return !m_ChannelUid.isEmpty() && !m_AccountId.isEmpty();
    }

    void setIdentity(String channelUid, String accountId) {
        m_ChannelUid = normalizeIdentity(channelUid);
        m_AccountId = normalizeIdentity(accountId);
    }

    void clearIdentity() {
        m_ChannelUid = "";
        m_AccountId = "";
    }

    FPXAuthSession session() {
        return m_Session;
    }

    void setSession(FPXAuthSession session) {
        m_Session = session;
    }

    void clearSession() {
        m_Session = null;
    }

    /**
     * Null becomes "", so null and blank identities compare as equal.
     */
    static String normalizeIdentity(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * session must be non-null. Both sides are trimmed, so " u1" matches "u1".
     */
    static boolean identityMatches(FPXAuthSession session, String channelUid, String accountId) {
        return normalizeIdentity(channelUid).equals(normalizeIdentity(session.getChannelUid()))
                && normalizeIdentity(accountId).equals(normalizeIdentity(session.getAccountId()));
    }
}
