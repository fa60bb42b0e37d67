/*
 * Turns backend responses into one-line log summaries and chunked raw-body log lines, masking the
 * values of sensitive keys. format parses the body with Gson and adds fields chosen by operation
 * path, such as queue position for dispatch and queue/status or remaining time for
 * queryAvailableTime. formatRawResponseLogs redacts the whole body and splits it into chunks of at
 * most 3000 UTF-8 bytes. sanitizeText flattens, redacts, truncates and requotes free text, and the
 * HTTP client also uses it for error messages.
 */
package com.game.yimo.cloudgame.remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

final class CloudGameResponseLogFormatter {
    /**
     * Counted in UTF-16 chars, not bytes.
     */
    private static final int MAX_MESSAGE_LENGTH = 160;
    private static final int MAX_RAW_BODY_CHUNK_BYTES = 3000;
    /**
     * Matches a key named token, sdkMsg, sign or secret in any case, optionally in plain or
     * backslash-escaped quotes, then : or =, then the value up to a quote, comma, semicolon,
     * whitespace or closing brace. Group 1 keeps the key, separator and opening quote, so
     * "token":"abc" becomes "token":"<redacted>".
     */
    private static final Pattern SENSITIVE_VALUE = Pattern.compile(
            "(?i)(\\\\?\"?(?:token|sdkMsg|sign|secret)\\\\?\"?\\s*[:=]\\s*\\\\?\"?)[^\",;\\s}]+");

    private CloudGameResponseLogFormatter() {
    }

    /**
     * Never throws on bad JSON. For path "/queue/cancel", status 200, duration 12 and body
     * {"code":"200","msg":"ok"}, the result is path=/queue/cancel http=200 durationMs=12 code=200
     * msg="ok" outcome=SUCCESS.
     */
    static String format(String path, int httpStatus, String rawBody, long durationMillis) {
        String operation = path == null ? "" : path.trim();
        while (operation.startsWith("/")) {
            operation = operation.substring(1);
        }
        StringBuilder message = new StringBuilder()
                .append("path=/").append(operation)
                .append(" http=").append(httpStatus)
                .append(" durationMs=").append(durationMillis);
        // Whitespace-only bodies also count as EMPTY and are not parsed.
        if (rawBody == null || rawBody.trim().isEmpty()) {
            return message.append(" body=EMPTY").toString();
        }

        JsonObject object;
        try {
            JsonElement root = new JsonParser().parse(rawBody);
            if (!root.isJsonObject()) {
                return appendInvalidBody(message, rawBody);
            }
            object = root.getAsJsonObject();
        } catch (RuntimeException ignored) {
            return appendInvalidBody(message, rawBody);
        }

        // "code" wins over "error_code" when both are present; either may be a JSON number or a
        // numeric string.
        Integer code = optionalInt(object, "code");
        Integer errorCode = optionalInt(object, "error_code");
        if (code != null) {
            message.append(" code=").append(code.intValue());
        } else if (errorCode != null) {
            message.append(" error_code=").append(errorCode.intValue());
        } else {
            message.append(" code=MISSING");
        }
        // The text field errorCode is separate from the numeric codes and is written after
        // whichever of them was found.
        String platformErrorCode = optionalText(object, "errorCode");
        if (platformErrorCode != null) {
            message.append(" errorCode=").append(sanitizeText(platformErrorCode));
        }
        String text = firstText(object, "error", "message", "msg");
        if (text != null) {
            message.append(" msg=\"").append(sanitizeText(text)).append('"');
        }

        // data may be an object or a string holding JSON; anything else gives null, which the
        // per-operation helpers report as missing fields.
        JsonObject data = optionalObject(object.get("data"));
        // Names must match exactly once leading slashes are removed; any other path, including one
        // with a trailing slash, gets only the common fields.
        if ("dispatch".equals(operation)) {
            appendDispatch(message, code, data);
        } else if ("queue/status".equals(operation)) {
            appendQueueStatus(message, code, data);
        } else if ("queryAvailableTime".equals(operation)) {
            appendAvailableTime(message, data);
        } else if ("queue/cancel".equals(operation)) {
            // queue/cancel counts code 200 as success, while products below checks error_code 0
            // instead.
            message.append(" outcome=").append(code != null && code.intValue() == 200 ? "SUCCESS" : "ERROR");
        } else if ("products".equals(operation)) {
            JsonElement productData = object.get("data");
            // data is read here as an array, which optionalObject would turn into null; a missing
            // or non-array value counts as 0 products.
            int productCount = productData != null && productData.isJsonArray()
                    ? productData.getAsJsonArray().size()
                    : 0;
            message.append(" outcome=")
                    .append(errorCode != null && errorCode.intValue() == 0 ? "SUCCESS" : "ERROR")
                    .append(" productCount=").append(productCount);
        }
        return message.toString();
    }

    /**
     * Always returns at least one line. Unlike format, a whitespace-only body is chunked rather
     * than reported as EMPTY. Redacting before splitting means a match that would straddle a chunk
     * boundary is still masked. A 7000-byte ASCII body yields chunk=1/3, 2/3 and 3/3 of 3000, 3000
     * and 1000 bytes.
     */
    static List<String> formatRawResponseLogs(String path, int httpStatus, String rawBody) {
        String operation = path == null ? "" : path.trim();
        while (operation.startsWith("/")) {
            operation = operation.substring(1);
        }
        String prefix = "path=/" + operation + " http=" + httpStatus + " response=raw";
        if (rawBody == null || rawBody.isEmpty()) {
            return Collections.singletonList(prefix + " chunk=1/1 body=EMPTY");
        }
        // queryAvailableTime 的原始响应体不输出
        if ("queryAvailableTime".equals(operation)) {
            return Collections.singletonList(prefix + " chunk=1/1 body=OMITTED");
        }

        List<String> chunks = splitRawBody(SENSITIVE_VALUE.matcher(rawBody).replaceAll("$1<redacted>"));
        List<String> logs = new ArrayList<>(chunks.size());
        for (int index = 0; index < chunks.size(); index++) {
            logs.add(prefix
                    + " chunk=" + (index + 1)
                    + "/" + chunks.size()
                    + " body=" + chunks.get(index));
        }
        return logs;
    }

    /**
     * Walks code points so surrogate pairs are never split. A chunk is closed before any code
     * point that would push it past MAX_RAW_BODY_CHUNK_BYTES, and the bytes > 0 check keeps every
     * chunk non-empty. With 2999 ASCII bytes and then a 3-byte character, the first chunk ends at
     * 2999 bytes and the character starts the second.
     */
    private static List<String> splitRawBody(String rawBody) {
        List<String> chunks = new ArrayList<>();
        int start = 0;
        int bytes = 0;
        for (int index = 0; index < rawBody.length(); ) {
            int codePoint = rawBody.codePointAt(index);
            int encodedLength = utf8Length(codePoint);
            if (bytes > 0 && bytes + encodedLength > MAX_RAW_BODY_CHUNK_BYTES) {
                chunks.add(rawBody.substring(start, index));
                start = index;
                bytes = 0;
            }
            bytes += encodedLength;
            index += Character.charCount(codePoint);
        }
        // The remainder is always added, so the caller's non-empty input gives at least one chunk.
        chunks.add(rawBody.substring(start));
        return chunks;
    }

    private static int utf8Length(int codePoint) {
        if (codePoint <= 0x7F) {
            return 1;
        }
        if (codePoint <= 0x7FF) {
            return 2;
        }
        if (codePoint <= 0xFFFF) {
            return 3;
        }
        return 4;
    }

    /**
     * Returns "none" for null or blank input. Line breaks and tabs become spaces so the result
     * stays on one line. Redaction runs before the cut to 160 chars plus "...", so the cut cannot
     * expose a masked value. Double quotes become single quotes so the text can sit inside
     * msg="...".
     */
    static String sanitizeText(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "none";
        }
        String safe = value
                .replace('\r', ' ')
                .replace('\n', ' ')
                .replace('\t', ' ')
                .trim();
        safe = SENSITIVE_VALUE.matcher(safe).replaceAll("$1<redacted>");
        if (safe.length() > MAX_MESSAGE_LENGTH) {
            safe = safe.substring(0, MAX_MESSAGE_LENGTH) + "...";
        }
        return safe.replace("\"", "'");
    }

    /**
     * Each field is written even when data or the field is absent, as MISSING, so lines for this
     * operation always carry the same keys.
     */
    private static void appendAvailableTime(StringBuilder message, JsonObject data) {
        appendDataField(message, data, "periodValidUntil");
        appendDataField(message, data, "freeRemainingSeconds");
        appendDataField(message, data, "paidRemainingSeconds");
        appendDataField(message, data, "currentSessionPlayedSeconds");
        appendGrantSummary(message, data);
    }

    /**
     * Counts every array element but lists each distinct source once, in first-seen order, and
     * elements without a text source still count: [{"source":"a"},{"source":"a"},{}] gives
     * grantCount=3 grantSources=a.
     */
    private static void appendGrantSummary(StringBuilder message, JsonObject data) {
        JsonElement grants = data == null ? null : data.get("grants");
        if (grants == null || !grants.isJsonArray()) {
            message.append(" grantCount=0 grantSources=none");
            return;
        }
        JsonArray grantArray = grants.getAsJsonArray();
        Set<String> sources = new LinkedHashSet<>();
        Iterator<JsonElement> iterator = grantArray.iterator();
        while (iterator.hasNext()) {
            JsonObject grant = optionalObject(iterator.next());
            String source = optionalText(grant, "source");
            if (source != null) {
                sources.add(sanitizeText(source));
            }
        }
        message.append(" grantCount=").append(grantArray.size())
                .append(" grantSources=");
        if (sources.isEmpty()) {
            message.append("none");
            return;
        }
        int index = 0;
        Iterator<String> sourceIterator = sources.iterator();
        while (sourceIterator.hasNext()) {
            if (index++ > 0) {
                message.append(',');
            }
            message.append(sourceIterator.next());
        }
    }

    private static void appendDataField(StringBuilder message, JsonObject data, String fieldName) {
        String value = optionalText(data, fieldName);
        message.append(' ').append(fieldName).append('=')
                .append(value == null ? "MISSING" : sanitizeText(value));
    }

    /**
     * Code 200 with identiType "queuing" in any case gives QUEUING with position, any other 200
     * gives READY, and anything else, including a missing code, gives ERROR. Only whether token
     * and sdkMsg are present is logged, never their values.
     */
    private static void appendDispatch(StringBuilder message, Integer code, JsonObject data) {
        JsonElement rawSdkMsg = data == null ? null : data.get("sdkMsg");
        JsonObject sdkMsg = optionalObject(rawSdkMsg);
        // Taken from the raw element, so a non-empty sdkMsg string that is not valid JSON still
        // counts as present even though sdkMsg is null.
        boolean hasSdkMsg = hasContent(rawSdkMsg);
        String identiType = optionalText(sdkMsg, "identiType");
        if (code != null && code.intValue() == 200 && "queuing".equalsIgnoreCase(identiType)) {
            message.append(" outcome=QUEUING")
                    .append(" hasToken=").append(hasText(sdkMsg, "token"));
            appendPosition(message, sdkMsg);
            return;
        }
        if (code != null && code.intValue() == 200) {
            message.append(" outcome=READY")
                    .append(" hasSdkMsg=").append(hasSdkMsg)
                    .append(" hasSessionId=").append(hasText(data, "sessionId"));
            if (identiType != null) {
                message.append(" identiType=").append(sanitizeText(identiType));
            }
            return;
        }
        message.append(" outcome=ERROR")
                .append(" hasSdkMsg=").append(hasSdkMsg);
    }

    private static void appendQueueStatus(StringBuilder message, Integer code, JsonObject data) {
        // 4000 is the only code reported as WAITING; here position comes straight from data,
        // whereas dispatch reads it from data.sdkMsg.
        if (code != null && code.intValue() == 4000) {
            message.append(" outcome=WAITING");
            appendPosition(message, data);
            return;
        }
        if (code != null && code.intValue() == 200) {
            message.append(" outcome=READY")
                    .append(" hasSdkMsg=").append(data != null && hasContent(data.get("sdkMsg")))
                    .append(" hasSessionId=").append(hasText(data, "sessionId"));
            return;
        }
        message.append(" outcome=ERROR");
    }

    private static void appendPosition(StringBuilder message, JsonObject data) {
        String seatNo = optionalText(data, "seatNo");
        String queueSize = optionalText(data, "queuingSize");
        message.append(" seatNo=").append(seatNo == null ? "MISSING" : sanitizeText(seatNo))
                .append(" queueSize=").append(queueSize == null ? "MISSING" : sanitizeText(queueSize));
    }

    /**
     * Only the UTF-8 byte size of an unparseable or non-object body is written, never its content.
     */
    private static String appendInvalidBody(StringBuilder message, String rawBody) {
        int bytes = rawBody.getBytes(StandardCharsets.UTF_8).length;
        return message.append(" body=INVALID_JSON").append(" bytes=").append(bytes).toString();
    }

    /**
     * Accepts an object directly, or a string whose content parses to an object such as
     * "{\"a\":1}"; numbers, arrays, booleans and blank or malformed strings give null.
     */
    private static JsonObject optionalObject(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        try {
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                JsonElement parsed = new JsonParser().parse(element.getAsString());
                return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            }
        } catch (RuntimeException ignored) {
            return null;
        }
        return null;
    }

    /**
     * True for an object or a non-blank string; arrays, numbers and booleans count as absent.
     */
    private static boolean hasContent(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return false;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return !element.getAsString().trim().isEmpty();
        }
        return element.isJsonObject();
    }

    private static boolean hasText(JsonObject object, String field) {
        return object != null && optionalText(object, field) != null;
    }

    private static String firstText(JsonObject object, String... fields) {
        for (String field : fields) {
            String value = optionalText(object, field);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * Same rules as the client's helper, but a null object is also accepted, so a missing data or
     * sdkMsg can be passed straight through.
     */
    private static String optionalText(JsonObject object, String field) {
        if (object == null) {
            return null;
        }
        JsonElement element = object.get(field);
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
     * Parses the trimmed text form, so both 200 and "200" work, while decimals such as 200.0 or
     * values outside int range give null.
     */
    private static Integer optionalInt(JsonObject object, String field) {
        String value = optionalText(object, field);
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }
}
