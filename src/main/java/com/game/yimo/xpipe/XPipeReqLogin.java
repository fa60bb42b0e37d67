/*
 * Answers a loginFromMobile request with a loginFromMobileResp packet. OnReqLogin first records
 * the request as pending for its session token. If a fresh cached login session can be claimed, it
 * answers at once; otherwise it refreshes the login ticket and retries from the refresh callback.
 * Every reply path first checks that the pending request still belongs to the same token, and
 * clears it once a reply is attempted.
 */
package com.game.yimo.xpipe;

import android.util.Log;

import com.game.yimo.MyApplication;
import com.game.yimo.fpx.FPXRuntime;
import com.game.yimo.fpx.LoginTicketRefreshListener;
import com.game.yimo.xsdk.FPXAuthSession;
import com.game.yimo.xsdk.XSDKCallbackLogin;

import org.json.JSONException;
import org.json.JSONObject;

public class XPipeReqLogin {
    public static void OnReqLogin(XPipePack dataPack, FPXRuntime fpx, long sessionToken) {
        if (fpx == null) {
            return;
        }
        // The request is stored only while the forwarded session for this token is running; a
        // false result means that session has ended.
        if (!fpx.auth().runInForwardedPlatformCallSession(sessionToken, () ->
                fpx.pipe().setPendingLoginRequest(dataPack, sessionToken))) {
            Log.w("MyFPXSDK", "Dropped login request from ended cloud session");
            return;
        }
        // 缓存命中时直接回包，避免重复登录。
        if (TryRespondWithCachedSession(fpx, sessionToken)) {
            return;
        }
        // 并发保护：已有登录回包流程进行中时，只记录最新请求，不重复触发登录。
        if (fpx.auth().isLoginSessionSendInProgress(sessionToken)) {
            Log.d("MyFPXSDK", "OnReqLogin: login response is already being sent");
            return;
        }
        // 缓存不可用时，刷新登录票据并在回调中重试。
        if ((fpx.pipe().pendingLoginPack() != null) && (fpx.pipe().pendingLoginPackToken() == sessionToken)) {
            Log.d("MyFPXSDK", "OnReqLogin: refresh login ticket");
            fpx.auth().refreshLoginTicketForForwardedSession(sessionToken, new LoginTicketRefreshListener() {
                @Override
                public void onLoginTicketRefreshed() {
                    TryRespondWithCachedSession(fpx, sessionToken);
                }

                @Override
                public void onLoginTicketRefreshFailed(String message) {
                    // SendLoginFailure notifies by itself when it gets past its guard. The direct
                    // call covers the case where the request is gone or the session has ended.
                    final String finalMessage = resolveLoginFailureMessage(message);
                    if (!SendLoginFailure(fpx, sessionToken, finalMessage)) {
                        fpx.auth().notifyCloudLoginFailed(finalMessage);
                    }
                }
            });
        }
    }

    /**
     * 要求用户先登录游戏
     */
    public static void StartLogin() {
        // Reads the application-wide runtime and does nothing when it is not set.
        final FPXRuntime fpx = MyApplication.MyFPX;
        if (fpx == null) {
            return;
        }
        fpx.auth().requireAuthentication("\u8bf7\u5148\u767b\u5f55\u6e38\u620f");
    }

    /**
     * 发起游戏登录流程
     */
    public static void StartInitAndLogin(FPXRuntime fpx) {
        if (fpx == null) {
            return;
        }
        fpx.auth().requestLogin();
    }

    /**
     * 如果缓存命中，发送一个完整的登录响应。函数会发送登录流程日志
     *
     * @return 返回，是否有可用缓存，并发送了登录响应
     */
    public static boolean TryRespondWithCachedSession(FPXRuntime fpx) {
        if (fpx == null) {
            return false;
        }
        // Passes the pending request's own token, so the ownership check below succeeds whenever a
        // request is pending.
        return TryRespondWithCachedSession(fpx, fpx.pipe().pendingLoginPackToken());
    }

    private static boolean TryRespondWithCachedSession(FPXRuntime fpx, long sessionToken) {
        // 仅当挂起的登录请求属于当前会话时才回包
        if ((fpx.pipe().pendingLoginPack() == null) || (fpx.pipe().pendingLoginPackToken() != sessionToken)) {
            return false;
        }
        // A null result leaves the pending request in place for a later retry.
        FPXAuthSession loginSess = fpx.auth().claimFreshLoginSession(sessionToken);
        if (loginSess == null) {
            return false;
        }

        // A failure to send the flow log is only logged and does not block the login response.
        try {
            XSDKCallbackLogin.SendLoginFlowLog(fpx);
        } catch (RuntimeException ex) {
            Log.e("MyFPXSDK", "send login flow log failed", ex);
        }

        JSONObject jsonData = new JSONObject();
        JSONObject jsonMsg = new JSONObject();
        try {
            jsonMsg.put("code", 1);
            jsonMsg.put("msg", "ok");
            jsonMsg.put("data", jsonData);
            jsonData.put("channel_uid", loginSess.getChannelUid());
            jsonData.put("account_id", loginSess.getAccountId());
            jsonData.put("ticket", loginSess.getTicket());
            jsonData.put("session_key", loginSess.getSessionKey());
            jsonData.put("track_info", loginSess.getTrackInfo());
            jsonData.put("result", loginSess.getRawLoginResult());
        } catch (JSONException ex) {
            Log.e("MyFPXSDK", "build loginFromMobileResp failed", ex);
            fpx.auth().markLoginSessionInvalid(loginSess);
            // This must run before the clear below, because SendLoginFailure only sends while a
            // matching request is pending. The clear still handles the case where its guard
            // refused.
            SendLoginFailure(fpx, sessionToken, "\u767b\u5f55\u51ed\u636e\u65e0\u6548");
            // 构建回包失败时清理挂起的登录请求。
            fpx.auth().clearPendingLoginRequest();
            return false;
        }

        try {
            XPipeSend.OnSendPack(fpx, "loginFromMobileResp", jsonMsg);
            // The session is marked consumed only after the packet has gone out; both failure
            // paths mark it invalid instead.
            fpx.auth().markLoginSessionConsumed(loginSess);
            fpx.auth().clearPendingLoginRequest();
            return true;
        } catch (RuntimeException ex) {
            Log.e("MyFPXSDK", "send loginFromMobileResp failed", ex);
            fpx.auth().markLoginSessionInvalid(loginSess);
            fpx.auth().clearPendingLoginRequest();
            fpx.auth().notifyCloudLoginFailed("\u6e38\u620f\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u6e38\u620f\u540e\u91cd\u8bd5");
            return false;
        }
    }

    private static boolean SendLoginFailure(FPXRuntime fpx, long sessionToken, String message) {
        // Past this guard, the method returns true even if building or sending the packet throws,
        // because the request is still cleared and the failure is still reported.
        if ((fpx == null) || (fpx.pipe().pendingLoginPack() == null) || (fpx.pipe().pendingLoginPackToken() != sessionToken)
                || !fpx.pipe().isActive(sessionToken)) {
            return false;
        }
        final String finalMessage = resolveLoginFailureMessage(message);
        final JSONObject jsonMsg = new JSONObject();
        try {
            jsonMsg.put("code", 0);
            jsonMsg.put("msg", finalMessage);
            jsonMsg.put("data", new JSONObject());
            XPipeSend.OnSendPack(fpx, "loginFromMobileResp", jsonMsg);
        } catch (JSONException | RuntimeException ex) {
            Log.e("MyFPXSDK", "send failed loginFromMobileResp failed", ex);
        } finally {
            fpx.auth().clearPendingLoginRequest();
        }
        fpx.auth().notifyCloudLoginFailed(finalMessage);
        return true;
    }

    /**
     * Trims the message, so "  timeout " becomes "timeout". Null or whitespace-only input yields
     * the fixed default text.
     */
    private static String resolveLoginFailureMessage(String message) {
        if (message != null && !message.trim().isEmpty()) {
            return message.trim();
        }
        return "\u6e38\u620f\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u6e38\u620f\u540e\u91cd\u8bd5";
    }
}
