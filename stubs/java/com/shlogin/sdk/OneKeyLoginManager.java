// Stand-in for the Shanyan one-tap carrier login SDK's OneKeyLoginManager (com.shlogin.sdk), which
// no registry serves. One-tap login is unavailable here: init, the phone-number pre-login and
// opening the auth page all report failure, so no carrier token (identity) is ever handed out.
package com.shlogin.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.shlogin.sdk.listener.ActionListener;
import com.shlogin.sdk.listener.GetPhoneInfoListener;
import com.shlogin.sdk.listener.InitListener;
import com.shlogin.sdk.listener.OneKeyLoginListener;
import com.shlogin.sdk.listener.OpenLoginAuthListener;
import com.shlogin.sdk.tool.LoginUIConfig;

public class OneKeyLoginManager {

    private static final String TAG = "OneKeyLogin(stand-in)";
    /** Code reported for every request: one-tap login is not available. */
    private static final int CODE_UNAVAILABLE = -1;
    private static final String MSG_UNAVAILABLE = "one-key login is not available";

    private static volatile OneKeyLoginManager instance;

    private boolean debug;
    private ActionListener actionListener;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginManager.class) {
                if (instance == null) {
                    instance = new OneKeyLoginManager();
                }
            }
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setTimeOutForPreLogin(int seconds) {
        log("setTimeOutForPreLogin: " + seconds);
    }

    public void init(Context context, String appId, InitListener listener) {
        Log.w(TAG, "init: one-key login is not available, appId=" + appId);
        if (listener != null) {
            listener.getInitStatus(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
        }
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        Log.w(TAG, "getPhoneInfo: one-key login is not available");
        if (listener != null) {
            listener.getPhoneInfoStatus(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
        }
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setAuthThemeConfig(LoginUIConfig portraitConfig, LoginUIConfig landscapeConfig) {
        log("setAuthThemeConfig");
    }

    /**
     * The auth page is never shown: openListener hears the failure, and no login result follows.
     */
    public void openLoginAuth(boolean autoFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        Log.w(TAG, "openLoginAuth: one-key login is not available");
        if (openListener != null) {
            openListener.getOpenLoginAuthStatus(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
        }
    }

    public void finishAuthActivity() {
        log("finishAuthActivity: no auth page open");
    }

    public void removeAllListener() {
        actionListener = null;
    }

    /** No carrier was ever asked, so the operator is unknown. */
    public String getOperatorType(Context context) {
        return "UNKNOWN";
    }

    /** No auth page is ever opened. */
    public Activity getAuthActivity() {
        return null;
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
