/*
 * Tests privacy consent and the pages FPPrivacy opens, under Robolectric. start() initialises
 * FPPrivacy with a config that points at an unreachable local server, asks for consent, and pumps
 * the main looper until consent is reported or the dialog shows. Tests then click buttons found by
 * their resource string text, and inspect the FunWebView in the activity window through its
 * shadow. Consent kept by one start() carries into the next start() in the same test.
 */
package com.obterex.sdk.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.widget.fun_view.FunWebView;
import com.obterex.sdk.privacy.bean.DelAccountInfo;
import com.obterex.sdk.privacy.bean.FPLocalPrivacyTerms;
import com.obterex.sdk.privacy.bean.FPPrivacyConfig;
import com.obterex.sdk.privacy.listener.FPrivacyCallback;
import com.obterex.sdk.privacy.view.IPrivacyView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FPPrivacyTest {

    private Activity activity;
    /**
     * null means no answer yet, TRUE agreed, FALSE refused and exited.
     */
    private final AtomicReference<Boolean> agreed = new AtomicReference<>();

    @Before
    public void setUp() {
        FunSdk.setAppContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunSdk.setActivity(activity);
    }

    /** As FPXPrivacyBase.init does at start: init with the config, then ask for consent with the SDK's own dialog. */
    private void start() {
        // Cleared so an answer from an earlier start() is not taken for this one.
        agreed.set(null);
        // the privacy server is not reachable: the version check fails and consent goes on from local state
        FPPrivacyConfig config = new FPPrivacyConfig("app1", "http://127.0.0.1:9", "cn", "0", "pkg1");
        FPLocalPrivacyTerms terms = new FPLocalPrivacyTerms();
        terms.setPrivacyPolicy("http://127.0.0.1:9/privacy.html");
        terms.setUserAgreement("http://127.0.0.1:9/user.html");
        config.setTerms(terms);
        FPPrivacy.init(config);
        // agreed::set receives the consent result; privacyInfo does nothing here.
        FPPrivacy.showPrivacy(agreed::set, new FPrivacyCallback() {
            @Override
            public boolean showPrivacyView() {
                return false;
            }

            @Override
            public void privacyInfo(JSONObject result, com.obterex.sdk.privacy.listener.FPCallback callback) {
            }
        });
        // Up to 100 rounds of idling and a 20 ms sleep, ending early once consent is answered or
        // the dialog is showing; there is no failure on timeout, since the tests assert
        // afterwards.
        for (int i = 0; i < 100 && agreed.get() == null && !IPrivacyView.isShow(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Depth-first, returning the first match in tree order; contentEquals compares any
     * CharSequence, so styled text matches too.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the resource name to its string, finds the button showing that text, clicks it and
     * runs the resulting main-thread work.
     */
    private void click(String resName) {
        TextView button = findText(activity.getWindow().getDecorView(), FunResUtil.getString(resName));
        assertNotNull(resName, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * First FunWebView in pre-order across the whole window, or null when none is shown.
     */
    private FunWebView webView() {
        List<View> all = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v instanceof FunWebView) {
                return (FunWebView) v;
            }
        }
        return null;
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void privacyOpenShowsTheTermsPage() {
        start();
        // Agreeing first finishes consent before any terms page is opened.
        click("fp_privacy_policy__agreed_and_continued");

        // privacy:open {type: user_agreement}
        assertTrue(FPPrivacy.getPrivacyTerm("user_agreement") != null);
        FPPrivacy.openPrivacy("user_agreement");
        shadowOf(Looper.getMainLooper()).idle();

        FunWebView web = webView();
        assertNotNull(web);
        // The loaded page is the URL given to terms.setUserAgreement.
        assertEquals("http://127.0.0.1:9/user.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(findText(activity.getWindow().getDecorView(), FunResUtil.getString("fp_privacy_policy__user_agreement")));
    }

    @Test
    public void deleteAccountRunsThroughItsPageAndReportsTheResultOnClose() {
        start();
        click("fp_privacy_policy__agreed_and_continued");
        AtomicReference<Integer> result = new AtomicReference<>();
        DelAccountInfo info = new DelAccountInfo();
        info.sessionKey = "sk1";
        info.serverId = "s1";
        FPPrivacy.deleteAccountWithAccount(info, result::set);
        shadowOf(Looper.getMainLooper()).idle();

        FunWebView web = webView();
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL is the config's server URL plus a query string with app_id first and
        // session_key somewhere after it.
        assertTrue(url, url.startsWith("http://127.0.0.1:9?app_id=app1&"));
        assertTrue(url, url.contains("&session_key=sk1&"));

        // the page reports success, then asks to be closed
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Both URLs are handled by the client (true); the success flag alone reports nothing, and
        // only the close request delivers 1 to the callback.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:9/done?deleteAccountSuccess=1"));
        assertNull(result.get());
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:9/fp_closeH5View"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), result.get());
        // Closing also removes the web view from the window.
        assertNull(webView());
    }

    @Test
    public void consentShowsOnFirstStartAndAgreeingIsRemembered() {
        start();
        assertTrue(IPrivacyView.isShow());
        assertNull(agreed.get());

        click("fp_privacy_policy__agreed_and_continued");
        assertEquals(Boolean.TRUE, agreed.get());
        assertFalse(IPrivacyView.isShow());

        // next start: no dialog, consent reported at once
        start();
        // Consent was stored by the first start, so this start shows no dialog.
        assertFalse(IPrivacyView.isShow());
        assertEquals(Boolean.TRUE, agreed.get());
    }

    @Test
    public void refusingAndConfirmingTheExitStopsTheSdk() {
        start();
        // Disagreeing does not answer yet; it leaves a dialog showing that offers to exit.
        click("fp_privacy_policy__disagree");
        // the confirm dialog asks again before giving up
        assertNull(agreed.get());
        assertTrue(IPrivacyView.isShow());

        click("fp_privacy_policy__exit_game");
        assertEquals(Boolean.FALSE, agreed.get());
        assertFalse(IPrivacyView.isShow());
    }
}
