/*
 * Provides a WebSocket client that replaces the game-data channel when FPXRuntime.useSimlatePipe
 * is set. CreateSimulatePipe connects the socket with a blocking call, stores it in
 * runtime.m_WebSocket, and sends a RegisterGroup pack only if the socket reached OPEN. Each
 * incoming text frame is passed to XPipeRecv.OnRecvData with the application-wide runtime. The
 * open, close and error callbacks only log, so nothing reconnects or re-registers after a drop.
 * XPipeSend later uses the same socket for all outgoing text and bytes.
 */
package com.game.yimo.xpipe;

import android.util.Log;

import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.game.yimo.MyApplication;
import com.game.yimo.fpx.FPXRuntime;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class XPipeSimulate extends WebSocketClient {
    public XPipeSimulate(URI uri) {
        // Uses the RFC 6455 WebSocket protocol draft.
        super(uri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        Log.e("MyFPXSDK", "onOpen()");
        return;
    }

    @Override
    public void onMessage(String jsontext) {
        Log.d("MyFPXSDK", "onMessage: length=" + (jsontext == null ? 0 : jsontext.length()));
         // Frames that arrive while MyApplication.MyFPX is null are discarded.
         if (null != MyApplication.MyFPX) XPipeRecv.OnRecvData(MyApplication.MyFPX, null, jsontext);
        return;
    }

    @Override
    public void onClose(int i, String s, boolean b) {
        Log.e("MyFPXSDK", "onClose()");
        return;
    }

    @Override
    public void onError(Exception e) {
        Log.e("MyFPXSDK", "onError()");
        return;
    }

    /**
     * Extend is put as the string "{}", not as a nested object.
     */
    private static JSONObject GetRegPack(String sessionID) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "MsgType", "RegisterGroup");
        JsonUtils.put(json, "SessionID", sessionID);
        JsonUtils.put(json, "SelfGroup", "android");
        JsonUtils.put(json, "InstanceID", "2");
        JsonUtils.put(json, "Extend", "{}");
        return json;
    }

    public static void CreateSimulatePipe(FPXRuntime runtime) {
        if (FPXRuntime.useSimlatePipe) {
            // create websocket
            URI uri = URI.create("ws://10.8.43.186:8097");
            runtime.m_WebSocket = new XPipeSimulate(uri);
            try {
                // This waits for the handshake. A failure is only printed, and the OPEN check
                // below then skips registration.
                runtime.m_WebSocket.connectBlocking();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // reg with server
            ReadyState state = runtime.m_WebSocket.getReadyState();
            if (state == ReadyState.OPEN) {
                // Registers under the fixed session ID "worldx".
                XPipeSend.OnSendPack(runtime, "RegisterGroup", GetRegPack("worldx"));
            }
        }
        return;
    }
}
