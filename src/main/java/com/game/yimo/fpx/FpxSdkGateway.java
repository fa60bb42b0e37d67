/*
 * Implements SdkGateway by passing init, login and logout straight to the matching XFPXProxy
 * static calls.
 */
package com.game.yimo.fpx;

import com.game.yimo.xsdk.XFPXProxy;

public final class FpxSdkGateway implements SdkGateway {
    @Override
    public void init() {
        XFPXProxy.FPSDK_Init();
    }

    @Override
    public void login() {
        XFPXProxy.FPSDK_Login();
    }

    @Override
    public void logout() {
        XFPXProxy.FPSDK_Logout();
    }
}
