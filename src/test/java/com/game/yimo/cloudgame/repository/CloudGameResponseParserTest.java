/*
 * Checks CloudGameResponseParser against raw response bodies for dispatch, queue status, available
 * time and HTTP failures. Well-formed bodies become models. Malformed bodies throw
 * ResponseException carrying a PROTOCOL CloudGameError. Business codes become BUSINESS errors that
 * keep their code and message. HTTP error bodies are searched for a maintenance marker and fall
 * back to a generic error. Each test reuses the single parser instance across all of its calls.
 */
package com.game.yimo.cloudgame.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.game.yimo.cloudgame.model.CloudGameError;
import com.game.yimo.cloudgame.model.DispatchOutcome;
import com.game.yimo.cloudgame.model.PlayerAvailableTime;
import com.game.yimo.cloudgame.model.QueueStatus;
import com.google.gson.Gson;

import org.junit.Test;

public class CloudGameResponseParserTest {
    private final CloudGameResponseParser parser = new CloudGameResponseParser();

    @Test
    public void goodDocumentsBecomeModels() throws Exception {
        // Code 200 is numeric and data is an object here; sdkMsg is an object that the parser
        // returns as its compact JSON text, matching the input character for character.
        DispatchOutcome ready = parser.parseDispatch(
                "{\"code\":200,\"data\":{\"sdkMsg\":{\"identiType\":\"play\",\"k\":1},\"sessionId\":\"s1\"}}");
        assertFalse(ready.isQueued());
        assertEquals("{\"identiType\":\"play\",\"k\":1}", ready.getSdkMsg());

        // data as an encoded string, sdkMsg as a string; the data requestId wins over sdkMsg's.
        String sdkMsg = "{\"identiType\":\"queuing\",\"token\":\"t1\",\"requestId\":\"r-msg\","
                + "\"seatNo\":3,\"queuingSize\":9}";
        String data = "{\"requestId\":\"r-data\",\"sdkMsg\":" + quote(sdkMsg) + "}";
        // The code is the quoted string "200", and the parser reads it the same as the number 200.
        DispatchOutcome queued = parser.parseDispatch("{\"code\":\"200\",\"data\":" + quote(data) + "}");
        assertTrue(queued.isQueued());
        assertEquals(3, queued.getSeatNo());
        assertEquals(9, queued.getQueueSize());
        // The ticket's token comes from sdkMsg, while its next requestId comes from the outer data
        // object.
        assertEquals("t1", queued.getQueueTicket().getToken());
        assertEquals("r-data", queued.getQueueTicket().nextRequestId());

        // Code 4000 means still waiting, with seatNo and queuingSize read from data. Code 200
        // means ready and carries sdkMsg, which here is a plain string.
        QueueStatus waiting = parser.parseQueueStatus("{\"code\":4000,\"data\":{\"seatNo\":2,\"queuingSize\":5}}");
        assertTrue(waiting.isWaiting());
        assertEquals(2, waiting.getSeatNo());
        QueueStatus ready2 = parser.parseQueueStatus("{\"code\":200,\"data\":{\"sdkMsg\":\"go\"}}");
        assertFalse(ready2.isWaiting());
        assertEquals("go", ready2.getSdkMsg());

        // One malformed grant (numeric string duration) is dropped; the valid one is kept.
        PlayerAvailableTime time = parser.parseAvailableTime("{\"code\":200,\"data\":{"
                + "\"periodValidUntil\":100,\"freeRemainingSeconds\":\"60\",\"paidRemainingSeconds\":0,"
                + "\"grants\":[{\"source\":\"RECHARGE\",\"sourceId\":\"o1\",\"periodSeconds\":0,"
                + "\"paidDurationSeconds\":3600,\"giftDurationSeconds\":0,\"grantedAt\":5},"
                + "{\"source\":\"RECHARGE\",\"sourceId\":\"o2\",\"periodSeconds\":0,"
                + "\"paidDurationSeconds\":\"3600\",\"giftDurationSeconds\":0,\"grantedAt\":5}]}}");
        // The top-level freeRemainingSeconds is also a numeric string, yet it is read as 60 rather
        // than rejected. currentSessionPlayedSeconds is absent and reads as 0.
        assertEquals(60L, time.getFreeRemainingSeconds());
        assertEquals(0L, time.getCurrentSessionPlayedSeconds());
        assertEquals(1, time.getGrants().size());
        assertEquals("o1", time.getGrants().get(0).getSourceId());
    }

    @Test
    public void badDocumentsAreProtocolErrors() {
        // Each body fails a different check: not JSON, a top-level array, no code, no data, a
        // blank sdkMsg, and a queuing sdkMsg that carries nothing but its identiType.
        assertProtocolError("not json");
        assertProtocolError("[1,2]");
        assertProtocolError("{\"data\":{}}");
        assertProtocolError("{\"code\":200}");
        assertProtocolError("{\"code\":200,\"data\":{\"sdkMsg\":\"  \"}}");
        assertProtocolError("{\"code\":200,\"data\":{\"sdkMsg\":\"{\\\"identiType\\\":\\\"queuing\\\"}\"}}");
        // A negative balance is refused as a protocol error rather than being clamped to zero.
        try {
            parser.parseAvailableTime("{\"code\":200,\"data\":{\"periodValidUntil\":0,"
                    + "\"freeRemainingSeconds\":-1,\"paidRemainingSeconds\":0}}");
            fail("negative balance accepted");
        } catch (CloudGameResponseParser.ResponseException e) {
            assertEquals(CloudGameError.Kind.PROTOCOL, e.getError().getKind());
        }
    }

    @Test
    public void businessAndHttpErrorsKeepTheirCodes() {
        // Code 4001 is a business error flagged as game-data saving, and the body's msg becomes
        // the error message.
        CloudGameError saving = dispatchError("{\"code\":4001,\"msg\":\"saving\"}");
        assertEquals(CloudGameError.Kind.BUSINESS, saving.getKind());
        assertTrue(saving.isGameDataSaving());
        assertEquals("saving", saving.getMessage());
        // With no msg, the message is generated and embeds the code 4002. That code sets the
        // insufficient-time flag but not the saving flag.
        CloudGameError insufficient = dispatchError("{\"code\":4002}");
        assertTrue(insufficient.isDispatchInsufficientTime());
        assertFalse(insufficient.isGameDataSaving());
        assertEquals("云游戏服务返回业务错误（4002）", insufficient.getMessage());

        // The maintenance flag comes from errorCode in the body. The code is the HTTP status 503,
        // not a body field, the message stays null, and maintenanceEndAt is kept as epoch seconds.
        CloudGameError maintenance = parser.parseHttpError(
                "{\"errorCode\":\"CLOUD_GAME_MAINTENANCE\",\"maintenanceEndAt\":1700000000}", 503);
        assertTrue(maintenance.isMaintenance());
        assertEquals(503, maintenance.getCode());
        assertNull(maintenance.getMessage());
        assertEquals(1700000000L, maintenance.getMaintenanceEndAtEpochSeconds());

        // A non-JSON body still yields an error: no maintenance flag, an end time of 0, and a
        // fixed generic message.
        CloudGameError plain = parser.parseHttpError("<html>", 502);
        assertFalse(plain.isMaintenance());
        assertEquals("云游戏后台请求失败", plain.getMessage());
        assertEquals(0L, plain.getMaintenanceEndAtEpochSeconds());
    }

    /**
     * Gson serializes a String as a JSON string literal with its quotes escaped, so a whole
     * document can be nested as a string value.
     */
    private static String quote(String text) {
        return new Gson().toJson(text);
    }

    /**
     * Returns the CloudGameError from the thrown exception. The AssertionError below is reached
     * only when parseDispatch returns normally.
     */
    private CloudGameError dispatchError(String body) {
        try {
            parser.parseDispatch(body);
        } catch (CloudGameResponseParser.ResponseException e) {
            return e.getError();
        }
        throw new AssertionError("no error for " + body);
    }

    /**
     * The body is passed as the assertion message, so a failure names the input that got through.
     */
    private void assertProtocolError(String body) {
        try {
            parser.parseDispatch(body);
            fail("accepted " + body);
        } catch (CloudGameResponseParser.ResponseException e) {
            assertEquals(body, CloudGameError.Kind.PROTOCOL, e.getError().getKind());
        }
    }
}
