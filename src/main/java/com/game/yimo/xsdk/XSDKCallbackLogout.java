/*
 * Handles the SDK logout callback and keeps the host, the runtime's auth state and an optional
 * channel-account class in step. CBLogout treats code 1 as success and flags success messages
 * containing a fixed marker as anti-addiction exits. For other successes it asks the
 * channel-account class, through reflection, whether it reports being logged out. The auth
 * component decides whether the host gets a "logoutFromMobileResp" pack and whether the outcome is
 * accepted. After an accepted success where the channel account did not report logged out, that
 * class's logout is invoked. Reflection failures are read as false, so the class may be absent.
 */
package com.game.yimo.xsdk;

import android.util.Log;

import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.game.yimo.fpx.FPXRuntime;
import com.game.yimo.utils.ErrorCodeMessageFormatter;
import com.game.yimo.xpipe.XPipeSend;

import org.json.JSONException;
import org.json.JSONObject;

public class XSDKCallbackLogout {
    private static final String OBTEREX_ACCOUNT_API =
            "com.obterex.sdk.platforms.fp_account.FPA";

    public static void CBLogout(FPXRuntime fpx, String PayActID, String PayOrderID, String PayCallRetJStr) {
        JSONObject PayCallRetJObj = JsonUtils.parseObject(PayCallRetJStr);
        if (null == PayCallRetJObj)
        {
            // For an unparseable result, the host may get code -1 and the auth component records a
            // failed logout with a fixed message.
            if (fpx.auth().shouldNotifyHostForLogoutCallback(false)) {
                SendLogoutToHostPC(fpx, -1);
            }
            fpx.auth().onLogoutCompleted(false, "登出结果异常");
            return;
        }
        // 处理返回结果
        int PayRetCode = PayCallRetJObj.optInt("code", -1);
        boolean sdkLogoutSucceeded = PayRetCode == 1;
        String sdkMessage = FPXCallbackErrorCode.readMessage(PayCallRetJObj);
        // Example: code 1 with a msg containing the marker gives byAntiAddiction true and
        // sdkAccountLoggedOut false, and the channel state is never read.
        boolean byAntiAddiction = sdkLogoutSucceeded && isAntiAddictionExitLogout(sdkMessage);
        boolean sdkAccountLoggedOut = sdkLogoutSucceeded && !byAntiAddiction
                && isOptionalChannelAccountLoggedOut(OBTEREX_ACCOUNT_API);

        Log.d("MyFPXSDK", "CBLogout: code=" + PayRetCode
                + ", antiAddictionExit=" + byAntiAddiction
                + ", sdkAccountLoggedOut=" + sdkAccountLoggedOut);

        if (fpx.auth().shouldNotifyHostForLogoutCallback(sdkAccountLoggedOut)) {
            SendLogoutToHostPC(fpx, PayRetCode);
        }
        // A failure message is built only when the code is not 1; on success null is passed.
        boolean accepted = fpx.auth().onLogoutCompleted(sdkLogoutSucceeded,
                sdkLogoutSucceeded ? null : logoutFailureMessage(
                        sdkMessage, FPXCallbackErrorCode.read(PayCallRetJObj), PayRetCode),
                sdkAccountLoggedOut);
        // Runs only after the auth component accepted the logout, including anti-addiction exits
        // and cases where the channel state could not be read. The result of clearing is ignored.
        if (sdkLogoutSucceeded && accepted && !sdkAccountLoggedOut) {
            clearOptionalChannelAccountState(OBTEREX_ACCOUNT_API);
        }
    }

    static boolean isAntiAddictionExitLogout(String sdkMessage)
    {
        return sdkMessage != null && sdkMessage.contains("防沉迷");
    }

    static String logoutFailureMessage(String sdkMessage,
            String errorCode, int statusCode) {
        String message = sdkMessage == null
                ? "登出失败" : ("登出失败：" + sdkMessage);
        return ErrorCodeMessageFormatter.append(message, errorCode, statusCode);
    }

    /** Reads optional channel-account state without making ObteRex account a runtime hard dependency. */
    static boolean isOptionalChannelAccountLoggedOut(String accountApiClassName)
    {
        try
        {
            Object state = Class.forName(accountApiClassName).getMethod("isLogin").invoke(null);
            // Only an explicit Boolean false counts as logged out; true, null or any other return
            // type gives false.
            return state instanceof Boolean && !(Boolean) state;
        }
        catch (ClassNotFoundException unused)
        {
            // A missing class returns false without logging; other reflective or linkage failures
            // are logged first.
            return false;
        }
        catch (ReflectiveOperationException | RuntimeException | LinkageError error)
        {
            Log.e("MyFPXSDK", "read channel account state after logout callback failed", error);
            return false;
        }
    }

    /**
     * Clears optional channel-account state; best-effort.
     */
    static boolean clearOptionalChannelAccountState(String accountApiClassName)
    {
        try
        {
            // Returns true only when the static no-argument logout method was found and returned
            // without throwing.
            Class.forName(accountApiClassName).getMethod("logout").invoke(null);
            return true;
        }
        catch (ClassNotFoundException unused)
        {
            return false;
        }
        catch (ReflectiveOperationException | RuntimeException | LinkageError error)
        {
            Log.e("MyFPXSDK", "clear channel account after logout callback failed", error);
            return false;
        }
    }
    public static void SendLogoutToHostPC(FPXRuntime fpx) {
        // Sends the host the success code 1.
        SendLogoutToHostPC(fpx, 1);
    }

    public static void SendLogoutToHostPC(FPXRuntime fpx, int code) {
        // The payload always carries empty credential fields, "{}" track info and msg "ok",
        // whatever the code.
        JSONObject rootObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            rootObj.put("code", code);
            rootObj.put("msg", "ok");
            rootObj.put("data", dataObj);

            dataObj.put("channel_uid", "");
            dataObj.put("account_id", "");
            dataObj.put("ticket", "");
            dataObj.put("session_key", "");
            dataObj.put("track_info", "{}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Send failures are logged and swallowed; otherwise an exception here would skip
            // onLogoutCompleted in CBLogout, which runs after this send.
            XPipeSend.OnSendPack(fpx, "logoutFromMobileResp", rootObj);
        } catch (RuntimeException runtimeException) {
            Log.e("MyFPXSDK", "send logoutFromMobileResp failed", runtimeException);
        }
    }
}
