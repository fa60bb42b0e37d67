/*
 * Reads a JSON test message from a fixed device file, parses it into an XPipePack and logs its
 * validity and payload.
 */
package com.game.yimo.xpipe;

import android.util.Log;

import com.game.yimo.utils.XIOUtiles;

public class XPipeTest {
    public static void RunTest() {
        String text = XIOUtiles.readFromFile("/data/local/tmp/fpsdk/TestSendSDKCall.json");
        Log.d("MyFPXSDK", "read: [" + text + "]");

        XPipePack pack = new XPipePack();
        pack.ParsePack(text);
        Log.d("MyFPXSDK", "pack: [" + pack.Valid  +"]");
        // Stops when the pack is marked invalid.
        if (pack.Valid == 0) return;

        String payload = String.valueOf(pack.PayJSON);
        Log.d("MyFPXSDK", "jtext: [" + payload +"]");
    }
}
