/*
 * Receives every SDK callback and hands it to at most one destination, chosen from the module name
 * (wrap) and the function name. Every branch returns once it matches, so the checks run in a fixed
 * order: platform lifecycle first, then the coordinator's forwarded platform functions, then the
 * mobile forwarding list. A callback that matches none of these is neither logged beyond the debug
 * line nor reported anywhere.
 */
package com.game.yimo.fpx;

import android.util.Log;

import com.obterex.sdk.fpx.core.base.OnFPXListener;
import com.game.yimo.xsdk.XSDKCallbackInit;
import com.game.yimo.xsdk.XSDKCallbackLogin;
import com.game.yimo.xsdk.XSDKCallbackLogout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * SDK callback entry.
 *
 * Routes SDK callbacks to the owning component:
 *   platform lifecycle      -> its own handler (init / login / logout)
 *   forwarded platform call -> PlatformCallCoordinator
 *   has a mobile callback   -> Cloud pipe bridge
 *   everything else         -> dropped
 */
final class FPXCallbackRouter implements OnFPXListener {
    private static final String TAG = "MyFPXSDK";

    /**
     * Entries are the module and function joined by a colon, the same key that
     * isForwardedMobileCallback builds. Forwarding a new callback to the cloud needs its exact
     * module:func string here. The tools section also holds the privacy:open entry.
     */
    private static final Set<String> FORWARDED_MOBILE_CALLBACKS = new HashSet<>(Arrays.asList(
            // -- `platform` module --
            "platform:enterGame",
            "platform:createRole",
            "platform:bind",
            "platform:unbind",
            "platform:force_bind",
            "platform:getSocialInfo",
            "platform:qrcodeLogin",
            "platform:refreshSocial",
            "platform:funtapCheckUser",
            "platform:focusInCallback",
            "platform:feedStatusChange",

            // -- `common` module --
            "common:initFunStore",
            "common:openFunStore",
            "common:webViewClosed",
            "common:login",
            "common:reportAchievement",
            "common:showAchievements",

            // -- `tools` module --
            "tools:getClientIPInfo",
            "tools:loginGameCenter",
            "privacy:open"
    ));

    private final FPXRuntime m_Runtime;

    FPXCallbackRouter(FPXRuntime runtime) {
        m_Runtime = runtime;
    }

    @Override
    public void callback(String wrap, String func, String data) {
        Log.d(TAG, "OnFPXListener.callback: wrap=" + wrap + ", func=" + func);

        // Platform functions are tested before the forwarding list. A platform function the
        // coordinator recognizes therefore reaches only the coordinator, even if it is also
        // listed. Unmatched platform functions fall through to the list check.
        if ("platform".equals(wrap)) {
            if ("init".equals(func)) {
                XSDKCallbackInit.CBInit(m_Runtime, wrap, func, data);
                return;
            }
            if ("login".equals(func)) {
                XSDKCallbackLogin.CBLogin(m_Runtime, wrap, func, data);
                return;
            }
            if ("logout".equals(func)) {
                XSDKCallbackLogout.CBLogout(m_Runtime, wrap, func, data);
                return;
            }
            if (PlatformCallCoordinator.isForwardedPlatformCallback(func)) {
                m_Runtime.calls().routeCallback(wrap, func, data);
                return;
            }
        }

        if (!isForwardedMobileCallback(wrap, func)) {
            return;
        }

        // The boolean result is ignored. When no cloud session is active, the pipe logs a warning
        // and drops the callback.
        m_Runtime.pipe().forwardCallbackIfActive(wrap, func, data);
    }

    /**
     * True when the callback is on the list forwarded to the Web cloud.
     */
    static boolean isForwardedMobileCallback(String wrap, String func) {
        // A null module or function never matches. Without this guard, concatenation would build
        // keys such as "null:login" rather than fail.
        if (wrap == null || func == null) {
            return false;
        }
        return FORWARDED_MOBILE_CALLBACKS.contains(wrap + ":" + func);
    }
}
