/*
 * Checks how GameSessionErrorClassifier maps session error codes to an action and a reason, and
 * how GameSessionErrorMessageParser reads server-stop messages. The player's own exit returns home
 * silently and connection trouble reconnects. Every other tested code, unknown ones included,
 * returns home with its own reason. The parser reads a maintenance code with its end time, or a
 * title, message and error code. It returns null for null input, for plain text and for JSON with
 * a title but no message.
 */
package com.game.yimo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.yimo.game.GameSessionErrorClassifier.Action;
import com.game.yimo.game.GameSessionErrorClassifier.Codes;
import com.game.yimo.game.GameSessionErrorClassifier.Reason;

import org.junit.Test;

public class GameSessionErrorClassifierTest {

    @Test
    public void eachCodeClassMapsToItsAction() {
        // The player's own exit closes the game without a dialog.
        assertResult(Codes.EXITED_BY_PLAYER, Action.RETURN_HOME_SILENTLY, Reason.GAME_ENDED);
        // Transient connection problems offer a reconnect.
        assertResult(Codes.CONNECTION_FAILED, Action.RECONNECT, Reason.CONNECTION_FAILED);
        assertResult(Codes.CONNECTION_LOST, Action.RECONNECT, Reason.CONNECTION_LOST);
        assertResult(Codes.CONNECTION_TIMEOUT, Action.RECONNECT, Reason.CONNECTION_TIMEOUT);
        assertResult(Codes.NO_RESPONSE, Action.RECONNECT, Reason.NO_RESPONSE);
        // Session ends go home with their own reason.
        assertResult(Codes.SERVER_STOP, Action.RETURN_HOME, Reason.SERVER_ENDED);
        assertResult(Codes.SESSION_CLOSED_BY_SERVER, Action.RETURN_HOME, Reason.SERVER_ENDED);
        assertResult(Codes.GAME_TIME_EXHAUSTED, Action.RETURN_HOME, Reason.GAME_TIME_EXHAUSTED);
        assertResult(Codes.ACCOUNT_IN_USE, Action.RETURN_HOME, Reason.ACCOUNT_IN_USE);
        // Start failures, including the SDK's own 6100 and the plugin-not-ready 6020.
        assertResult(Codes.START_FAILED, Action.RETURN_HOME, Reason.START_FAILED);
        assertResult(Codes.PLUGIN_NOT_READY, Action.RETURN_HOME, Reason.UNAVAILABLE);
        // Anything else still ends the session.
        assertResult(12345, Action.RETURN_HOME, Reason.UNKNOWN);

        // Only SERVER_STOP counts as a server stop, even though SESSION_CLOSED_BY_SERVER maps to
        // the same action and reason.
        assertTrue(GameSessionErrorClassifier.isServerStopCode(Codes.SERVER_STOP));
        assertFalse(GameSessionErrorClassifier.isServerStopCode(Codes.SESSION_CLOSED_BY_SERVER));
    }

    @Test
    public void serverStopMessage() {
        GameSessionErrorMessageParser.PlayerMessage maintenance = GameSessionErrorMessageParser.parse(
                "{\"errorCode\":\"CLOUD_GAME_MAINTENANCE\",\"maintenanceEndAt\":\"1700000000\"}");
        assertTrue(maintenance.isMaintenance());
        assertNull(maintenance.getMessage());
        // The end time arrives as a quoted string of epoch seconds and comes back as a long.
        assertEquals(1700000000L, maintenance.getEndAtEpochSeconds());

        GameSessionErrorMessageParser.PlayerMessage notice = GameSessionErrorMessageParser.parse(
                "{\"title\":\" T \",\"message\":\"closed\",\"errorCode\":\"E9\"}");
        assertFalse(notice.isMaintenance());
        // The title " T " comes back trimmed to "T".
        assertEquals("T", notice.getTitle());
        assertEquals("closed", notice.getMessage());
        assertEquals("E9", notice.getErrorCode());

        assertNull(GameSessionErrorMessageParser.parse("server stopped"));
        // A title without a message is not enough to make a player message.
        assertNull(GameSessionErrorMessageParser.parse("{\"title\":\"no message\"}"));
        assertNull(GameSessionErrorMessageParser.parse(null));
    }

    /**
     * Uses the same message text for every code, so each case differs only by its code, and the
     * failure text names that code.
     */
    private static void assertResult(int code, Action action, Reason reason) {
        GameSessionErrorClassifier.Result result = GameSessionErrorClassifier.classify(code, "msg");
        assertEquals("action of " + code, action, result.getAction());
        assertEquals("reason of " + code, reason, result.getReason());
    }
}
