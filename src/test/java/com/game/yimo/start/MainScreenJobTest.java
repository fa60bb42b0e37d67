/*
 * Overrides the logged-in account's time on the server, logs in, and checks the screen text for
 * the masked number, both times and the grant notice, which must vanish after its button is
 * tapped.
 */
package com.game.yimo.start;

import com.google.gson.JsonObject;

import org.junit.Test;

import standin.server.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4: the main screen shows the account, the backend's free and paid time and the grant notice. */
public class MainScreenJobTest extends AppStartTestBase {

    @Test
    public void mainScreenShowsAccountTimeAndGrantNotice() throws Exception {
        JsonObject time = new JsonObject();
        time.addProperty("freeRemainingSeconds", 5400L);
        time.addProperty("paidRemainingSeconds", 9000L);
        StandInServer.get().cloudGame().overrideAccount(LOGIN_ACCOUNT, time);
        AppStart app = new AppStart(null).start(LOGIN);
        String texts = app.texts();
        // The trailing newline makes the masked number a whole text line.
        assertTrue(texts, texts.contains("138****0000\n"));
        // Hours are whole hours and minutes are total minutes: 5400 s gives 1 and 90, and 9000 s
        // gives 2 and 150.
        assertTrue(texts, texts.contains("免费时长\n1\n小时\n90\n分钟\n付费时长\n2\n小时\n150\n分钟\n"));
        assertTrue(texts, texts.contains("时长到账提醒\n新用户赠送\n"));
        assertFalse(app.steps("tap:我知道了").texts().contains("时长到账提醒"));
    }
}
