/*
 * Checks the first start: the consent dialog shows before any login UI, and only after consent is
 * the startup configuration fetched. Either it comes from StandInServer over HTTPS, or an error
 * with retry shows when the server is unreachable, or a cache from an earlier load is used
 * instead. Stopping the server after launch but before the consent tap relies on the fetch
 * starting only after consent.
 */
package com.game.yimo.start;

import android.os.Looper;

import com.game.yimo.MyApplication;
import com.game.yimo.config.RemoteConfigurationService;
import com.game.yimo.config.StartupConfigurationResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: privacy consent, then the startup configuration from the remote configuration over
 * HTTPS; with the server down the error and retry show, or a fresh cached configuration is used.
 */
public class FirstStartJobTest extends AppStartTestBase {

    /** Shown by the account login UI once the runtime is configured. */
    private static final String LOGIN_UI = "进入游戏";

    @Test
    public void consentThenRemoteConfigurationReachesTheLogin() throws Exception {
        AppStart app = new AppStart(null).start("wait:1000");
        assertTrue(app.texts(), app.texts().contains("用户协议与隐私政策") && !app.texts().contains(LOGIN_UI));

        String texts = app.steps("tap:同意;wait:3000").texts();
        assertTrue(texts, texts.contains(LOGIN_UI));
        // The source tells a fresh remote load apart from the cache; the tenant key is the one the
        // server's configuration supplies.
        assertEquals("remote", MyApplication.requireRuntimeConfiguration().getSource());
        assertEquals("standin-tenant", MyApplication.requireRuntimeConfiguration().getCloudProvider().getTenantKey());
    }

    @Test
    public void serverDownWithoutCacheShowsTheErrorAndRetryLoads() throws Exception {
        AppStart app = new AppStart(null).start("wait:1000");
        // Stopped after launch but before consent, so only the configuration fetch meets the dead
        // server.
        StandInServer.stop();
        String texts = app.steps("tap:同意;wait:2000").texts();
        assertTrue(texts, texts.contains("无法连接远程配置服务；且没有可用的当前版本缓存") && texts.contains("重试"));
        // A failed load leaves no runtime configuration installed.
        assertFalse(MyApplication.hasRuntimeConfiguration());

        StandInServer.start();
        // The same activity retries once the server is back, with no restart of the app.
        texts = app.steps("tap:重试;wait:3000").texts();
        assertTrue(texts, texts.contains(LOGIN_UI));
    }

    @Test
    public void freshCacheIsUsedWhenTheServerIsDown() throws Exception {
        // The cache as an earlier start left it: the app's service loads and its install is confirmed.
        RemoteConfigurationService service = new RemoteConfigurationService(RuntimeEnvironment.getApplication());
        // Set from the callback, which runs on the main looper when it is idled below.
        AtomicReference<StartupConfigurationResult> loaded = new AtomicReference<>();
        service.load(new RemoteConfigurationService.Callback() {
            @Override
            public void onSuccess(StartupConfigurationResult result) {
                loaded.set(result);
            }

            @Override
            public void onFailure(String message) {
                // Any load failure fails the test here rather than leaving the result null.
                throw new AssertionError(message);
            }
        });
        // Polls up to 100 times at 50 ms each, about five seconds, and idles the main looper so
        // that posted callbacks run. If nothing arrives, the get() below throws.
        for (int i = 0; i < 100 && loaded.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        service.confirmInstalled(loaded.get().getRuntimeConfiguration());
        // The app is launched with the cache already written, and the server is stopped only
        // afterwards, so the fetch after consent fails.
        AppStart app = new AppStart(null).start("wait:1000");
        StandInServer.stop();

        String texts = app.steps("tap:同意;wait:2000").texts();
        assertTrue(texts, texts.contains(LOGIN_UI));
        // Shows that the configuration came from the cache and not from the network.
        assertEquals("cache", MyApplication.requireRuntimeConfiguration().getSource());
    }
}
