/*
 * Runs FunHttpHelper.send against a JDK HttpServer on a loopback port and checks what reaches the
 * FunCallback. The server answers /echo with the request body prefixed by "echo:" and /missing
 * with a 404 whose body is "nope". The send helper blocks the test while idling the main looper,
 * because callbacks meant for the UI thread only run when that looper is driven. Cases cover a
 * response interceptor, failover to a backup URL, an HTTP error and a request that gets no answer.
 */
package com.milavia.sdk.base.http.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.http.interfaces.IFunResponseBody;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FunHttpHelperTest {

    /**
     * Started fresh before each test and stopped after it, so every test gets its own port in
     * base.
     */
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            // The request body is read in full and returned with the prefix, so the text a test
            // sent can be seen in the reply.
            byte[] reply = ("echo:" + new String(body, "UTF-8")).getBytes("UTF-8");
            // The length is the exact reply size, so the body goes out with a fixed length rather
            // than chunked.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            byte[] reply = "nope".getBytes("UTF-8");
            exchange.sendResponseHeaders(404, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Built from the port actually bound, since 0 was requested.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once without waiting for exchanges in progress.
        server.stop(0);
    }

    @Test
    public void responseReachesCallbackOnUiThreadThroughTheInterceptor() throws Exception {
        // The interceptor rebuilds the response with the same request, code and message but an
        // uppercased body, so "echo:hi" becomes "ECHO:HI"; toUIThread asks for the callback on the
        // main looper.
        FunRequest request = new FunRequest.Builder()
                .url(base + "/echo")
                .post(FunRequestBody.createTextBody("hi"))
                .toUIThread()
                .setResponseInterceptor(original -> new FunResponse.Builder()
                        .request(original.request()).httpCode(original.httpCode()).msg(original.msg())
                        .body(textBody(original.bodyString().toUpperCase())).build())
                .build();
        Result result = send(request);
        assertTrue(result.onMainThread);
        assertEquals(200, result.response.httpCode());
        assertEquals("ECHO:HI", result.response.bodyString());
    }

    @Test
    public void failingUrlFallsOverToBackupAndHttpErrorReachesOnFailure() throws Exception {
        int closedPort;
        // The socket is bound only to learn a free port and is closed at once, leaving a port with
        // no listener for the requests below.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        FunRequest withBackup = new FunRequest.Builder()
                .url("http://127.0.0.1:" + closedPort + "/echo")
                .post(FunRequestBody.createJsonBody("{}"))
                .backupUrls(base + "/echo")
                .build();
        // The first URL cannot be reached, so the backup is expected to be tried and its reply
        // delivered.
        Result ok = send(withBackup);
        assertEquals("echo:{}", ok.response.bodyString());
        // The response reports the URL that answered, which is the backup.
        assertEquals(base + "/echo", ok.response.url());

        Result failed = send(new FunRequest.Builder().url(base + "/missing").get().build());
        // A 404 arrives through onFailure, and the exception still carries the code and the body.
        assertEquals(404, failed.error.httpCode());
        assertEquals("nope", failed.error.bodyString());

        Result noServer = send(new FunRequest.Builder().url("http://127.0.0.1:" + closedPort + "/x").get().build());
        // With no HTTP response there is no code to report, and the exception holds -1.
        assertEquals(-1, noServer.error.httpCode());
    }

    /**
     * Filled by whichever callback fires; onMainThread is set only on the success path.
     */
    private static class Result {
        FunResponse response;
        FunHttpException error;
        boolean onMainThread;
    }

    private static Result send(FunRequest request) throws Exception {
        // Counted down by either callback; the countDown and await pair also makes the callback's
        // writes to Result visible to the test thread.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Result> ref = new AtomicReference<>(new Result());
        FunHttpHelper.send(request, new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                ref.get().response = response;
                ref.get().onMainThread = Looper.myLooper() == Looper.getMainLooper();
                done.countDown();
            }

            @Override
            public void onFailure(FunHttpException e) {
                ref.get().error = e;
                done.countDown();
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // The test thread is the Robolectric main thread, so a callback posted to the main looper
        // runs only inside idle(); each 10 ms wait that times out idles it once, for at most 10
        // seconds.
        while (!done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if no callback arrived in that time, rather than returning an empty
        // Result.
        assertEquals(0, done.getCount());
        return ref.get();
    }

    /**
     * An in-memory body for the interceptor; byteStream gives a new stream on each call and close
     * has nothing to release.
     */
    private static IFunResponseBody textBody(String text) {
        byte[] bytes = text.getBytes(FunIOUtil.UTF8_CHARSET);
        return new IFunResponseBody() {
            public long contentLength() { return bytes.length; }
            public String contentType() { return "text/plain"; }
            public String string() { return text; }
            public byte[] bytes() { return bytes; }
            public InputStream byteStream() { return new ByteArrayInputStream(bytes); }
            public void close() { }
        };
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
