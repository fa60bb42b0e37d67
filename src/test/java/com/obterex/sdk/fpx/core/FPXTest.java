package com.obterex.sdk.fpx.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * FPX started the way the app starts it: attachBaseContext with the shipped assets, a game
 * activity, then FPX.init with a listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FPXTest {
    /** Every callback the game listener got, as {module, func, result}. */
    private static final List<String[]> sEvents = new CopyOnWriteArrayList<>();
    private static Activity sGame;

    @Before
    public void startFpx() throws Exception {
        if (sGame != null) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        FPX.lifecycle.attachBaseContext(app, app);
        sGame = Robolectric.buildActivity(Activity.class).setup().get();
        FPX.lifecycle.onCreated(sGame, null);
        // The consent dialog is the player's step; the SDK's own switch skips it here.
        BaseWrapperManager.getInstance().putOtherData("fpx_skipShowPrivacy", true);
        FPX.init(new HashMap<>(), (module, func, data) -> sEvents.add(new String[]{module, func, data}));
    }

    @Test
    public void anUnknownModuleAnswersItsErrorCode() throws Exception {
        FPX.call("push", "registerDeviceToken", null);

        assertEquals(-1001, await("push", "registerDeviceToken").getInt("code"));
    }

    private static JSONObject await(String module, String func) throws Exception {
        for (int i = 0; i < 400; i++) {
            for (String[] event : sEvents) {
                if (event[0].equals(module) && event[1].equals(func)) {
                    return new JSONObject(event[2]);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        throw new AssertionError("no " + module + ":" + func + " callback");
    }
}
