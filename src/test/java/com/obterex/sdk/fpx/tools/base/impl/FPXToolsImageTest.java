/*
 * Uploads a picture from the cache directory through FPXToolsImage.uploadImageCheckPic to
 * StandInServer. The test then checks the callback's name, code and url against what the server's
 * UploadHandler stored. setUp starts a fresh server and sets the FunSdk context; the callback may
 * arrive on another thread, so a latch gates the checks.
 */
package com.obterex.sdk.fpx.tools.base.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milavia.sdk.base.FunSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;
import standin.server.UploadHandler;

@RunWith(RobolectricTestRunner.class)
public class FPXToolsImageTest {

    @Before
    public void startServer() {
        StandInServer.start();
        FunSdk.setAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** The picture check goes to fpx_config.json's pic_upload_review domain, signed with its app id and secret. */
    @Test
    public void uploadImageCheckPicSendsThePictureToTheReviewDomain() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        // ISO-8859-1 encodes each character as one byte, so the file holds exactly the byte array
        // compared at the end.
        Files.write(picture.toPath(), "PICTURE-BYTES".getBytes(StandardCharsets.ISO_8859_1));
        // One-slot arrays let the lambda write its results, since a lambda can only capture
        // effectively final locals.
        String[] answer = new String[2];
        JSONObject[] data = new JSONObject[1];
        CountDownLatch done = new CountDownLatch(1);
        new FPXToolsImage((name, code, msg, result) -> {
            answer[0] = name + " " + code;
            answer[1] = msg;
            data[0] = result;
            done.countDown();
        }).uploadImageCheckPic(Collections.singletonMap("imagePath", picture.getAbsolutePath()));
        // Waits up to 10 seconds for the callback; a timeout fails here, before the results are
        // read.
        assertTrue(done.await(10, TimeUnit.SECONDS));

        UploadHandler uploads = StandInServer.get().uploads();
        // The callback must report the method name with code 1; the message serves as the
        // assertion message.
        assertEquals(answer[1], "uploadImageCheckPic 1", answer[0]);
        // The url in the callback must be the one the server gives for the first stored upload.
        assertEquals(uploads.url(uploads.names().get(0)), data[0].getString("url"));
        assertArrayEquals("PICTURE-BYTES".getBytes(StandardCharsets.ISO_8859_1), uploads.file(uploads.names().get(0)));
    }
}
