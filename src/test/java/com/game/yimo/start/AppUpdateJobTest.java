/*
 * Checks how the startup screen handles a required or a recommended app update. Each test first
 * sets a system property that names the update file StandInServer serves, then drives the app with
 * an AppStart step script and reads the shown texts. The recommended case goes through
 * AppUpdateReminderStore in both directions: the UI writes it in one test, and the test seeds it
 * before start in another.
 */
package com.game.yimo.start;

import com.game.yimo.config.AppUpdateReminderStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerConstants;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 2: the app update gates of the remote configuration (the stand-in serves the appUpdate file
 * the setting standin.server.appUpdate names; the app is 1.1.0).
 */
public class AppUpdateJobTest extends AppStartTestBase {

    /**
     * Appears only once the update gate lets the start through, so its absence means the app was
     * held at the gate.
     */
    private static final String LOGIN_UI = "进入游戏";

    @After
    public void noUpdate() {
        // System properties are JVM-wide and outlive each test's fresh sandbox, so the file name
        // must be cleared or it would reach the next test.
        System.clearProperty(ServerConstants.PROP_APP_UPDATE);
    }

    @Test
    public void requiredUpdateBlocksWithItsButton() throws Exception {
        System.setProperty(ServerConstants.PROP_APP_UPDATE, "app_update_required.json");
        // The script ends with back, and the assertions below show that the required-update screen
        // stays on top anyway.
        AppStart app = new AppStart(null).start("wait:1000;tap:同意;wait:3000;back");
        String texts = app.texts();
        assertTrue(texts, texts.contains("请更新到 1.2.0 后继续游戏。") && texts.contains("前往更新"));
        assertFalse(texts, texts.contains(LOGIN_UI) || texts.contains("稍后再说"));

        app.steps("tap:startup_configuration_update_button");
        // The update button sends the official page under the server's HTTPS base URL out of the
        // app, so the first recorded outside intent carries it.
        assertEquals(StandInServer.get().httpsBaseUrl() + "/files/official.html",
                app.outsideIntents().get(0).getDataString());
    }

    @Test
    public void recommendedUpdateContinuesAndRemembersDoNotRemindForThatVersion() throws Exception {
        System.setProperty(ServerConstants.PROP_APP_UPDATE, "app_update_recommended.json");
        AppStart app = new AppStart(null).start("wait:1000;tap:同意;wait:3000");
        String texts = app.texts();
        assertTrue(texts, texts.contains("1.2.0 已发布，建议更新。") && texts.contains("稍后再说")
                && texts.contains("前往更新") && texts.contains("1.2.0 不再提醒"));

        // The do-not-remind row is tapped before continuing, so 1.2.0 is stored before the app
        // moves on to the login.
        texts = app.steps("tap:startup_configuration_update_do_not_remind_container;"
                + "tap:startup_configuration_update_continue_button;wait:2000").texts();
        assertTrue(texts, texts.contains(LOGIN_UI));
        // A new store over the same application reads what the app saved; 1.3.0 staying
        // unsuppressed shows that suppression is kept per version.
        AppUpdateReminderStore reminders = new AppUpdateReminderStore(RuntimeEnvironment.getApplication());
        assertTrue(reminders.isSuppressed("1.2.0"));
        assertFalse(reminders.isSuppressed("1.3.0"));
    }

    @Test
    public void aRememberedVersionIsNotOfferedAgain() throws Exception {
        System.setProperty(ServerConstants.PROP_APP_UPDATE, "app_update_recommended.json");
        // Seeded before AppStart so the app finds 1.2.0 suppressed when it reads the update gate.
        new AppUpdateReminderStore(RuntimeEnvironment.getApplication()).suppress("1.2.0");
        String texts = new AppStart(null).start("wait:1000;tap:同意;wait:3000").texts();
        assertTrue(texts, texts.contains(LOGIN_UI) && !texts.contains("稍后再说"));
    }
}
