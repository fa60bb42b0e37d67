package com.game.yimo.game;

import com.game.yimo.cloudgame.model.CloudGameError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the player message that comes with a server stop. The message is a JSON object with the
 * same names the cloud-game backend uses in its error bodies:
 * {"errorCode": "...", "title": "...", "message": "...", "maintenanceEndAt": epochSeconds}.
 */
public final class GameSessionErrorMessageParser {

    private GameSessionErrorMessageParser() {
    }

    /**
     * Returns null when the text is not such an object, or when it has no message and is not a
     * maintenance notice (a maintenance notice may leave the message to the default text).
     */
    public static PlayerMessage parse(String msg) {
        if (msg == null || msg.trim().isEmpty()) {
            return null;
        }
        JsonObject object;
        try {
            JsonElement element = JsonParser.parseString(msg);
            if (!element.isJsonObject()) {
                return null;
            }
            object = element.getAsJsonObject();
        } catch (RuntimeException ignored) {
            return null;
        }
        String errorCode = optionalText(object, "errorCode");
        String message = optionalText(object, "message");
        boolean maintenance = CloudGameError.ERROR_CODE_MAINTENANCE.equals(errorCode);
        if (message == null && !maintenance) {
            return null;
        }
        return new PlayerMessage(maintenance, optionalText(object, "title"), message,
                optionalEpochSeconds(object, "maintenanceEndAt"), errorCode);
    }

    private static String optionalText(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        String value = element.getAsString();
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /**
     * Zero, negative or unreadable values give 0 (no end time).
     */
    private static long optionalEpochSeconds(JsonObject object, String key) {
        String value = optionalText(object, key);
        if (value == null) {
            return 0L;
        }
        try {
            return Math.max(0L, Long.parseLong(value));
        } catch (NumberFormatException ignored) {
            return 0L;
        }
    }

    public static final class PlayerMessage {
        private final boolean maintenance;
        private final String title;
        private final String message;
        private final long endAtEpochSeconds;
        private final String errorCode;

        private PlayerMessage(boolean maintenance, String title, String message,
                              long endAtEpochSeconds, String errorCode) {
            this.maintenance = maintenance;
            this.title = title;
            this.message = message;
            this.endAtEpochSeconds = endAtEpochSeconds;
            this.errorCode = errorCode;
        }

        public boolean isMaintenance() {
            return maintenance;
        }

        /** Null when the server gave none; the screen then uses its own title. */
        public String getTitle() {
            return title;
        }

        /** Never null unless this is a maintenance notice. */
        public String getMessage() {
            return message;
        }

        public long getEndAtEpochSeconds() {
            return endAtEpochSeconds;
        }

        public String getErrorCode() {
            return errorCode;
        }
    }
}
