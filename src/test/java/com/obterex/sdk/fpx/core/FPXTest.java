/*
 * Starts FPX once, as the app does, then exercises module calls through the FPX facade. startFpx
 * returns early once sGame is set, so attachBaseContext, onCreated and FPX.init run a single time
 * and later tests reuse that state. The init listener appends every callback to sEvents. await
 * then scans that list for a module and function pair, running the main looper between scans.
 * Because the list is never cleared between tests, a test can find callbacks from earlier calls;
 * the client IP test removes old entries before each retry.
 */
package com.obterex.sdk.fpx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;
import com.obterex.sdk.fpx.tools.ToolsWrapper;
import com.obterex.sdk.upload.FunUploadSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer;

/**
 * FPX started the way the app starts it: attachBaseContext with the shipped assets, a game
 * activity, then FPX.init with a listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FPXTest {
    /** Every callback the game listener got, as {module, func, result}. */
    private static final List<String[]> sEvents = new CopyOnWriteArrayList<>();
    /**
     * Set on the first run of startFpx and never reset; startFpx uses it as a flag to skip
     * initializing again.
     */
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
        // Init gets an empty parameter map; each callback is recorded as {module, func, data}.
        FPX.init(new HashMap<>(), (module, func, data) -> sEvents.add(new String[]{module, func, data}));
    }

    @Test
    public void initLoadsEachConfiguredWrapperAndReportsPlatformInitOne() throws Exception {
        Map<String, BaseCoreWrapper> wrappers = BaseWrapperManager.getInstance().getWrappersCache();
        // Every object entry in the module config must name a loaded wrapper whose class is the
        // configured one; optJSONObject gives null for entries that are not objects, and those are
        // skipped.
        JSONObject config = new JSONObject(readAsset("fpx_module_config.json"));
        Iterator<String> keys = config.keys();
        int modules = 0;
        while (keys.hasNext()) {
            JSONObject module = config.optJSONObject(keys.next());
            if (module != null) {
                BaseCoreWrapper wrapper = wrappers.get(module.getString("module_name"));
                assertNotNull(module.getString("module_name"), wrapper);
                assertEquals(module.getString("module_class_name"), wrapper.getClass().getName());
                modules++;
            }
        }
        // The shipped config is expected to hold exactly five module objects.
        assertEquals(5, modules);
        assertEquals(ToolsWrapper.class, wrappers.get("tools").getClass());

        // Blocks, while running the main looper, until the platform init callback arrives; code 1
        // is the success value asserted here.
        JSONObject init = await("platform", "init");
        assertEquals(1, init.getInt("code"));
    }

    @Test
    public void anUnknownModuleAnswersItsErrorCode() throws Exception {
        // "push" has no loaded wrapper; the call still answers through the listener, with code
        // -1001.
        FPX.call("push", "registerDeviceToken", null);

        assertEquals(-1001, await("push", "registerDeviceToken").getInt("code"));
    }

    @Test
    public void toolsGetDeviceDataAnswersTheDeviceData() throws Exception {
        // callString returns its answer directly, so no await is needed.
        JSONObject data = new JSONObject(FPX.callString("tools", "getDeviceData", null));

        assertEquals("android", data.getString("os"));
        assertTrue(data.has("deviceType"));
    }

    @Test
    public void theCustomerServiceCallOpensTheHelpCenter() throws Exception {
        // Waits for platform init first so that the help center is ready when it is opened.
        await("platform", "init");

        FPX.call("common", "openHelpCenter", null);

        assertEquals(1, await("common", "openHelpCenter").getInt("code"));
        assertTrue(FPX.callBool("common", "hasHelpCenter", null));

        // only the help center's own pages pick the server that the chosen pictures go to
        WebView page = findWebView(sGame.getWindow().getDecorView());
        WebViewClient client = shadowOf(page).getWebViewClient();
        Uri help = Uri.parse(page.getUrl());
        // The page's origin is its scheme and authority; the upload address is built on that same
        // origin.
        String site = help.getScheme() + "://" + help.getAuthority();
        String upload = site + "/upload/file";
        // An openFile request from the help center's own origin sets the upload server to the
        // fileUploadUrl it carries.
        client.shouldOverrideUrlLoading(page, site + "/openFile?storage=standin&fileUploadUrl=" + upload);
        assertEquals(upload, FunUploadSDK.getInstance().getBuilder().serverUrl);
        // After the page moves to another origin, the same kind of request must leave the upload
        // server unchanged.
        page.loadUrl("https://elsewhere.example/page");
        client.shouldOverrideUrlLoading(page, "https://elsewhere.example/openFile?storage=standin&fileUploadUrl=https://elsewhere.example/up");
        assertEquals(upload, FunUploadSDK.getInstance().getBuilder().serverUrl);
    }

    /**
     * Returns the first WebView in depth-first order, or null when the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void toolsGetClientIPInfoAnswersTheAddressTheConfigServerSaw() throws Exception {
        // Stays null until the first answer; if every retry fails, it holds the last answer and
        // the assertions below fail.
        JSONObject info = null;
        StandInServer.start();
        try {
            // The config request init sends, now with the stand-in server up.
            ConfigTools.INSTANCE.getRemoteConfig(null, done -> { });
            // Up to 40 tries: each one drops old getClientIPInfo callbacks so that await reads the
            // fresh answer, and the loop stops once code is 1.
            for (int i = 0; i < 40 && (info == null || info.getInt("code") != 1); i++) {
                sEvents.removeIf(event -> "getClientIPInfo".equals(event[1]));
                FPX.call("tools", "getClientIPInfo", null);
                info = await("tools", "getClientIPInfo");
                Thread.sleep(50);
            }
        } finally {
            // The server is stopped even when await throws, so it does not stay up into other
            // tests.
            StandInServer.stop();
        }

        assertEquals(1, info.getInt("code"));
        // The config server saw the request coming from the loopback interface, and the tool
        // reports that address.
        assertEquals("127.0.0.1", info.getJSONObject("data").getString("client_ip"));
    }

    private static String readAsset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4 KB chunks until read reports end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static JSONObject await(String module, String func) throws Exception {
        // 400 rounds of about 25 ms allow roughly 10 seconds. The oldest matching event wins, so a
        // pair that was answered earlier returns the earlier answer.
        for (int i = 0; i < 400; i++) {
            for (String[] event : sEvents) {
                if (event[0].equals(module) && event[1].equals(func)) {
                    return new JSONObject(event[2]);
                }
            }
            // Callbacks posted to the main looper run only while it idles here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        throw new AssertionError("no " + module + ":" + func + " callback");
    }
}
