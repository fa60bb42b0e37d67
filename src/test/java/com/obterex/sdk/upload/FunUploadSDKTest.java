/*
 * Tests FunUploadSDK uploads against a StandInServer that is started and stopped around each test.
 * upload() initialises the singleton with a builder, calls uploadFilesByUri and blocks on a latch
 * for up to 10 s until onFail or onComplete fires. The tests check the name, bytes and URL the
 * server recorded, that a wrong API key is refused with nothing stored, and that a missing file
 * path fails.
 */
package com.obterex.sdk.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obterex.sdk.upload.bean.FPUploadFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;
import standin.server.UploadHandler;

@RunWith(RobolectricTestRunner.class)
public class FunUploadSDKTest {

    @Before
    public void startServer() {
        // Starting per test means the server's upload list is read fresh in each test; the refusal
        // test checks that list is empty.
        StandInServer.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    private File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // Fixed bytes, compared byte for byte with what the server stored.
            out.write("PICTURE-BYTES".getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }

    /** As the help center's KGFAQView does: init with the server and its fixed app id and key, then upload the picked paths. */
    private Result upload(String apiKey, List<String> paths) throws Exception {
        FunUploadSDK.Builder builder = new FunUploadSDK.Builder()
                .setAppId("YOUR_APP_ID").setApiKey(apiKey)
                .setServerUrl(StandInServer.get().httpsBaseUrl() + "/upload/file").setFpId("0")
                .setStorage("2").setUserId("0").setServerId("").setGameId("0").setChannel("cn").setLang("zh");
        // init runs on every call with a new builder, so the second upload in the refusal test
        // uses the correct key again.
        FunUploadSDK.getInstance().init(RuntimeEnvironment.getApplication(), builder);
        Result result = new Result();
        // One count: whichever callback fires first releases the wait, and assertTrue fails the
        // test if neither fires within 10 s.
        CountDownLatch done = new CountDownLatch(1);
        FunUploadSDK.getInstance().uploadFilesByUri(paths, new FunUploadListener() {
            @Override
            public void onFail(String reason) {
                result.failure = reason;
                done.countDown();
            }

            @Override
            public void process(double rate) {
            }

            @Override
            public void onComplete(List<FPUploadFile> info) {
                result.files = info;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void uploadPostsTheFileAndReportsItsUrl() throws Exception {
        Result result = upload("YOUR_API_KEY", Collections.singletonList(picture().getAbsolutePath()));

        assertNull(result.failure);
        UploadHandler uploads = StandInServer.get().uploads();
        assertEquals(1, result.files.size());
        // The reported URL is the server's URL for the single stored name.
        assertEquals(uploads.url(uploads.names().get(0)), result.files.get(0).getUrl());
        assertEquals("image", result.files.get(0).getType());
        // The stored name ends with the local file's name.
        assertTrue(uploads.names().get(0).endsWith("shot.png"));
        assertArrayEquals("PICTURE-BYTES".getBytes(StandardCharsets.ISO_8859_1), uploads.file(uploads.names().get(0)));
    }

    @Test
    public void serverRefusalOrMissingFileReportsFailure() throws Exception {
        // A wrong key gets a signature-mismatch failure, and the server stores nothing.
        assertTrue(upload("wrong key", Collections.singletonList(picture().getAbsolutePath()))
                .failure.contains("signature does not match"));
        assertTrue(StandInServer.get().uploads().names().isEmpty());

        // A path with no file fails with a message that starts "error:Not found upload file".
        assertTrue(upload("YOUR_API_KEY", Collections.singletonList("/no/such/file.png"))
                .failure.startsWith("error:Not found upload file"));
    }

    /**
     * Written by the listener callbacks and read after the latch wait, whose countDown/await
     * pairing makes the writes visible.
     */
    private static class Result {
        String failure;
        List<FPUploadFile> files;
    }
}
