// Stand-in for the QQ Open SDK's Tencent entry point (com.tencent.tauth), which no registry serves.
// QQ is never installed here: isQQInstalled answers false, and login and every share report an
// error through the listener, so no QQ identity is ever handed out.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private static final String TAG = "Tencent(stand-in)";
    /** Error code reported for every request: QQ is not installed. */
    private static final int ERROR_QQ_NOT_INSTALLED = -1;
    private static final String MSG_QQ_NOT_INSTALLED = "QQ is not installed";

    private final QQToken qqToken;

    private Tencent(String appId) {
        this.qqToken = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context, String authorities) {
        Log.i(TAG, "createInstance: appId=" + appId);
        return new Tencent(appId);
    }

    /**
     * No QQ activity is ever started, so there is no result to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Log.d(TAG, "onActivityResultData: requestCode=" + requestCode + ", nothing to handle");
        return false;
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Log.w(TAG, "login: " + MSG_QQ_NOT_INSTALLED);
        notInstalled(listener);
        return ERROR_QQ_NOT_INSTALLED;
    }

    public void logout(Context context) {
        qqToken.setAccessToken(null, "0");
        qqToken.setOpenId(null);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.w(TAG, "shareToQQ: " + MSG_QQ_NOT_INSTALLED);
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.w(TAG, "shareToQzone: " + MSG_QQ_NOT_INSTALLED);
        notInstalled(listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.w(TAG, "publishToQzone: " + MSG_QQ_NOT_INSTALLED);
        notInstalled(listener);
    }

    private static void notInstalled(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, MSG_QQ_NOT_INSTALLED, null));
        }
    }
}
