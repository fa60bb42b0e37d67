/*
 * Handles an enterFromMobile packet by only logging it inside the forwarded platform-call session,
 * and logs a drop when that session has ended.
 */
package com.game.yimo.xpipe;

import android.util.Log;

import com.game.yimo.fpx.FPXRuntime;

public class XPipeReqEnter {
    public static void OnReqEnter(XPipePack dataPack, FPXRuntime fpx, long sessionToken) {
        if (fpx == null || !fpx.auth().runInForwardedPlatformCallSession(sessionToken, () -> Log.d("MyFPXSDK", "XPipeReqEnter: " + dataPack))) {
            Log.w("MyFPXSDK", "Dropped enter request from ended cloud session");
        }
    }
}
