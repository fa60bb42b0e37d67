package com.game.yimo.start;

import com.well_link.plugin.game.StubGamePeer;
import com.well_link.plugin.game.StubWLCGGame;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.device.BackCamera;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 8, the QR login: in a game the cloud game asks for platform:qrcodeLogin, the player allows
 * the camera, which reads the QR code another device shows; the confirm view shows that device's
 * request, and confirming it answers the game through the pipe. A used code is refused; back
 * on the scanner cancels.
 */
public class QrLoginJobTest extends AppStartTestBase {

    private static final String QR_LOGIN = "pipe:fpsdk:CallVoid:platform:qrcodeLogin";

    @Test
    public void theGameLogsAnotherDeviceInWithTheScannedCode() throws Exception {
        String ticket = StandInServer.get().accounts().newQrTicket();
        AppStart app = new AppStart(null).start(IN_GAME + ";qr:" + ticket + ";" + QR_LOGIN + ";allow;wait:1500");
        String texts = app.texts();
        assertTrue(texts, texts.contains("设备: Windows PC") && texts.contains("账号: 138****0000")
                && texts.contains("地点: 上海"));
        assertEquals("scanned", StandInServer.get().accounts().qrTicketStatus(ticket));

        app.steps("tap:确认登录;wait:1000");
        assertEquals("confirmed", StandInServer.get().accounts().qrTicketStatus(ticket));
        List<JSONObject> answers = qrLoginAnswers();
        assertEquals(1, answers.size());
        assertEquals(answers.toString(), 1, new JSONObject(answers.get(0).getString("result")).getInt("code"));

        // The same code again: the server refuses it, the player sees why, and the game is told.
        app.steps("qr:" + ticket + ";" + QR_LOGIN + ";wait:700");
        texts = app.texts();
        assertTrue(texts, texts.contains("the QR code has already been used"));
        answers = qrLoginAnswers();
        assertEquals(2, answers.size());
        assertTrue(answers.toString(), answers.get(1).getString("result").contains("132001"));

        // Nothing in front of the camera, and the player goes back: the game hears of the cancel.
        BackCamera.show(null);
        app.steps(QR_LOGIN + ";wait:300;back;wait:300");
        answers = qrLoginAnswers();
        assertEquals(3, answers.size());
        assertTrue(answers.toString(), answers.get(2).getString("result").contains("user cancel"));
    }

    /** The qrcodeLogin callbacks the game got over the pipe, oldest first. */
    private static List<JSONObject> qrLoginAnswers() throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        synchronized (StubWLCGGame.current().peer.received) {
            for (StubGamePeer.Pack pack : StubWLCGGame.current().peer.received) {
                if (pack.msgType.equals("fpsdkCallback") && "qrcodeLogin".equals(pack.payload.getJSONObject("data").optString("func"))) {
                    answers.add(pack.payload.getJSONObject("data"));
                }
            }
        }
        return answers;
    }
}
