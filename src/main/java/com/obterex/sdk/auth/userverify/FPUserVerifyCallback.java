/*
 * Holds one shared listener and forwards verification events to it: adult status on success,
 * failure codes, kick-out reasons and account switches. Each forwarding method does nothing while
 * no listener is attached, so events raised before attachCallback are dropped, not queued.
 */
package com.obterex.sdk.auth.userverify;

import com.obterex.sdk.auth.userverify.imp.UserVerifyHelper;

public class FPUserVerifyCallback {

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static FPUserVerifyCallback instance;

    public UserVerifyHelper.OnUserVerifyListener callback;

    public static FPUserVerifyCallback getInstance() {
        if (instance == null) {
            instance = new FPUserVerifyCallback();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener; passing null makes all forwarders below do nothing.
     */
    public void attachCallback(UserVerifyHelper.OnUserVerifyListener callback) {
        this.callback = callback;
    }

    public void authSuccessCallback(int isAdult) {
        if (callback != null) {
            callback.onAuthInfoSuccess(isAdult);
        }
    }

    public void onKickOut(String reason) {
        if (callback != null) {
            callback.onKickOut(reason);
        }
    }

    public void authFailCallback(int code) {
        if (callback != null) {
            callback.onAuthInfoFail(code);
        }
    }

    public void authSwitchCallback() {
        if (callback != null) {
            callback.onSwitchAccount();
        }
    }
}
