package com.game.yimo.start;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.yimo.MyApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: from the main screen, the user center opens the SDK's account center, the help center
 * on the stand-in server's tickets page and the about page, whose link leaves for the browser;
 * logout returns to the login screen.
 */
public class UserCenterJobTest extends AppStartTestBase {

    @Test
    public void userCenterEntriesAndLogout() throws Exception {
        AppStart app = new AppStart(null).start(LOGIN + ";tap:我知道了;tap:manager_icon;tap:account_user_center_entry;wait:1000");
        assertTrue(app.texts(), app.texts().contains("账号管理"));

        app.steps("back;tap:account_customer_service_entry;wait:1000");
        WebView help = webView(app.activity().getWindow().getDecorView());
        assertTrue(shadowOf(help).getLastLoadedUrl(), shadowOf(help).getLastLoadedUrl().startsWith(
                "https://127.0.0.1:18443/help/tickets?"));

        app.steps("back;tap:account_about_entry;tap:about_user_agreement");
        Intent link = app.outsideIntents().get(app.outsideIntents().size() - 1);
        assertEquals(MyApplication.requireRuntimeConfiguration().getAbout().getUserAgreementUrl(),
                link.getDataString());

        String texts = app.steps("tap:account_back_button;tap:account_back_button;tap:exit_icon;tap:退出;wait:1000").texts();
        assertTrue(texts, texts.contains("点击屏幕登录"));
    }

    private static WebView webView(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
