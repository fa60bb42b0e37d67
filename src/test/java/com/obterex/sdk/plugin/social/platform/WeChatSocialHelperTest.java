/*
 * Checks WeChatSocialHelper under Robolectric, where no WeChat app is installed. After init with
 * an app id and secret, isInstallWX is false and a text share reports code 3 with a "WeChat not
 * installed" message. The helper is a singleton, so setUp initialises it again before each test.
 */
package com.obterex.sdk.plugin.social.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;

import com.milavia.sdk.base.FunSdk;
import com.obterex.sdk.plugin.social.share.ShareInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WeChatSocialHelperTest {

    @Before
    public void setUp() throws Exception {
        FunSdk.setAppContext(RuntimeEnvironment.getApplication());
        JSONObject config = new JSONObject();
        config.put("wechat_app_id", "wx0000000000000001");
        config.put("wechat_app_secret", "secret");
        WeChatSocialHelper.getInstance().init(config);
    }

    @Test
    public void withoutWeChatInstalledLoginIsUnavailableAndShareReportsIt() {
        // fp_account's WXHelper.isAvailable reads this before offering WeChat login
        assertFalse(WeChatSocialHelper.getInstance().isInstallWX());

        ShareInfo info = new ShareInfo.Build().setTit("title").setContent("content").build();
        // Starts at -1 so an unchanged value shows the callback never ran; the asserts read right
        // after shareText, so the callback must run before shareText returns.
        AtomicInteger code = new AtomicInteger(-1);
        AtomicReference<String> msg = new AtomicReference<>();
        WeChatSocialHelper.getInstance().shareText(info, (c, m) -> {
            code.set(c);
            msg.set(m);
        });
        assertEquals(3, code.get());
        assertEquals("WeChat not installed", msg.get());
    }
}
