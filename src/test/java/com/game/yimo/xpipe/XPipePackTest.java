package com.game.yimo.xpipe;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The pipe's frame: what the app writes parses back, and broken frames are not valid. */
@RunWith(RobolectricTestRunner.class)
public class XPipePackTest {

    @Test
    public void aWrittenPackParsesBackWithItsPayload() throws Exception {
        // This payload's URL-safe Base64 holds both '-' and '_'.
        String text = XPipePack.SerializeToText("loginFromMobileResp",
                new JSONObject().put("code", 1).put("msg", "???>>>"));
        XPipePack pack = new XPipePack();
        pack.ParsePack(text);
        assertEquals(1, pack.Valid);
        assertEquals("loginFromMobileResp", pack.MsgType);
        assertEquals("unity", pack.RecvGroup);
        assertEquals("???>>>", pack.PayJObj.getString("msg"));
        assertEquals(1, pack.PayMap.get("code"));
    }

    @Test
    public void brokenFramesAndPayloads() {
        XPipePack pack = new XPipePack();
        for (String text : new String[] {null, "", "==DATA|a|b|c|t|e30=", "DATA|a|b|c|t|e30=|END++",
                "==DATA|a|b|c|END++"}) {
            pack.ParsePack(text);
            assertEquals(String.valueOf(text), 0, pack.Valid);
        }
        // A payload that is not Base64 JSON reads as an empty object, and a short one leaves no map.
        pack.ParsePack("==DATA|s|unity|android|runAction|%%%%%%|END++");
        assertEquals(1, pack.Valid);
        assertEquals(0, pack.PayJObj.length());
        pack = new XPipePack();
        pack.ParsePack("==DATA|s|unity|android|runAction|e30=|END++");
        assertNull(pack.PayMap);
    }
}
