/*
 * Checks and runs SDK-call requests that arrive from a cloud session as pipe packs, then reports
 * the outcome back to that session. OnReqSDKCall parses the pack's MsgType into a call type,
 * module, function and optional sequence, then schedules executeOnUi. executeOnUi applies the
 * allowlists and the authentication check, then takes the forwarded void path or the synchronous
 * XFPXProxy path. Synchronous outcomes return as a JSON pack typed "fpsdk:CallResult:<sequence>",
 * and void failures go through forwardCloudSDKFailure. Whether the session is still active is
 * checked at entry, again when the UI work runs, and again before a synchronous result is sent,
 * because the session can end between these steps.
 */
package com.game.yimo.xpipe;

import android.util.Log;

import com.game.yimo.fpx.FPXRuntime;
import com.game.yimo.xsdk.XFPXProxy;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class XPipeReqSDKCall {
    private static final String TAG = "MyFPXSDK";

    /**
     * Keys are "module:func", matching sdkCall(). They are accepted only from the four-part
     * CallVoid form, which carries no sequence.
     */
    private static final Set<String> ALLOWED_VOID_CALLS = new HashSet<>(Arrays.asList(
            "platform:pay",
            "platform:getProductsInfo",
            "platform:reconcilePayments",
            "platform:enterGame",
            "platform:createRole",
            "platform:openUserCenter",
            "platform:logout",
            "platform:exit",
            "platform:switchAccount",
            "platform:setLang",
            "platform:setLogEnable",
            "platform:bind",
            "platform:unbind",
            "platform:force_bind",
            "platform:getSocialInfo",
            "platform:qrcodeLogin",
            "platform:refreshSocial",
            "platform:funtapCheckUser",
            "platform:openFuntap",
            "platform:navigateToSidebar",
            "platform:reportScene",
            "platform:openHelpCenter",
            "platform:getHelpCenterUnread",
            "common:openZCChat",
            "common:openZCLeave",
            "common:updateZCInitInfo",
            "common:getZCUnReadMessage",
            "common:getZCTicketUnReadMessage",
            "common:openCustomerServiceCenter",
            "common:showWebView",
            "common:closeWebView",
            "common:initFunStore",
            "common:openFunStore",
            "common:login",
            "common:reportAchievement",
            "common:showAchievements",
            "tools:getClientIPInfo",
            "tools:loginGameCenter",
            "privacy:open",
            "tracking:track",
            "tracking:setGameInfo",
            "tracking:overrideProperties",
            "push:registerDeviceToken",
            "push:sendLocalNotification",
            "push:cancelLocalNotification",
            "push:isNotificationEnabled",
            "push:openNotificationSetting",
            "push:clearAllNotifications",
            "notice:open",
            "cms:cmsInit",
            "cms:cmsOpenUrl",
            "cms:cmsClose",
            "advert:track"
    ));

    /**
     * CallBool entries, accepted only when the request carries a sequence.
     */
    private static final Set<String> ALLOWED_BOOL_CALLS = new HashSet<>(Arrays.asList(
            "platform:hasUserCenter",
            "platform:isSupportNavigateToSidebar",
            "platform:isFromSidebar",
            "common:hasZCSobot"
    ));

    /**
     * CallString entries, accepted only when the request carries a sequence.
     */
    private static final Set<String> ALLOWED_STRING_CALLS = new HashSet<>(Arrays.asList(
            "platform:getLaunchOptionsSync",
            "platform:getAccountInfo",
            "platform:getSocialList",
            "tools:getDeviceData",
            "tools:getFPXConfig",
            "push:getPushChannel",
            "tracking:getTrackingInfo"
    ));

    /**
     * CallInt is checked by module alone, so any function name in these modules passes unless it
     * is listed in EXCLUDED_SYNC_CALLS.
     */
    private static final Set<String> ALLOWED_INT_MODULES = new HashSet<>(Arrays.asList(
            "platform",
            "common",
            "tools",
            "tracking",
            "push"
    ));

    /**
     * These are refused for every synchronous call type. Without this set,
     * "platform:getLaunchCommandLine" sent as CallInt would pass, because "platform" is an allowed
     * int module.
     */
    private static final Set<String> EXCLUDED_SYNC_CALLS = new HashSet<>(Arrays.asList(
            "platform:getLaunchCommandLine",
            "platform:getWeGameDistributeID"
    ));

    /**
     * A malformed type or a null runtime is only logged, with no failure reply, because there is
     * no parsed request or no pipe to answer through.
     */
    public static void OnReqSDKCall(XPipePack pack, FPXRuntime runtime, long sessionId) {
        // A null pack becomes a null type, which parseRequest rejects.
        String msgType = pack == null ? null : pack.MsgType;
        final SDKCallRequest request = parseRequest(msgType);
        if (request == null) {
            Log.w(TAG, "Rejected malformed cloud SDK call: " + msgType);
            return;
        }
        if (runtime == null) {
            Log.w(TAG, "Cloud SDK call ignored because runtime is unavailable: " + request.sdkCall());
            return;
        }
        // Dropping here avoids scheduling UI work for a session that has already ended.
        if (!runtime.pipe().isActive(sessionId)) {
            Log.w(TAG, "Dropped SDK call from ended cloud session: " + request.sdkCall());
            return;
        }
        try {
            // The checks and the call itself happen in executeOnUi, which may run later than this
            // line.
            runtime.runOrPostToUi(() -> executeOnUi(pack, runtime, sessionId, request));
        } catch (RuntimeException e) {
            Log.e(TAG, "Schedule cloud SDK call failed: " + request.sdkCall(), e);
            // Only a scheduling failure lands here. Exceptions raised inside executeOnUi are
            // handled there.
            sendFailure(runtime, sessionId, request, "CloudSDKCallFailed");
        }
    }

    private static void executeOnUi(XPipePack pack, FPXRuntime runtime, long sessionId,
                                    SDKCallRequest request) {
        // The session may have ended while the work waited to run.
        if (!runtime.pipe().isActive(sessionId)) {
            Log.w(TAG, "Dropped scheduled SDK call from ended cloud session: " + request.sdkCall());
            return;
        }
        if (!isCallAllowed(request)) {
            Log.w(TAG, "Rejected cloud SDK call: " + request.sdkCall() +
                    ", callType=" + request.callType);
            sendFailure(runtime, sessionId, request, "CloudSDKCallRejected");
            return;
        }
        // This runs after the allowlist check, so a request that is not on the lists is answered
        // CloudSDKCallRejected whether or not the user is authenticated.
        if (!runtime.auth().isAuthenticated()) {
            Log.w(TAG, "Cloud SDK call requires authentication: " + request.sdkCall());
            sendFailure(runtime, sessionId, request, "CloudSDKNotAuthenticated");
            return;
        }

        Log.d(TAG, "Cloud SDK call: " + request.sdkCall() +
                ", callType=" + request.callType + ", authenticated=true");
        try {
            // After isCallAllowed, a sequence implies CallBool, CallString or CallInt, and no
            // sequence implies CallVoid.
            if (request.hasSequence()) {
                executeSynchronousCall(pack, runtime, sessionId, request);
            } else {
                executeVoidCall(pack, runtime, sessionId, request);
            }
        } catch (Exception e) {
            Log.e(TAG, "Cloud SDK call failed: " + request.sdkCall() +
                    ", exception=" + e.getClass().getSimpleName());
            // sendFailure chooses the reply channel: a CallResult pack for sequenced calls,
            // forwardCloudSDKFailure otherwise.
            sendFailure(runtime, sessionId, request, "CloudSDKCallFailed");
        }
    }

    private static void executeVoidCall(XPipePack pack, FPXRuntime runtime, long sessionId,
                                        SDKCallRequest request) {
        // The three payment-related platform functions go through beginForwardedPlatformCall.
        // Every other void call goes through invokeForwardedPlatformCall.
        if ("platform".equals(request.module) && ("pay".equals(request.func) ||
                "getProductsInfo".equals(request.func) ||
                "reconcilePayments".equals(request.func))) {
            if (!runtime.calls().beginForwardedPlatformCall(
                    sessionId, request.func, pack.PayMap)) {
                // Authentication is checked again to tell the two reasons apart. If the user is
                // still authenticated, the refusal is reported as busy.
                String error = runtime.auth().isAuthenticated()
                        ? "CloudSDKCallBusy" : "CloudSDKNotAuthenticated";
                Log.w(TAG, "Cloud SDK call rejected while busy: " + request.sdkCall());
                runtime.pipe().forwardCloudSDKFailure(
                        sessionId, request.module, request.func, error);
            }
            // Returning here stops the payment functions from falling through to the generic
            // invoke below.
            return;
        }
        if (!runtime.calls().invokeForwardedPlatformCall(
                sessionId, request.module, request.func, pack.PayMap)) {
            // A false result is reported as rejected, or as not authenticated if authentication
            // has since been lost.
            String error = runtime.auth().isAuthenticated()
                    ? "CloudSDKCallRejected" : "CloudSDKNotAuthenticated";
            runtime.pipe().forwardCloudSDKFailure(
                    sessionId, request.module, request.func, error);
        }
    }

    /**
     * Calls the proxy that matches callType, normalizes the value with formatSynchronousResult and
     * replies with ok=true.
     */
    private static void executeSynchronousCall(XPipePack pack, FPXRuntime runtime, long sessionId,
                                               SDKCallRequest request) {
        String result = "";
        String error = "";
        Object response = null;
        switch (request.callType) {
            case "CallBool":
                response = XFPXProxy.CallBool(request.module, request.func, pack.PayMap);
                break;
            case "CallString":
                response = XFPXProxy.CallString(request.module, request.func, pack.PayMap);
                break;
            case "CallInt":
                response = XFPXProxy.CallInt(request.module, request.func, pack.PayMap);
                break;
            default:
                // The default branch answers ok=false with CloudSDKCallRejected. Requests that
                // passed isCallAllowed never reach it.
                error = "CloudSDKCallRejected";
                sendSynchronousResult(runtime, sessionId, request, false, result, error);
                return;
        }
        result = formatSynchronousResult(request.callType, response);
        sendSynchronousResult(runtime, sessionId, request, true, result, error);
    }

    /**
     * Sends a failure through the channel the caller is waiting on. A sequenced request gets
     * ok=false with an empty result; any other request gets a forwarded failure.
     */
    private static void sendFailure(FPXRuntime runtime, long sessionId, SDKCallRequest request, String error) {
        if (request.hasSequence()) {
            sendSynchronousResult(runtime, sessionId, request, false, "", error);
        } else {
            runtime.pipe().forwardCloudSDKFailure(sessionId, request.module, request.func, error);
        }
    }

    private static void sendSynchronousResult(FPXRuntime runtime, long sessionId, SDKCallRequest request,
                                              boolean ok, String result, String error) {
        // Results are dropped when there is no runtime, no sequence to address them to, or no
        // active session.
        if (runtime == null || !request.hasSequence() || !runtime.pipe().isActive(sessionId)) {
            Log.w(TAG, "Dropped synchronous SDK result from ended cloud session: " + request.sdkCall());
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ok", ok);
            response.put("callType", request.callType);
            // Null strings are written as "", so the receiver always sees all four keys.
            response.put("result", result == null ? "" : result);
            response.put("error", error == null ? "" : error);
            // For sequence "42" the pack type is "fpsdk:CallResult:42", which lets the cloud side
            // match the reply to its request.
            XPipeSend.OnSendPack(runtime, "fpsdk:CallResult:" + request.sequence, response);
        } catch (JSONException | RuntimeException e) {
            Log.e(TAG, "send synchronous SDK result failed: " + request.sdkCall(), e);
        }
    }

    /**
     * Accepts "fpsdk:CallVoid:<module>:<func>", which gives a null sequence, or
     * "fpsdk:<callType>:<module>:<func>:<sequence>". For example,
     * "fpsdk:CallBool:platform:hasUserCenter:7" gives CallBool, platform, hasUserCenter and "7".
     * The five-part form accepts any non-empty call type here, including CallVoid, and
     * isCallAllowed then rejects CallVoid that carries a sequence.
     */
    static SDKCallRequest parseRequest(String msgType) {
        if (msgType == null) {
            return null;
        }
        // The limit -1 keeps trailing empty parts. "fpsdk:CallVoid:platform:" therefore splits
        // into four parts with an empty func and is rejected, rather than splitting into three.
        String[] parts = msgType.split(":", -1);
        if (parts.length == 4 && "fpsdk".equals(parts[0]) && "CallVoid".equals(parts[1])
                && !parts[2].isEmpty() && !parts[3].isEmpty()) {
            return new SDKCallRequest(parts[1], parts[2], parts[3], null);
        }
        if (parts.length == 5 && "fpsdk".equals(parts[0])
                && !parts[1].isEmpty() && !parts[2].isEmpty() && !parts[3].isEmpty()
                && isValidSequence(parts[4])) {
            return new SDKCallRequest(parts[1], parts[2], parts[3], parts[4]);
        }
        return null;
    }

    /**
     * A valid sequence is 1 to 10 ASCII digits that parse to a positive int.
     */
    static boolean isValidSequence(String sequence) {
        if (sequence == null || sequence.isEmpty() || sequence.length() > 10) {
            return false;
        }
        for (int index = 0; index < sequence.length(); index++) {
            char value = sequence.charAt(index);
            // The digit scan rejects a sign such as "+5", which parseInt alone would accept.
            if (value < '0' || value > '9') {
                return false;
            }
        }
        try {
            // "0000000000" parses to 0 and fails. "007" gives 7 and passes. "9999999999" overflows
            // int, throws, and returns false.
            return Integer.parseInt(sequence) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * CallVoid needs no sequence and an entry in ALLOWED_VOID_CALLS. Every other type needs a
     * sequence and must not be excluded, and then the set for that type decides. For example,
     * "tools:anything" as CallInt passes because only the module is checked. Unknown call types
     * return false.
     */
    static boolean isCallAllowed(SDKCallRequest request) {
        if (request == null) {
            return false;
        }
        String sdkCall = request.sdkCall();
        if ("CallVoid".equals(request.callType)) {
            return !request.hasSequence() && ALLOWED_VOID_CALLS.contains(sdkCall);
        }
        if (!request.hasSequence() || EXCLUDED_SYNC_CALLS.contains(sdkCall)) {
            return false;
        }
        switch (request.callType) {
            case "CallBool":
                return ALLOWED_BOOL_CALLS.contains(sdkCall);
            case "CallString":
                return ALLOWED_STRING_CALLS.contains(sdkCall);
            case "CallInt":
                return ALLOWED_INT_MODULES.contains(request.module);
            default:
                return false;
        }
    }

    /**
     * Each type gets a fixed fallback. A non-Boolean, including null, becomes "false" for
     * CallBool. A non-Number becomes "0" for CallInt.
     */
    static String formatSynchronousResult(String callType, Object response) {
        if ("CallBool".equals(callType)) {
            return response instanceof Boolean
                    ? Boolean.toString((Boolean) response) : "false";
        }
        if ("CallInt".equals(callType)) {
            // intValue drops any fraction, so a Double 2.9 is sent as "2".
            return response instanceof Number
                    ? Integer.toString(((Number) response).intValue()) : "0";
        }
        // CallString and any other type use toString, with null sent as "".
        return response == null ? "" : response.toString();
    }

    /**
     * Holds the parsed fields of one request. A null sequence marks the void form, which gets no
     * CallResult reply.
     */
    static final class SDKCallRequest {
        final String callType;
        final String module;
        final String func;
        final String sequence;

        SDKCallRequest(String callType, String module, String func, String sequence) {
            this.callType = callType;
            this.module = module;
            this.func = func;
            this.sequence = sequence;
        }

        boolean hasSequence() {
            return sequence != null;
        }

        /**
         * Produces the "module:func" key format that the allowlist sets use.
         */
        String sdkCall() {
            return module + ":" + func;
        }
    }
}
