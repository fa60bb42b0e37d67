// Stand-in for the game running in the cloud, at the far end of the plugin's data channel (it
// cannot be had). It speaks the app's pipe text format,
// "==DATA|SessionID|SendGroup|RecvGroup|MsgType|Base64(JSON)|END++": once the stream is up it asks
// the app to log in (loginFromMobile); a successful loginFromMobileResp (code 1) is answered with
// enterFromMobile. Every pack the app sends is kept, and a test or the start command can send any
// pack with sendToApp.
package com.well_link.plugin.game;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StubGamePeer {

    /**
     * Where the peer's packs go (the plugin hands them to the session listener's onGameData).
     */
    public interface Sink {
        void deliver(byte[] data);
    }

    /**
     * A pack received from the app.
     */
    public static final class Pack {
        public final String msgType;
        public final JSONObject payload;

        Pack(String msgType, JSONObject payload) {
            this.msgType = msgType;
            this.payload = payload;
        }
    }

    private final Sink sink;
    public final List<Pack> received = Collections.synchronizedList(new ArrayList<Pack>());

    public StubGamePeer(Sink sink) {
        this.sink = sink;
    }

    public void onStreamStarted() {
        sendToApp("loginFromMobile", new JSONObject());
    }

    public void sendToApp(String msgType, JSONObject payload) {
        byte[] json = payload.toString().getBytes(StandardCharsets.UTF_8);
        String text = "==DATA|worldx|unity|android|" + msgType + "|"
                + Base64.encodeToString(json, Base64.NO_WRAP | Base64.URL_SAFE) + "|END++";
        sink.deliver(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Takes data the app sent to the game; text that is not a pack is ignored.
     */
    public void onDataFromApp(byte[] data) {
        if (data == null) {
            return;
        }
        String text = new String(data, StandardCharsets.UTF_8);
        if (!text.startsWith("==DATA|") || !text.endsWith("|END++")) {
            return;
        }
        String[] fields = text.split("\\|");
        if (fields.length < 6) {
            return;
        }
        JSONObject payload;
        try {
            byte[] json = Base64.decode(fields[5].replace('-', '+').replace('_', '/'), Base64.NO_WRAP);
            payload = new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            payload = new JSONObject();
        }
        String msgType = fields[4];
        received.add(new Pack(msgType, payload));
        if ("loginFromMobileResp".equals(msgType) && payload.optInt("code") == 1) {
            sendToApp("enterFromMobile", new JSONObject());
        }
    }
}
