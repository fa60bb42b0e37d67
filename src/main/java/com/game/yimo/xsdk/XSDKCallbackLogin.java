/*
 * Processes the SDK login callback and forwards extra tracking events. CBLogin parses the result.
 * A code other than 1 becomes a failure whose message combines server text and error code, and
 * whose kind comes from FPXLoginFailureClassifier. On code 1, OnCallbackLoginSuccess reads the
 * "data" object, fetches tracking info and requires a non-empty channel uid, account id and
 * ticket. It then hands a new FPXAuthSession stamped with elapsedRealtime to the auth component.
 * SendLoginFlowLog separately replays each object in the pending login pack's data.log_list as a
 * tracking call.
 */
package com.game.yimo.xsdk;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.game.yimo.fpx.FPXRuntime;
import com.game.yimo.fpx.LoginFailureKind;
import com.game.yimo.utils.ErrorCodeMessageFormatter;
import com.game.yimo.xpipe.XPipePack;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XSDKCallbackLogin {
    // 当 FPXSDK 完成登录操作后，调用本函数
    public static void CBLogin(FPXRuntime fpx, String PayActID, String PayOrderID, String PayCallRetJStr) {
        JSONObject PayCallRetJObj = JsonUtils.parseObject(PayCallRetJStr);
        String defaultMessage = "登录失败";
        if (null == PayCallRetJObj) {
            fpx.auth().onLoginFailed(defaultMessage);
            return;
        }

        int code = PayCallRetJObj.optInt("code", -1);
        if(code != 1){
            String serverMessage = FPXCallbackErrorCode.readMessage(PayCallRetJObj);
            // Without a server message the default is used alone; otherwise the server text is
            // appended after the prefix. Classification below receives the bare server message
            // (possibly null), not this formatted text.
            String message = TextUtils.isEmpty(serverMessage)
                    ? defaultMessage
                    : ("登录失败：" + serverMessage);
            message = ErrorCodeMessageFormatter.append(message, FPXCallbackErrorCode.read(PayCallRetJObj), code);
            LoginFailureKind failureKind = FPXLoginFailureClassifier.requiresReauthentication(code, serverMessage)
                    ? LoginFailureKind.REAUTHENTICATION_REQUIRED
                    : LoginFailureKind.TRANSIENT;
            fpx.auth().onLoginFailed(message, failureKind);
            return;
        }
        OnCallbackLoginSuccess(fpx, PayActID, PayOrderID, PayCallRetJStr, PayCallRetJObj);
    }
    public static void OnCallbackLoginSuccess(FPXRuntime fpx, String PayActID, String PayOrderID, String PayCallRetJStr, JSONObject PayCallRetJObj) {
        Log.d("MyFPXSDK", "OnCallbackLoginSuccess");

        JSONObject data = PayCallRetJObj.optJSONObject("data");
        if (data == null)
        {
            fpx.auth().onLoginResultInvalid("登录结果缺少账号数据");
            return;
        }

        String trackInfo;
        try {
            // A tracking failure does not abort the login: both an exception and a null result
            // fall back to "{}".
            trackInfo = XFPXProxy.CallString("tracking", "getTrackingInfo", null);
        } catch (RuntimeException runtimeException) {
            Log.e("MyFPXSDK", "getTrackingInfo failed", runtimeException);
            trackInfo = "{}";
        }
        if (trackInfo == null) {
            trackInfo = "{}";
        }

        // Missing keys read as "", which hasRequiredLoginCredentials rejects. The session key is
        // not checked and may stay empty.
        String channelUid = data.optString("channel_uid", "");
        String accountId = data.optString("account_id", "");
        String ticket = data.optString("ticket", "");
        String sessionKey = data.optString("session_key", "");
        if (!hasRequiredLoginCredentials(channelUid, accountId, ticket)) {
            fpx.auth().onLoginResultInvalid("登录结果缺少有效凭据");
            return;
        }

        FPXAuthSession authSession = new FPXAuthSession(
                channelUid,
                accountId,
                ticket,
                sessionKey,
                trackInfo,
                PayCallRetJStr,
                SystemClock.elapsedRealtime());

        fpx.auth().onLoginSucceeded(authSession);
    }

    static boolean hasRequiredLoginCredentials(String channelUid,
            String accountId,
            String ticket) {
        return channelUid != null && !channelUid.isEmpty()
                && accountId != null && !accountId.isEmpty()
                && ticket != null && !ticket.isEmpty();
    }

    public static void SendLoginFlowLog(FPXRuntime fpx) {
        // Does nothing when there is no pending login pack or it has no payload.
        XPipePack pack = fpx.pipe().pendingLoginPack();
        if (pack == null || pack.PayJObj == null) {
            return;
        }
        JSONObject data = null;
        JSONArray logList = null;
        try {
            // getJSONObject and getJSONArray throw when the key is missing or has the wrong type.
            // Either case prints the trace and returns before any event is sent.
            data = pack.PayJObj.getJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            logList = data.getJSONArray("log_list");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (logList.length() > 0) {
            for (int idx = 0, cnt = logList.length(); idx < cnt; idx++)
            {
                Object logEvent = logList.opt(idx);
                if (logEvent != null && logEvent instanceof JSONObject)
                {
                    Map<String, Object> m = XPipePack.objParseJson2Map((JSONObject) logEvent);
                    Log.d("MyFPXSDK", "@fjs login tracking.track: idx=[" + idx + "]");
                    // CallVoid gates only the two page-opening calls, so each "tracking"/"track"
                    // event goes straight to FPX.call. Non-object entries are skipped, but the
                    // logged index still counts them.
                    XFPXProxy.CallVoid("tracking", "track", m);
                }
            }
        }
    }
}
