/*
 * Entry points the host calls to start login or open platform pages. requestLogin goes through
 * XPipeReqLogin with the application's runtime. The two page openers route through
 * XFPXProxy.CallVoid, which turns them into a login request when no identity is authenticated.
 */
package com.game.yimo.xsdk;

import android.util.Log;

import com.game.yimo.MyApplication;
import com.game.yimo.xpipe.XPipeReqLogin;

/**
 * Host-initiated FPX platform actions.
 */
public final class FPXPlatformActions {

    private FPXPlatformActions() {
    }

    /** Starts FPX init and login. */
    public static void requestLogin() {
        Log.d("MyFPXSDK", "FPXPlatformActions.requestLogin");
        XPipeReqLogin.StartInitAndLogin(MyApplication.MyFPX);
    }

    /** FPX profile/account center. */
    public static void openUserCenter() {
        Log.d("MyFPXSDK", "FPXPlatformActions.openUserCenter");
        XFPXProxy.CallVoid("platform", "openUserCenter", null);
    }

    /** FPX customer-service/help center. */
    public static void openCustomerService() {
        Log.d("MyFPXSDK", "FPXPlatformActions.openCustomerService");
        XFPXProxy.CallVoid("common", "openHelpCenter", null);
    }
}
