package com.game.yimo.start;

import com.game.yimo.MyApplication;

import org.junit.Test;

import standin.server.StandInServer;

import static org.junit.Assert.assertTrue;

/**
 * Job 13: on the main screen, a session the backend no longer knows is re-created silently; a
 * session replaced by a sign-in elsewhere asks to log in again.
 */
public class SessionReplacedJobTest extends AppStartTestBase {

    @Test
    public void invalidSessionIsRecreatedAndReplacedOneAsksToLogInAgain() throws Exception {
        AppStart app = new AppStart(null).start(LOGIN + ";tap:我知道了");
        String accountId = MyApplication.MyFPX.auth().getAccountId();

        StandInServer.get().cloudGame().invalidateSessions();
        // Back from the user center, the main screen asks the backend for the player's time.
        String texts = app.steps("tap:manager_icon;tap:account_back_button;wait:3000").texts();
        assertTrue(texts, texts.contains("开始游戏") && !texts.contains("登录已失效"));

        StandInServer.get().cloudGame().replaceSession(accountId);
        texts = app.steps("tap:manager_icon;tap:account_back_button;wait:2000").texts();
        assertTrue(texts, texts.contains("账号已在其他设备登录") && texts.contains("重新登录"));
    }
}
