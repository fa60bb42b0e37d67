/*
 * Turns raw pipe data into an XPipePack and routes it by message type to the login, enter,
 * run-action or SDK-call handler. Packets that fail to parse, or that arrive for a session token
 * that is no longer active, are dropped.
 */
package com.game.yimo.xpipe;

import android.util.Log;

import com.game.yimo.fpx.FPXRuntime;

import java.nio.charset.StandardCharsets;

public class XPipeRecv {

    public static void OnRecvData(FPXRuntime fpx, byte[] webData, String strData) {
        // Without an explicit token, this uses the currently active token, or 0 when there is no
        // runtime.
        OnRecvData(fpx, webData, strData, fpx == null ? 0L : fpx.pipe().activeToken());
    }

    public static void OnRecvData(FPXRuntime fpx, byte[] webData, String strData, long sessionToken) {
        if ((strData == null) && (webData != null)) {
            strData = new String(webData, StandardCharsets.UTF_8);
        }

        XPipePack dataPack = new XPipePack();
        // Parse pack.
        dataPack.ParsePack(strData);
        // Malformed packets are dropped silently, before the session check and with no log line.
        if (dataPack.Valid == 0) {
            return;
        }
        if (fpx == null || !fpx.pipe().isActive(sessionToken)) {
            Log.w("MyFPXSDK", "Dropped pipe data from ended cloud session");
            return;
        }
        Log.d("MyFPXSDK", "OnRecvPipeData: type=" + dataPack.MsgType);
        // @loginFromMobile
        if (dataPack.MsgType.equals("loginFromMobile")) {
            XPipeReqLogin.OnReqLogin(dataPack, fpx, sessionToken);
            return;
        }
        // @enterFromMobile
        if (dataPack.MsgType.equals("enterFromMobile")) {
            XPipeReqEnter.OnReqEnter(dataPack, fpx, sessionToken);
            return;
        }
        // @runAction
        if (dataPack.MsgType.equals("runAction")) {
            XPipeReqRunAction.OnReqRunAction(dataPack, fpx, sessionToken);
            return;
        }
        // @FPXSDK
        if (dataPack.MsgType.startsWith("fpsdk:")) {
            XPipeReqSDKCall.OnReqSDKCall(dataPack, fpx, sessionToken);
            return;
        }
        Log.d("MyFPXSDK", "Unkown pipe pack: " + dataPack.MsgType);
    }

}
