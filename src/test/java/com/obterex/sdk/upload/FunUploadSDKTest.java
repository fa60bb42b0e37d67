package com.obterex.sdk.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obterex.sdk.upload.bean.FPUploadFile;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FunUploadSDKTest {

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>("");
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            received.set(body.toString(StandardCharsets.ISO_8859_1.name()));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String serverUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    private File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("PICTURE-BYTES".getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }

    /** As the help center's KGFAQView does: init with the server, then upload the picked paths. */
    private Result upload(List<String> paths) throws Exception {
        FunUploadSDK.Builder builder = new FunUploadSDK.Builder()
                .setAppId("app1").setApiKey("key1").setServerUrl(serverUrl()).setFpId("0")
                .setStorage("2").setUserId("0").setServerId("").setGameId("0").setChannel("cn").setLang("zh");
        FunUploadSDK.getInstance().init(RuntimeEnvironment.getApplication(), builder);
        Result result = new Result();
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
        answer = "{\"code\":0,\"data\":{\"url\":\"http://127.0.0.1/files/shot.png\"}}";

        Result result = upload(Collections.singletonList(picture().getAbsolutePath()));

        assertNull(result.failure);
        assertEquals(1, result.files.size());
        assertEquals("http://127.0.0.1/files/shot.png", result.files.get(0).getUrl());
        assertEquals("image", result.files.get(0).getType());
        assertTrue(received.get().contains("filename=\"shot.png\""));
        assertTrue(received.get().contains("PICTURE-BYTES"));
        assertTrue(received.get().contains("name=\"app_id\"\r\n\r\napp1\r\n"));
    }

    @Test
    public void serverRefusalOrMissingFileReportsFailure() throws Exception {
        answer = "{\"code\":1003,\"msg\":\"storage full\"}";
        assertTrue(upload(Collections.singletonList(picture().getAbsolutePath())).failure.contains("storage full"));

        assertTrue(upload(Collections.singletonList("/no/such/file.png")).failure.startsWith("error:Not found upload file"));
    }

    private static class Result {
        String failure;
        List<FPUploadFile> files;
    }
}
