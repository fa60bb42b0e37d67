package com.game.yimo.start;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Job 3: from the start, a phone code login reaches the main screen with the backend's time. */
public class LoginJobTest extends AppStartTestBase {

    @Test
    public void phoneCodeLoginReachesTheMainScreen() throws Exception {
        String texts = new AppStart(null).start(LOGIN).texts();
        assertTrue(texts, texts.contains("开始游戏") && texts.contains("免费时长"));
    }
}
