/*
 * Gates and routes the three platform functions getProductsInfo, pay and reconcilePayments. Each
 * is started for either a local listener or a cloud session and answered later through
 * routeCallback. The start methods take the auth controller's lock, then the pipe lock, check the
 * gate and session, and reserve the function in the router before calling XFPXProxy. If that call
 * throws, the reservation is released. routeCallback consumes the reservation and either forwards
 * the result to the still-current cloud session, drops it, or hands it to the local listener after
 * leaving the pipe lock.
 */
package com.game.yimo.fpx;

import android.text.TextUtils;
import android.util.Log;

import com.game.yimo.xsdk.XFPXProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serialized owner of native platform-call routing and forwarded data/platform calls.
 */
public final class PlatformCallCoordinator {
    public static final String NATIVE_FUNC_GET_PRODUCTS_INFO = "getProductsInfo";
    public static final String NATIVE_FUNC_PAY = "pay";
    public static final String NATIVE_FUNC_RECONCILE_PAYMENTS = "reconcilePayments";

    private static final String TAG = "MyFPXSDK";
    private static final String TAG_RECHARGE_TRACE = "RechargeTrace";
    /**
     * Keys use the "call:method" form built in isBackgroundSafeDataCall. Listed calls need only
     * the data-call gate in invokeForwardedPlatformCall.
     */
    private static final Set<String> BACKGROUND_SAFE_DATA_CALLS =
        Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "platform:enterGame",
            "platform:createRole",
            "platform:reportScene",
            "tracking:track",
            "tracking:setGameInfo",
            "tracking:overrideProperties",
            "advert:track"
        )));

    private final FPXAuthController m_Auth;
    private final CloudPipeSession m_Pipe;
    private final NativePlatformCallRouter m_Router;

    /**
     * Package-private, so only code in this package builds a coordinator and supplies the shared
     * controller, pipe and router.
     */
    PlatformCallCoordinator(FPXAuthController auth, CloudPipeSession pipe, NativePlatformCallRouter router) {
        m_Auth = auth;
        m_Pipe = pipe;
        m_Router = router;
    }

    public static boolean isForwardedPlatformCallback(String func) {
        return NATIVE_FUNC_GET_PRODUCTS_INFO.equals(func)
            || NATIVE_FUNC_PAY.equals(func)
            || NATIVE_FUNC_RECONCILE_PAYMENTS.equals(func);
    }

    public NativePlatformCallToken beginNativePlatformCall(
            String func, Map<String, ?> data, NativePlatformCallListener listener) {
        // Both argument checks throw before any lock is taken.
        if (!isForwardedPlatformCallback(func)) {
            throw new IllegalArgumentException("Unsupported native platform call: " + func);
        }
        if (listener == null) {
            throw new IllegalArgumentException("Native platform listener is required");
        }
        // Only pay data goes through PaymentParams.prepare, and this runs before locking, so the
        // auth lock is not held while preparing.
        Map<String, ?> preparedData = NATIVE_FUNC_PAY.equals(func) ? PaymentParams.prepare(data) : data;
        synchronized (m_Auth.lock()) {
            if (!m_Auth.isPlatformCallGateOpenLocked()) {
                Log.w(TAG_RECHARGE_TRACE, "beginNativePlatformCall rejected: func=" + func
                    + ", reason=" + m_Auth.platformCallGateRejectReasonLocked()
                    + ", authState=" + m_Auth.stateLocked()
                    + ", hasSession=" + m_Auth.hasSessionLocked()
                    + ", hasActivity=" + m_Auth.hasActivityLocked()
                    + ", hostResumed=" + m_Auth.isHostResumedLocked());
                // A closed gate is signalled by null, not an exception, so callers have to check
                // the result.
                return null;
            }
            NativePlatformCallRouter.Token routerToken =
                m_Router.acquire(func, NativePlatformCallRouter.Owner.LOCAL, listener);
            // A null token means the router refused the function, and the log records this as
            // func_busy.
            if (routerToken == null) {
                Log.w(TAG_RECHARGE_TRACE, "beginNativePlatformCall rejected: func=" + func
                    + ", reason=func_busy");
                return null;
            }
            try {
                XFPXProxy.CallVoid("platform", func, preparedData);
                Log.i(TAG_RECHARGE_TRACE, "beginNativePlatformCall SDK CallVoid accepted: func=" + func);
            } catch (RuntimeException e) {
                // Releasing before rethrowing keeps a failed SDK call from leaving the function
                // reserved.
                m_Router.release(routerToken);
                Log.e(TAG_RECHARGE_TRACE, "beginNativePlatformCall SDK CallVoid exception: func=" + func
                    + ", exceptionType=" + e.getClass().getName());
                throw e;
            }
            // Callers hand this wrapper back to cancelNativePlatformCall or
            // timeoutNativePlatformCall.
            return new NativePlatformCallToken(routerToken);
        }
    }

    public boolean beginForwardedPlatformCall(long sessionId, String func, Map<String, ?> data) {
        if (!isForwardedPlatformCallback(func)) {
            throw new IllegalArgumentException("Unsupported forwarded platform call: " + func);
        }
        Map<String, ?> preparedData = NATIVE_FUNC_PAY.equals(func) ? PaymentParams.prepare(data) : data;
        synchronized (m_Auth.lock()) {
            if (!m_Auth.isPlatformCallGateOpenLocked()) return false;
            // The pipe lock is taken inside the auth lock here, in the same order as
            // invokeForwardedPlatformCall. routeCallback takes only the pipe lock.
            synchronized (m_Pipe.lock()) {
                if (!m_Pipe.isCurrentLocked(sessionId)) return false;
                NativePlatformCallRouter.Token routerToken =
                    m_Router.acquire(func, NativePlatformCallRouter.Owner.CLOUD, sessionId);
                if (routerToken == null) return false;
                try {
                    XFPXProxy.CallVoid("platform", func, preparedData);
                    return true;
                } catch (RuntimeException e) {
                    m_Router.release(routerToken);
                    Log.w(TAG, "cloud platform call rejected: func=" + func);
                    throw e;
                }
            }
        }
    }

    public boolean invokeForwardedPlatformCall(
            long sessionId, String call, String method, Map<String, ?> data) {
        // Example: call "tracking" with method "track" forms "tracking:track", which is listed, so
        // only the data-call gate is checked. "platform:pay" is not listed and needs the
        // platform-call gate.
        boolean safeDataCall = isBackgroundSafeDataCall(call, method);
        // Background-safe data calls only need the data-call gate; all others need the platform-call gate.
        synchronized (m_Auth.lock()) {
            if (safeDataCall ? !m_Auth.isDataCallGateOpenLocked() : !m_Auth.isPlatformCallGateOpenLocked()) {
                Log.w(TAG, "forwarded call rejected: " + call + ":" + method
                    + ", dataCall=" + safeDataCall
                    + ", reason=" + (safeDataCall
                    ? m_Auth.dataCallGateRejectReasonLocked()
                    : m_Auth.platformCallGateRejectReasonLocked())
                    + ", authState=" + m_Auth.stateLocked()
                    + ", hasSession=" + m_Auth.hasSessionLocked()
                    + ", hasActivity=" + m_Auth.hasActivityLocked()
                    + ", hostResumed=" + m_Auth.isHostResumedLocked());
                return false;
            }
            synchronized (m_Pipe.lock()) {
                if (!m_Pipe.isCurrentLocked(sessionId)) {
                    Log.w(TAG, "forwarded call rejected: " + call + ":" + method
                        + ", reason=stale_session, session=" + sessionId);
                    return false;
                }
                // Unlike the begin methods, this reserves nothing in the router and passes the
                // data unprepared.
                XFPXProxy.CallVoid(call, method, data);
                return true;
            }
        }
    }

    static boolean isBackgroundSafeDataCall(String call, String method) {
        // String concatenation turns a null part into "null", so a null call or method never
        // matches.
        return BACKGROUND_SAFE_DATA_CALLS.contains(call + ":" + method);
    }

    public boolean cancelNativePlatformCall(NativePlatformCallToken token) {
        // A null token returns false without touching the router. The reason text appears only in
        // the log.
        return token != null && quarantineNativePlatformCall(token.m_Token, "canceled");
    }

    public boolean timeoutNativePlatformCall(NativePlatformCallToken token) {
        return token != null && quarantineNativePlatformCall(token.m_Token, "timed-out");
    }

    /**
     * Reads the router without taking the auth or pipe lock.
     */
    public boolean hasNativePlatformCallInFlight() {
        return m_Router.isBusy();
    }

    public boolean hasNativePlatformCallInFlight(String func) {
        return m_Router.isBusy(func);
    }

    public boolean isNativePlatformCallBlockingGameLaunch() {
        // Only an in-flight pay call counts as blocking launch.
        return m_Router.isBusy(NATIVE_FUNC_PAY);
    }

    private boolean quarantineNativePlatformCall(NativePlatformCallRouter.Token routerToken, String reason) {
        // The log line is written only when the router accepts the quarantine, and its boolean is
        // passed straight back.
        if (m_Router.quarantine(routerToken)) {
            Log.w(TAG, "native platform call quarantined: func=" + routerToken.getFunction()
                + ", reason=" + reason);
            return true;
        }
        return false;
    }

    void routeCallback(String call, String func, String result) {
        NativePlatformCallRouter.Claim claim;
        // Only the pipe lock is held here, and both the session check and forwardCallbackLocked
        // run under this one hold of it.
        synchronized (m_Pipe.lock()) {
            claim = m_Router.consume(func);
            if (NATIVE_FUNC_GET_PRODUCTS_INFO.equals(func)) {
                // Products-info results are logged for every owner, including when no claim
                // exists.
                logProductsInfoCallback(claim == null ? "OWNERLESS"
                    : claim.getOwner().name(), result);
            }
            if (claim == null) {
                Log.w(TAG, "Dropped ownerless platform callback: " + func);
                return;
            }
            if (claim.getOwner() == NativePlatformCallRouter.Owner.CLOUD) {
                Object attachment = claim.getAttachment();
                // An attachment that is not a Long is checked as session 0.
                long sessionId = attachment instanceof Long ? (Long) attachment : 0L;
                if (!m_Pipe.isCurrentLocked(sessionId)) {
                    Log.w(TAG, "Dropped callback from ended cloud session: " + func);
                    return;
                }
                m_Pipe.forwardCallbackLocked(call, func, result);
                return;
            }
            if (claim.getOwner() == NativePlatformCallRouter.Owner.QUARANTINED) {
                Log.w(TAG, "Dropped quarantined platform callback: " + func);
                return;
            }
        }

        // The local listener runs after the pipe lock is released. A listener that starts another
        // call takes the auth lock before the pipe lock, so releasing first keeps that order
        // intact.
        Object attachment = claim.getAttachment();
        if (!(attachment instanceof NativePlatformCallListener)) {
            Log.e(TAG, "Dropped LOCAL callback without listener: " + func);
            return;
        }
        // A null result reaches the listener as an empty string. A RuntimeException from the
        // listener is logged instead of reaching the caller of routeCallback.
        try {
            ((NativePlatformCallListener) attachment).onNativePlatformResult(
                new NativePlatformCallToken(claim.getToken()), func, result == null ? "" : result);
        } catch (RuntimeException e) {
            Log.e(TAG, "LOCAL platform callback failed: " + func, e);
        }
    }

    private void logProductsInfoCallback(String owner, String result) {
        // These defaults stay when parsing fails or fields are missing: code -1, empty message,
        // zero products.
        int code = -1;
        String message = "";
        int productCount = 0;
        List<String> productIds = new ArrayList<>();
        try {
            // Empty or null input parses as an empty object, giving code -1. Only the JSONObject
            // constructor can throw here, since the opt methods do not.
            JSONObject root = TextUtils.isEmpty(result) ? new JSONObject() : new JSONObject(result);
            code = root.optInt("code", -1);
            message = sanitizeCallbackMessage(root.optString("msg", ""));

            JSONObject data = root.optJSONObject("data");
            JSONArray products = data == null ? null : data.optJSONArray("products");
            if (products != null) {
                // The count covers every array entry, but only non-empty ids are collected. For
                // entries {"product_id":"a"}, {} and 5, the log shows count 3 and ids [a].
                productCount = products.length();
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.optJSONObject(i);
                    if (product == null) continue;
                    String productId = product.optString("product_id", "");
                    if (!TextUtils.isEmpty(productId)) {
                        productIds.add(productId);
                    }
                }
            }
        } catch (JSONException ignored) {
            message = "InvalidCallbackJson";
        }
        Log.i(TAG_RECHARGE_TRACE, "getProductsInfo callback: owner=" + owner
            + ", code=" + code
            + ", msg=" + message
            + ", productCount=" + productCount
            + ", productIds=" + productIds);
    }

    private String sanitizeCallbackMessage(String message) {
        if (message == null) {
            return "";
        }
        // Line breaks become spaces so the message stays on one log line.
        String sanitized = message.replace('\r', ' ').replace('\n', ' ');
        // Locale.ROOT keeps the keyword match independent of the device language.
        String lower = sanitized.toLowerCase(Locale.ROOT);
        if (lower.contains("ticket")
            || lower.contains("session")
            || lower.contains("account")
            || lower.contains("token")
            || lower.contains("channel_uid")
            || lower.contains("channeluid")
            || lower.contains("authorization")
            || lower.contains("secret")) {
            // Any listed keyword, in any letter case, replaces the whole message rather than just
            // the match.
            return "<redacted>";
        }
        final int maxLen = 160;
        // Longer messages are cut to the first 160 characters, so a 200-character message loses
        // its last 40.
        return sanitized.length() > maxLen ? sanitized.substring(0, maxLen) : sanitized;
    }

    /**
     * Called from routeCallback after it has released the pipe lock, and any RuntimeException it
     * throws is caught and logged there.
     */
    public interface NativePlatformCallListener {
        void onNativePlatformResult(NativePlatformCallToken token, String func, String result);
    }

    public static final class NativePlatformCallToken {
        private final NativePlatformCallRouter.Token m_Token;

        /**
         * Private, so tokens come only from this coordinator.
         */
        private NativePlatformCallToken(NativePlatformCallRouter.Token token) {
            m_Token = token;
        }

        public String getFunction() {
            return m_Token.getFunction();
        }

        public long getId() {
            return m_Token.getId();
        }

        @Override
        public boolean equals(Object object) {
            // Equality follows the identity of the wrapped router token. The wrapper routeCallback
            // builds therefore equals the one returned by beginNativePlatformCall whenever both
            // wrap the same router token.
            return object instanceof NativePlatformCallToken
                && ((NativePlatformCallToken) object).m_Token == m_Token;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(m_Token);
        }
    }
}
