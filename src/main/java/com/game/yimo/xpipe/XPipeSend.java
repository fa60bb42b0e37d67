/*
 * Sends outgoing pipe messages. When FPXRuntime.useSimlatePipe is set, they go over the runtime's
 * WebSocket; otherwise they go through WLCGConfig.sendDataToGame as bytes. Packs are first
 * serialized to text by XPipePack.
 */
package com.game.yimo.xpipe;

import android.util.Log;

import com.game.yimo.fpx.FPXRuntime;
import com.eldanex.gamesdk.WLCGConfig;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class XPipeSend {
    public static void OnSendPack(FPXRuntime runtime, String msgType, JSONObject payJSON) {
        String text = XPipePack.SerializeToText(msgType, payJSON);
        // Only the message type is logged, never the payload.
        Log.d("MyFPXSDK", "SendWSPack: type=" + msgType);
        OnSendText(runtime, text);
    }

    public static void OnSendText(FPXRuntime runtime, String text) {
        if (FPXRuntime.useSimlatePipe) {
            runtime.m_WebSocket.send(text);
        } else {
            // Text is UTF-8 encoded, and the length passed is the byte count, not the char count.
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            WLCGConfig.sendDataToGame(bytes, bytes.length);
        }
    }

    public static void OnSendByte(FPXRuntime runtime, byte[] bytes) {
        if (FPXRuntime.useSimlatePipe) {
            runtime.m_WebSocket.send(bytes);
        } else {
            WLCGConfig.sendDataToGame(bytes, bytes.length);
        }
    }
}
