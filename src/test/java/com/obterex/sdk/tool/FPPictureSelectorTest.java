/*
 * Tests FPPictureSelector. selectPicture, called from a game activity, starts PictureActivity,
 * which asks for an image through startActivityForResult; the test answers that request through
 * the ShadowActivity and checks what reaches the callback. A picked image comes back as the path
 * of a file in the selector's cache dir, and a cancelled pick as fail code -2; either way
 * PictureActivity finishes.
 */
package com.obterex.sdk.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.obterex.sdk.tool.activity.PictureActivity;
import com.obterex.sdk.tool.callback.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FPPictureSelectorTest {

    private final AtomicReference<String> path = new AtomicReference<>();
    /**
     * Integer.MIN_VALUE marks that onFail was never called.
     */
    private final AtomicInteger failCode = new AtomicInteger(Integer.MIN_VALUE);

    private final Callback<String> callback = new Callback<String>() {
        @Override
        public void callback(String s) {
            path.set(s);
        }

        @Override
        public void onFail(int code, String msg) {
            failCode.set(code);
        }
    };

    /** Starts the selector from a game activity and returns the PictureActivity it opens, with its gallery request. */
    private PictureActivity openGallery(Activity game) {
        FPPictureSelector.selectPicture(game, 64, 32, callback);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent, so PictureActivity gets the extras selectPicture put
        // there.
        return Robolectric.buildActivity(PictureActivity.class, started).create().get();
    }

    private static void waitFor(AtomicReference<String> ref, AtomicInteger code) throws InterruptedException {
        // Up to 200 rounds of 20 ms, ending once either a path or a fail code arrives.
        for (int i = 0; i < 200 && ref.get() == null && code.get() == Integer.MIN_VALUE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pickedPictureIsWrittenToTheCacheAndHandedBack() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PictureActivity picture = openGallery(game);

        File source = new File(game.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // A real 200×100 PNG, so the picked file is a decodable image.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(picture);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        // Answers the gallery request with a file Uri that points at the source image.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        waitFor(path, failCode);

        assertNotNull(path.get());
        File result = new File(path.get());
        assertTrue(result.exists());
        // The result is written into the selector's cache dir, not handed back as the source path.
        assertEquals(FPPictureSelector.getCacheDir(game), result.getParentFile());
        assertTrue(picture.isFinishing());
    }

    @Test
    public void cancelledPickReportsFailure() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PictureActivity picture = openGallery(game);
        ShadowActivity shadow = shadowOf(picture);
        // A cancel with no data; the asserts follow at once, so the failure is reported during
        // receiveResult.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(-2, failCode.get());
        assertNull(path.get());
        assertTrue(picture.isFinishing());
    }
}
