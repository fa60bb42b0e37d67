/*
 * Tests the session manager with a remote that answers each unauthenticated post at once with the
 * status and body held in the fields, and a scheduler that runs tasks inline, so createSession
 * finishes before it returns. The create helper sets the response, calls createSession and returns
 * either ok or the failure reason and error code. The first test checks how failed creates are
 * classified and when a credential is stored. The second checks that invalidation acts only on the
 * current credential, happens once, and reaches the listener with the right reason.
 */
package com.game.yimo.cloudgame.auth;

import com.game.yimo.cloudgame.CloudGameGateway;
import com.game.yimo.cloudgame.flow.TaskScheduler;
import com.game.yimo.cloudgame.remote.CloudGameRemote;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the login (job 3) and a lost session (job 13) rest on. */
public class CloudGameSessionManagerTest {

    /**
     * Read by the fake remote on each call; create sets them first, so each call gets its own
     * response.
     */
    private int status;
    private String body;
    private final List<String> heard = new ArrayList<>();

    private final CloudGameSessionManager manager = new CloudGameSessionManager(
            new CloudGameSessionManager.Remote() {
                @Override
                public CloudGameGateway.RequestHandle postWithoutSession(String path, String json,
                        CloudGameRemote.Callback callback) {
                    callback.onResponse(status, body);
                    return CloudGameGateway.RequestHandle.NONE;
                }

                @Override
                public CloudGameGateway.RequestHandle post(String path, String json, CloudGameRemote.Callback callback) {
                    // Throwing makes any authenticated call during these tests fail loudly.
                    throw new AssertionError("not used");
                }
            },
            new TaskScheduler() {
                @Override
                public void execute(Runnable runnable) {
                    // Running inline keeps every callback on the test thread, so outcome is set
                    // before create returns.
                    runnable.run();
                }

                @Override
                public Cancellable schedule(Runnable runnable, long delayMillis) {
                    throw new AssertionError("not used");
                }
            });

    private String create(int status, String body) {
        this.status = status;
        this.body = body;
        // A one-slot array lets the anonymous callback write a result the method can return.
        String[] outcome = new String[1];
        manager.createSession("20000001", "ticket", new CloudGameSessionManager.Callback() {
            @Override
            public void onSuccess() {
                outcome[0] = "ok";
            }

            @Override
            public void onFailure(CloudGameSessionManager.CreateFailureReason reason, String message, String errorCode) {
                outcome[0] = reason + "/" + errorCode;
            }
        });
        return outcome[0];
    }

    @Test
    public void createFailuresAreClassifiedByStatusAndCode() {
        // With 401 the errorCode decides: SDK_TICKET_INVALID gives TICKET_INVALID and a session
        // code gives REJECTED; 503 with an empty body gives BACKEND_UNAVAILABLE with the status as
        // code; a 200 with a blank sessionToken is INVALID_RESPONSE and stores no credential.
        assertEquals("TICKET_INVALID/SDK_TICKET_INVALID", create(401, "{\"errorCode\":\"SDK_TICKET_INVALID\"}"));
        assertEquals("REJECTED/CLOUD_GAME_SESSION_INVALID", create(401, "{\"errorCode\":\"CLOUD_GAME_SESSION_INVALID\"}"));
        assertEquals("BACKEND_UNAVAILABLE/503", create(503, ""));
        assertEquals("INVALID_RESPONSE/null", create(200, "{\"code\":200,\"sessionToken\":\" \"}"));
        assertNull(manager.getCredential());
        assertEquals("ok", create(200, "{\"code\":200,\"sessionToken\":\"token-1\"}"));
        assertEquals("token-1", manager.getCredential().getToken());
    }

    @Test
    public void onlyTheCurrentCredentialInvalidatesOnceAndOnlyReplacedCountsAsReplaced() {
        manager.setListener((reason, errorCode) -> heard.add(reason + "/" + errorCode));
        create(200, "{\"code\":200,\"sessionToken\":\"token-1\"}");
        CloudGameSessionTokenProvider.Credential first = manager.getCredential();
        manager.onUnauthorized(first, "CLOUD_GAME_SESSION_REPLACED", "");
        // The second report for the same credential is ignored, so only one REPLACED event is
        // heard.
        manager.onUnauthorized(first, "CLOUD_GAME_SESSION_REPLACED", "");
        assertNull(manager.getCredential());

        create(200, "{\"code\":200,\"sessionToken\":\"token-2\"}");
        // first is stale once token-2 is current, so this report changes nothing and the session
        // stays active.
        manager.onUnauthorized(first, "CLOUD_GAME_SESSION_INVALID", "");
        assertTrue(manager.hasActiveSessionFor("20000001"));
        // A code other than REPLACED becomes INVALID, and the listener hears 401 as its code.
        manager.onUnauthorized(manager.getCredential(), "null", "");

        assertEquals("[REPLACED/CLOUD_GAME_SESSION_REPLACED, INVALID/401]", heard.toString());
    }
}
