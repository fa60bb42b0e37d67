/*
 * Turns raw response bodies from the cloud-game service into model objects, or into a
 * ResponseException that carries a CloudGameError. The dispatch, queue, balance and cancel parsers
 * each parse the body as a JSON object envelope and check its code. Where they need a result they
 * then read a data object, which may arrive nested or as a JSON-encoded string. Codes other than
 * success become business errors that use the envelope's message fields, and missing or malformed
 * fields become protocol errors. parseHttpError returns an error instead of throwing. Strict
 * required readers, lenient optional readers that default to 0, false or null, and a stricter set
 * for grant entries are shared across these methods.
 */
package com.game.yimo.cloudgame.repository;

import com.game.yimo.cloudgame.model.CloudGameError;
import com.game.yimo.cloudgame.model.DispatchOutcome;
import com.game.yimo.cloudgame.model.PlayerAvailableTime;
import com.game.yimo.cloudgame.model.PlayerTimeGrant;
import com.game.yimo.cloudgame.model.QueueStatus;
import com.game.yimo.cloudgame.model.QueueTicket;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class CloudGameResponseParser {
    /**
     * Used only to turn an sdkMsg that arrives as a nested object back into text.
     */
    private static final Gson GSON = new Gson();
    private static final int SUCCESS = 200;
    /**
     * Recognised only by parseQueueStatus, where it means the player is still waiting rather than
     * that the request failed.
     */
    private static final int QUEUE_WAITING = 4000;

    DispatchOutcome parseDispatch(String body) throws ResponseException {
        JsonObject envelope = parseObject(body, "调度响应不是有效的 JSON 对象");
        int code = requiredInt(envelope, "code");
        if (code != SUCCESS) {
            throw businessError(code, envelope);
        }

        JsonObject data = requiredDataObject(envelope);
        String sdkMsgText = requiredSdkMsg(data);
        JsonObject sdkMsg = parseObject(sdkMsgText, "调度响应中的 sdkMsg 不是有效的 JSON 对象");
        String sessionId = optionalText(data, "sessionId");
        String identityType = optionalText(sdkMsg, "identiType");
        // Any identiType other than queuing, compared ignoring case and including a missing one,
        // yields a ready outcome with the raw sdkMsg text and the optional sessionId.
        if (!"queuing".equalsIgnoreCase(identityType)) {
            return DispatchOutcome.ready(sdkMsgText, sessionId);
        }

        String token = requiredText(sdkMsg, "token");
        String dataRequestId = optionalText(data, "requestId");
        // requestId is taken from data first and from sdkMsg only when data has none; e.g. data
        // without requestId and sdkMsg.requestId "r1" gives "r1", and if both lack it the value is
        // null.
        String requestId = dataRequestId != null
                ? dataRequestId : optionalText(sdkMsg, "requestId");
        int seatNo = requiredInt(sdkMsg, "seatNo");
        int queuingSize = requiredInt(sdkMsg, "queuingSize");
        return DispatchOutcome.queued(
                sdkMsgText,
                new QueueTicket(token, requestId),
                seatNo,
                queuingSize);
    }

    QueueStatus parseQueueStatus(String body) throws ResponseException {
        JsonObject envelope = parseObject(body, "排队响应不是有效的 JSON 对象");
        int code = requiredInt(envelope, "code");
        // Checked before the success test, so a still-waiting reply returns seat number and queue
        // size instead of throwing; any other non-200 code then throws a business error.
        if (code == QUEUE_WAITING) {
            JsonObject data = requiredDataObject(envelope);
            return QueueStatus.waiting(
                    requiredInt(data, "seatNo"),
                    requiredInt(data, "queuingSize"));
        }
        if (code != SUCCESS) {
            throw businessError(code, envelope);
        }

        JsonObject data = requiredDataObject(envelope);
        return QueueStatus.ready(
                requiredSdkMsg(data),
                optionalText(data, "sessionId"));
    }

    PlayerAvailableTime parseAvailableTime(String body) throws ResponseException {
        JsonObject envelope = parseObject(body, "玩家剩余时长响应不是有效的 JSON 对象");
        int code = requiredInt(envelope, "code");
        if (code != SUCCESS) {
            throw businessError(code, envelope);
        }

        // The three balance fields must be present, integral and not negative, while
        // currentSessionPlayedSeconds defaults to 0 and grants to an empty list, so a response
        // without them still parses.
        JsonObject data = requiredDataObject(envelope);
        return new PlayerAvailableTime(
                requiredNonNegativeLong(data, "periodValidUntil"),
                requiredNonNegativeLong(data, "freeRemainingSeconds"),
                requiredNonNegativeLong(data, "paidRemainingSeconds"),
                optionalNonNegativeLong(data, "currentSessionPlayedSeconds"),
                parseGrants(data));
    }

    /**
     * Only the envelope code is checked; a 200 reply returns nothing and data is never read.
     */
    void parseQueueCancel(String body) throws ResponseException {
        JsonObject envelope = parseObject(body, "退队响应不是有效的 JSON 对象");
        int code = requiredInt(envelope, "code");
        if (code != SUCCESS) {
            throw businessError(code, envelope);
        }
    }

    /**
     * An empty or non-JSON body leaves code, message, retryable and times at their defaults, and
     * only the status code is reported. errorCode wins over error_code. A default message is
     * filled in unless the code is CLOUD_GAME_MAINTENANCE, where it stays null if the body gave
     * none; e.g. status 503 with an empty body gives code null and the default message.
     */
    CloudGameError parseHttpError(String body, int statusCode) {
        String code = null;
        String message = null;
        boolean retryable = false;
        long maintenanceStartAt = 0;
        long maintenanceEndAt = 0;
        try {
            JsonObject envelope = parseObject(body, "");
            code = optionalText(envelope, "errorCode");
            if (code == null) {
                code = optionalText(envelope, "error_code");
            }
            message = responseMessage(envelope);
            retryable = optionalBoolean(envelope, "retryable");
            maintenanceStartAt = optionalEpochSeconds(envelope, "maintenanceStartAt");
            maintenanceEndAt = optionalEpochSeconds(envelope, "maintenanceEndAt");
        } catch (ResponseException ignored) {
            // HTTP status is enough for non-JSON error bodies.
        }
        if (message == null && !"CLOUD_GAME_MAINTENANCE".equals(code)) {
            message = "云游戏后台请求失败";
        }
        return CloudGameError.http(
                statusCode, code, message, retryable, maintenanceStartAt, maintenanceEndAt);
    }

    /**
     * data may be a nested object or a string holding JSON, e.g. "{\"seatNo\":3}", which is parsed
     * a second time. A missing or null data, another type such as an array or number, or a string
     * that is not a JSON object becomes a protocol error.
     */
    private static JsonObject requiredDataObject(JsonObject envelope) throws ResponseException {
        JsonElement element = envelope.get("data");
        if (element == null || element.isJsonNull()) {
            throw protocolError("响应缺少 data");
        }
        if (element.isJsonObject()) {
            return element.getAsJsonObject();
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return parseObject(
                    element.getAsString(),
                    "响应中的 data 不是有效的 JSON 对象");
        }
        throw protocolError("响应中的 data 格式不正确");
    }

    /**
     * An object-valued sdkMsg is re-serialized with Gson, so callers always get text; a string is
     * returned exactly as sent, without trimming, but must not be blank. Numbers, booleans and
     * arrays are rejected.
     */
    private static String requiredSdkMsg(JsonObject data) throws ResponseException {
        JsonElement element = data.get("sdkMsg");
        if (element == null || element.isJsonNull()) {
            throw protocolError("响应缺少 sdkMsg");
        }

        String value;
        if (element.isJsonObject()) {
            value = GSON.toJson(element);
        } else if (element.isJsonPrimitive()
                && element.getAsJsonPrimitive().isString()) {
            value = element.getAsString();
        } else {
            throw protocolError("响应中的 sdkMsg 格式不正确");
        }
        if (value.trim().isEmpty()) {
            throw protocolError("响应中的 sdkMsg 为空");
        }
        return value;
    }

    /**
     * An empty message argument selects a generic text for each failure case; otherwise the
     * caller's message is used for all of them. Blank input fails before parsing, a top-level
     * value such as 42 or [] fails as not an object, and parser runtime exceptions are wrapped
     * with the original kept as cause.
     */
    private static JsonObject parseObject(String body, String message)
            throws ResponseException {
        if (body == null || body.trim().isEmpty()) {
            throw protocolError(message.isEmpty() ? "响应内容为空" : message);
        }
        try {
            JsonElement element = new JsonParser().parse(body);
            if (!element.isJsonObject()) {
                throw protocolError(message.isEmpty() ? "响应不是 JSON 对象" : message);
            }
            return element.getAsJsonObject();
        } catch (ResponseException exception) {
            throw exception;
        } catch (RuntimeException exception) {
            throw new ResponseException(
                    CloudGameError.protocol(message.isEmpty() ? "响应 JSON 解析失败" : message,
                            exception));
        }
    }

    /**
     * Accepts a JSON number or a numeric string with optional surrounding spaces, e.g. 200, "200"
     * and " 200 " all give 200. The values 200.5, "abc", true and numbers outside the int range
     * fail as not an integer, while absent, null, object or array values are reported as missing.
     */
    private static int requiredInt(JsonObject object, String key)
            throws ResponseException {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            throw protocolError("响应缺少 " + key);
        }
        try {
            String value = element.getAsString();
            if (value == null || value.trim().isEmpty()) {
                throw new NumberFormatException("empty");
            }
            return Integer.parseInt(value.trim());
        } catch (RuntimeException exception) {
            throw new ResponseException(
                    CloudGameError.protocol("响应中的 " + key + " 不是整数",
                            exception));
        }
    }

    /**
     * Parses like requiredInt but to long; negative values get their own message rather than the
     * not-an-integer one.
     */
    private static long requiredNonNegativeLong(JsonObject object, String key)
            throws ResponseException {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            throw protocolError("响应缺少 " + key);
        }
        try {
            String value = element.getAsString();
            if (value == null || value.trim().isEmpty()) {
                throw new NumberFormatException("empty");
            }
            long result = Long.parseLong(value.trim());
            if (result < 0) {
                throw protocolError("响应中的 " + key + " 不能为负数");
            }
            return result;
        } catch (ResponseException exception) {
            throw exception;
        } catch (RuntimeException exception) {
            throw new ResponseException(
                    CloudGameError.protocol("响应中的 " + key + " 不是整数",
                            exception));
        }
    }

    /**
     * Lenient: absent, null, non-primitive, blank or unparseable values give 0, and negatives are
     * clamped to 0, e.g. -5 becomes 0 and "12" becomes 12.
     */
    private static long optionalNonNegativeLong(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return 0L;
        }
        try {
            String value = element.getAsString();
            if (value == null || value.trim().isEmpty()) {
                return 0L;
            }
            return Math.max(0L, Long.parseLong(value.trim()));
        } catch (RuntimeException exception) {
            return 0L;
        }
    }

    /**
     * Missing grants or a non-array value gives an immutable empty list, otherwise a new list.
     * Elements are handled one by one: non-objects are skipped and any element that fails a check
     * is dropped, so [valid, {"source":1}] yields one grant.
     */
    private static List<PlayerTimeGrant> parseGrants(JsonObject data) {
        JsonElement element = data.get("grants");
        if (element == null || element.isJsonNull() || !element.isJsonArray()) {
            return Collections.emptyList();
        }
        JsonArray source = element.getAsJsonArray();
        List<PlayerTimeGrant> result = new ArrayList<>();
        for (JsonElement item : source) {
            if (item == null || !item.isJsonObject()) {
                continue;
            }
            try {
                JsonObject object = item.getAsJsonObject();
                // Read first because it is the default for requested and applied free durations;
                // e.g. gift 600 with neither field present gives 600 for both, while the limit
                // defaults to 0.
                long giftDurationSeconds = requiredGrantNonNegativeLong(
                        object, "giftDurationSeconds");
                result.add(new PlayerTimeGrant(
                        requiredGrantText(object, "source"),
                        requiredGrantText(object, "sourceId"),
                        optionalGrantText(object, "productId"),
                        optionalGrantText(object, "gameVersion"),
                        requiredGrantNonNegativeLong(object, "periodSeconds"),
                        requiredGrantNonNegativeLong(object, "paidDurationSeconds"),
                        giftDurationSeconds,
                        optionalGrantNonNegativeLong(
                                object,
                                "requestedFreeDurationSeconds",
                                giftDurationSeconds),
                        optionalGrantNonNegativeLong(
                                object,
                                "appliedFreeDurationSeconds",
                                giftDurationSeconds),
                        optionalGrantNonNegativeLong(
                                object,
                                "freeDurationLimitSeconds",
                                0L),
                        optionalGrantBoolean(object, "freeDurationLimitReached"),
                        requiredGrantNonNegativeLong(object, "grantedAt")));
            } catch (ResponseException | RuntimeException ignored) {
                // One malformed grant should not hide otherwise valid grants or balances.
            }
        }
        return result;
    }

    /**
     * Stricter than the envelope readers: the value must be a JSON number, so the string "60" is
     * rejected. It then goes through requiredNonNegativeLong, which still rejects fractions such
     * as 1.5 and negatives.
     */
    private static long requiredGrantNonNegativeLong(JsonObject object, String key)
            throws ResponseException {
        JsonElement element = object.get(key);
        if (element == null
                || !element.isJsonPrimitive()
                || !element.getAsJsonPrimitive().isNumber()) {
            throw protocolError("响应中的 " + key + " 不是整数");
        }
        return requiredNonNegativeLong(object, key);
    }

    /**
     * Only an absent or JSON-null value falls back to the default; a present value of the wrong
     * type throws, which drops the whole grant.
     */
    private static long optionalGrantNonNegativeLong(JsonObject object,
                                                     String key,
                                                     long defaultValue)
            throws ResponseException {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return defaultValue;
        }
        return requiredGrantNonNegativeLong(object, key);
    }

    /**
     * Requires a real JSON boolean; the string "true" throws here, unlike optionalBoolean, which
     * accepts it.
     */
    private static boolean optionalGrantBoolean(JsonObject object, String key)
            throws ResponseException {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return false;
        }
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
            throw protocolError("响应中的 " + key + " 不是布尔值");
        }
        return element.getAsBoolean();
    }

    /**
     * Blank strings count as missing, since optionalGrantText maps them to null.
     */
    private static String requiredGrantText(JsonObject object, String key)
            throws ResponseException {
        String value = optionalGrantText(object, key);
        if (value == null) {
            throw protocolError("响应缺少 " + key);
        }
        return value;
    }

    /**
     * Unlike optionalText, a number or boolean throws here instead of being turned into text;
     * strings are trimmed and blank ones give null.
     */
    private static String optionalGrantText(JsonObject object, String key)
            throws ResponseException {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            throw protocolError("响应中的 " + key + " 不是字符串");
        }
        String value = element.getAsString();
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /**
     * Used for the queue token; a blank, absent or non-primitive value is reported as missing.
     */
    private static String requiredText(JsonObject object, String key)
            throws ResponseException {
        String value = optionalText(object, key);
        if (value == null) {
            throw protocolError("响应缺少 " + key);
        }
        return value;
    }

    /**
     * Lenient: any primitive becomes trimmed text, e.g. 42 becomes "42"; absent, null, objects,
     * arrays and blank strings give null.
     */
    private static String optionalText(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return null;
        }
        try {
            String value = element.getAsString();
            return value == null || value.trim().isEmpty() ? null : value.trim();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Accepts JSON true or false, or the strings "true" or "false" in any case; anything else,
     * including "yes" or 1, gives false.
     */
    private static boolean optionalBoolean(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return false;
        }
        try {
            String value = element.getAsString();
            if ("true".equalsIgnoreCase(value)) {
                return true;
            }
            if ("false".equalsIgnoreCase(value)) {
                return false;
            }
        } catch (RuntimeException ignored) {
            // Malformed values fall back to false.
        }
        return false;
    }

    /**
     * Accepts a number or a numeric string; zero, negatives, values above the fixed upper bound
     * and unparseable input all give 0, so a bad value cannot be told apart from an absent one.
     */
    private static long optionalEpochSeconds(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return 0L;
        }
        try {
            long value = Long.parseLong(element.getAsString().trim());
            return value > 0 && value <= 9223372036854775L ? value : 0L;
        } catch (RuntimeException ignored) {
            return 0L;
        }
    }

    /**
     * Tries error, then message, then msg, and returns the first non-blank one, e.g.
     * {"message":"m","msg":"x"} gives "m".
     */
    private static String responseMessage(JsonObject object) {
        String message = optionalText(object, "error");
        if (message != null) {
            return message;
        }
        message = optionalText(object, "message");
        if (message != null) {
            return message;
        }
        return optionalText(object, "msg");
    }

    /**
     * When the envelope has no message, falls back to a text that embeds the numeric code.
     */
    private static ResponseException businessError(int code, JsonObject object) {
        String message = responseMessage(object);
        if (message == null) {
            message = "云游戏服务返回业务错误（" + code + "）";
        }
        return new ResponseException(
                CloudGameError.business(code, message));
    }

    /**
     * Errors built here carry no cause; failures that have an underlying exception build their
     * error directly to keep it.
     */
    private static ResponseException protocolError(String message) {
        return new ResponseException(CloudGameError.protocol(message, null));
    }

    /**
     * Checked exception that carries the CloudGameError and takes its message and cause from it,
     * so callers can get the structured error back through getError.
     */
    static final class ResponseException extends Exception {
        private final CloudGameError error;

        ResponseException(CloudGameError error) {
            super(error.getMessage(), error.getCause());
            this.error = error;
        }

        CloudGameError getError() {
            return error;
        }
    }
}
