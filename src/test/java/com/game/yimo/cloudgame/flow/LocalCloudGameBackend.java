package com.game.yimo.cloudgame.flow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.yimo.cloudgame.auth.CloudGameSessionManager;
import com.game.yimo.cloudgame.remote.CloudGameApiClient;
import com.game.yimo.cloudgame.repository.CloudGameRepository;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * A cloud-game backend on 127.0.0.1 for the flow tests: each path answers from a queue of scripted
 * replies (the last one repeats) and every request is recorded. auth/session always grants
 * session "session-1", so the repository runs with the app's real session manager.
 */
final class LocalCloudGameBackend {
    static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    static final class Recorded {
        final String path;
        final String body;
        final String authorization;

        Recorded(String path, String body, String authorization) {
            this.path = path;
            this.body = body;
            this.authorization = authorization;
        }
    }

    private final HttpServer server;
    private final Map<String, Deque<Reply>> replies = new HashMap<>();
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());

    LocalCloudGameBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setExecutor(Executors.newSingleThreadExecutor());
        reply("auth/session", 200, "{\"code\":200,\"sessionToken\":\"session-1\"}");
        server.createContext("/api/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            requests.add(new Recorded(path, body,
                    exchange.getRequestHeaders().getFirst("Authorization")));
            Reply reply = next(path);
            byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(reply.status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    synchronized void reply(String path, int status, String body) {
        replies.computeIfAbsent(path, k -> new ArrayDeque<>()).add(new Reply(status, body));
    }

    private synchronized Reply next(String path) {
        Deque<Reply> queue = replies.get(path);
        if (queue == null || queue.isEmpty()) {
            return new Reply(404, "{\"errorCode\":\"NOT_FOUND\"}");
        }
        return queue.size() > 1 ? queue.poll() : queue.peek();
    }

    List<Recorded> requests(String path) {
        List<Recorded> result = new ArrayList<>();
        synchronized (requests) {
            for (Recorded recorded : requests) {
                if (recorded.path.equals(path)) {
                    result.add(recorded);
                }
            }
        }
        return result;
    }

    /**
     * The repository as MainViewModel builds it, over a session made through auth/session.
     */
    CloudGameRepository signedInRepository() {
        CloudGameSessionManager manager = CloudGameSessionManager.create(baseUrl());
        final boolean[] signedIn = new boolean[1];
        manager.createSession("account-1", "ticket-1", new CloudGameSessionManager.Callback() {
            @Override
            public void onSuccess() {
                signedIn[0] = true;
            }

            @Override
            public void onFailure(CloudGameSessionManager.CreateFailureReason reason,
                                  String message, String errorCode) {
                throw new AssertionError("session refused: " + reason + " " + message);
            }
        });
        await(() -> signedIn[0]);
        return new CloudGameRepository(new CloudGameApiClient(baseUrl(), manager));
    }

    /**
     * Runs the main looper until the condition holds; HTTP replies arrive on OkHttp's threads
     * and are posted to it.
     */
    static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    void stop() {
        server.stop(0);
    }
}
