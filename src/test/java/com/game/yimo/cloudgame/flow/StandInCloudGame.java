package com.game.yimo.cloudgame.flow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.yimo.cloudgame.auth.CloudGameSessionManager;
import com.game.yimo.cloudgame.remote.CloudGameApiClient;
import com.game.yimo.cloudgame.repository.CloudGameRepository;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import standin.server.ServerConstants;
import standin.server.StandInServer;

/**
 * The flow tests' sign-in to the stand-in server's cloud-game backend: a guest account's FPX login
 * ticket, then the app's own session manager and client at the backend address the stand-in's
 * remote configuration names.
 */
final class StandInCloudGame {
    final StandInServer server = StandInServer.start();
    final String accountId;
    final CloudGameSessionManager sessions;

    StandInCloudGame() {
        JsonObject login = server.accounts().deviceLogin("flow-test-device");
        accountId = login.get("account_id").getAsString();
        // whatever cloudgame.json holds for this account id, the tests start from the defaults
        server.cloudGame().overrideAccount(accountId, new JsonObject());
        sessions = CloudGameSessionManager.create(baseUrl());
        final boolean[] signedIn = new boolean[1];
        sessions.createSession(accountId, login.get("ticket").getAsString(), new CloudGameSessionManager.Callback() {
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
    }

    String baseUrl() {
        return server.httpsBaseUrl() + ServerConstants.PATH_CLOUD_GAME;
    }

    /** The repository as MainViewModel builds it. */
    CloudGameRepository repository() {
        return new CloudGameRepository(new CloudGameApiClient(baseUrl(), sessions));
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
        StandInServer.stop();
    }
}
