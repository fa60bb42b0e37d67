/*
 * Checks that ActivityStackManager's getGameActivity tracks the most recently resumed activity
 * that is still alive, as Robolectric drives two activities through their lifecycles.
 */
package com.obterex.sdk.fpx.core.base;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ActivityStackManagerTest {

    @Test
    public void gameActivityIsTheLastResumedLivingOne() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityStackManager manager = ActivityStackManager.getInstance();
        manager.register(app);
        // Registering with the same application a second time must leave tracking working for the
        // checks below.
        manager.register(app);

        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertSame(game.get(), manager.getGameActivity());

        // create() alone leaves this activity created but not started or resumed.
        ActivityController<Activity> dialog = Robolectric.buildActivity(Activity.class).create();
        // Created but not resumed: the resumed game activity stays the one.
        assertSame(game.get(), manager.getGameActivity());
        dialog.start().resume();
        assertSame(dialog.get(), manager.getGameActivity());

        // finish() without destroy is enough for the manager to drop the dialog and return to the
        // game activity.
        dialog.get().finish();
        assertSame(game.get(), manager.getGameActivity());

        game.pause().stop().destroy();
        dialog.pause().stop().destroy();
        // Once both activities are destroyed, neither may be returned; the test does not pin down
        // what is returned instead.
        Activity left = manager.getGameActivity();
        assertNotSame(game.get(), left);
        assertNotSame(dialog.get(), left);
    }
}
