/*
 * Drives the app into a game and feeds it game-side requests as info steps, then checks that each
 * one reached the device: a browser intent, the clipboard, typed text sent to the game, a toast
 * after a screenshot save, and audio and camera streams that start once permission is allowed. The
 * second test checks that a file URL opens nothing and that refused permissions keep the streams
 * from starting. All steps in a test run in order on one AppStart, and the assertions read the
 * calls recorded by the current StubWLCGGame.
 */
package com.game.yimo.start;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;

import com.well_link.plugin.game.StubWLCGGame;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: requests from the game side, delivered by the plugin stand-in during a game. */
public class InGameRequestJobTest extends AppStartTestBase {

    @Test
    public void gameSideRequestsReachTheDevice() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A screenshot the plugin has transferred.
        File shot = new File(application.getCacheDir(), "shots/request.png");
        // The cache dir has no shots subfolder yet, and FileOutputStream would fail without it.
        shot.getParentFile().mkdirs();
        // A 4x4 red bitmap written as PNG gives the file real image content for the save request
        // to read.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The type step fills edittext_input and the tap on tv_sure submits it, which produces the
        // sendMSGToGame call checked below.
        AppStart app = new AppStart(null).start(IN_GAME
                + ";info:6079=https://localhost/notice;info:6134=copied text"
                + ";info:6077={\"imeOpen\":true,\"content\":\"hi\"};type:edittext_input=hello;tap:tv_sure");
        StubWLCGGame game = StubWLCGGame.current();
        // Index 0 holds because no other intent is handed outside earlier in this run.
        Intent browse = app.outsideIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://localhost/notice", browse.getDataString());
        ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The typed text is the first argument of the latest sendMSGToGame call.
        assertEquals("hello", GameSessionJobTest.last(game, "sendMSGToGame").get(0));

        // cachePath joined with filePath points at the file written above, and the wait gives the
        // save time to finish before the toast is read.
        app.steps("info:6078={\"errorCode\":0,\"cachePath\":\"" + application.getCacheDir()
                + "\",\"filePath\":\"shots/request.png\",\"fileName\":\"request.png\"};wait:1000");
        assertEquals("截图已保存到相册 Aniimo", ShadowToast.getTextOfLatestToast());

        // Each allow answers the permission dialog raised by the request just before it.
        app.steps("info:6085={\"enable\":true,\"sampleRate\":16000,\"channel\":1,\"format\":2};allow;wait:1000"
                + ";info:6623={\"cameraId\":1,\"status\":true};allow;wait:1000");
        assertFalse(game.callsNamed("sendAudioPCMDataToGame").isEmpty());
        // Only one encode config call is expected, while stream frames may arrive many times.
        assertEquals(1, game.callsNamed("setCameraEncodeConfig").size());
        assertFalse(game.callsNamed("sendCameraEncodeStream").isEmpty());
        app.steps("info:6085={\"enable\":false};wait:500");
        // The count is taken after a 500 ms wait, so frames still in flight at the stop are
        // included; an equal count after another 500 ms means nothing more was sent.
        int sent = game.callsNamed("sendAudioPCMDataToGame").size();
        app.steps("wait:500");
        assertEquals(sent, game.callsNamed("sendAudioPCMDataToGame").size());
    }

    /**
     * A URL that is not a web page is not opened; a refused microphone sends the player to the app's
     * settings; a refused camera stays closed.
     */
    @Test
    public void unsafeOrRefusedRequestsAreNotCarriedOut() throws Exception {
        // A file URL is not a web page, so it must not produce a view intent.
        AppStart app = new AppStart(null).start(IN_GAME
                + ";info:6079=file:///sdcard/notice.html;info:6085={\"enable\":true,\"sampleRate\":16000,\"channel\":1,\"format\":2}");
        // Handed over so far: only the system's permission request.
        assertEquals(1, app.outsideIntents().size());
        ShadowActivity.PermissionsRequest asked = shadowOf(app.activity()).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        app.steps("deny;wait:500");
        // After the deny, the second outside intent is the app details settings screen, right
        // after the permission request.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.outsideIntents().get(1).getAction());
        assertTrue(StubWLCGGame.current().callsNamed("sendAudioPCMDataToGame").isEmpty());

        // The camera request comes after the denied microphone, so the last requested permission
        // is now the camera.
        app.steps("info:6623={\"cameraId\":1,\"status\":true}");
        asked = shadowOf(app.activity()).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        app.steps("deny;wait:500");
        // No encode config call means the camera was never opened.
        assertTrue(StubWLCGGame.current().callsNamed("setCameraEncodeConfig").isEmpty());
    }
}
