/*
 * Enters the game with the IN_GAME script, then reads the messages that the app sent to the game
 * peer recorded by StubWLCGGame. First it checks the login reply; then it sends two fpsdk
 * CallString requests through pipe steps and matches each reply by its message type, whose
 * trailing number is the request's id (7 and 8).
 */
package com.game.yimo.start;

import com.well_link.plugin.game.StubGamePeer;
import com.well_link.plugin.game.StubWLCGGame;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 8: in a game session the cloud game asks over the pipe (loginFromMobile) and gets the
 * session; an allowed fpsdk call gets its result, a refused one its error.
 */
public class CloudPipeJobTest extends AppStartTestBase {

    @Test
    public void theCloudGameGetsTheSessionAndItsSdkCallsAnswered() throws Exception {
        AppStart app = new AppStart(null).start(IN_GAME);
        JSONObject login = received("loginFromMobileResp");
        assertEquals(login.toString(), 1, login.getInt("code"));
        // A result code of 1 with a non-empty ticket is what counts as the session having been
        // handed over.
        assertTrue(login.toString(), login.getJSONObject("data").getString("ticket").length() > 0);

        // The pipe step's last field is the call id; the reply comes back as
        // fpsdk:CallResult:<id>, and the wait gives both replies time to be recorded.
        app.steps("pipe:fpsdk:CallString:platform:getAccountInfo:7;"
                + "pipe:fpsdk:CallString:platform:getLaunchCommandLine:8;wait:500");
        JSONObject allowed = received("fpsdk:CallResult:7");
        assertTrue(allowed.toString(), allowed.getBoolean("ok") && allowed.getString("result").length() > 0);
        JSONObject refused = received("fpsdk:CallResult:8");
        assertEquals(refused.toString(), "CloudSDKCallRejected", refused.getString("error"));
    }

    /**
     * Returns the payload of the first pack with the given type, holding the list's lock while
     * scanning. If there is none, assertNotNull on null throws, so the return below is never
     * reached.
     */
    private static JSONObject received(String msgType) {
        synchronized (StubWLCGGame.current().peer.received) {
            for (StubGamePeer.Pack pack : StubWLCGGame.current().peer.received) {
                if (pack.msgType.equals(msgType)) {
                    return pack.payload;
                }
            }
        }
        assertNotNull("no " + msgType + " from the app", null);
        return null;
    }
}
