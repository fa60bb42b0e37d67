package com.game.yimo.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.WebView;

import com.game.yimo.MyApplication;
import com.milavia.sdk.base.support.SdkFileProvider;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import standin.server.StandInServer;
import standin.server.UploadHandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: from the main screen, the user center opens the SDK's account center, the help center
 * on the stand-in server's tickets page, whose attachment uploads a picture from the album to the
 * stand-in server and hands its URL back to the page, and the about page, whose link leaves for
 * the browser; logout returns to the login screen.
 */
public class UserCenterJobTest extends AppStartTestBase {

    @Test
    public void userCenterEntriesAndLogout() throws Exception {
        AppStart app = new AppStart(null).start(LOGIN + ";tap:我知道了;tap:manager_icon;tap:account_user_center_entry;wait:1000");
        assertTrue(app.texts(), app.texts().contains("账号管理"));

        app.steps("back;tap:account_customer_service_entry;wait:1000");
        WebView help = app.webView();
        assertTrue(shadowOf(help).getLastLoadedUrl(), shadowOf(help).getLastLoadedUrl().startsWith(
                "https://127.0.0.1:18443/help/tickets?"));

        // The ticket's attachment opens the album; the device's gallery hands back a picture as a content URI.
        app.steps("link:添加图片");
        Intent album = app.outsideIntents().get(app.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picture = new File(app.activity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ticket.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app.activity()).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(SdkFileProvider.fileToUri(app.activity(), picture)));
        app.steps("wait:2000");
        UploadHandler uploads = StandInServer.get().uploads();
        assertEquals(1, uploads.names().size());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), uploads.file(uploads.names().get(0)));
        String call = shadowOf(help).getLastEvaluatedJavascript();
        assertTrue(call, call.startsWith("backImgUrl("));
        JSONObject result = new JSONObject((String) new JSONTokener(
                call.substring("backImgUrl(".length(), call.length() - 1)).nextValue());
        assertEquals(uploads.url(uploads.names().get(0)), result.getJSONArray("data").getJSONObject(0).getString("url"));

        app.steps("back;tap:account_about_entry;tap:about_user_agreement");
        Intent link = app.outsideIntents().get(app.outsideIntents().size() - 1);
        assertEquals(MyApplication.requireRuntimeConfiguration().getAbout().getUserAgreementUrl(),
                link.getDataString());

        String texts = app.steps("tap:account_back_button;tap:account_back_button;tap:exit_icon;tap:退出;wait:1000").texts();
        assertTrue(texts, texts.contains("点击屏幕登录"));
    }
}
