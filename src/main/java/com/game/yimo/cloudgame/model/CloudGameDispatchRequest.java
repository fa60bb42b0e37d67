/*
 * Dispatch parameters are collected through Builder's setters, checked in build, and then frozen
 * into an unmodifiable map that keeps its order. A later call for the same key overwrites the
 * earlier value, and a blank value removes the key, so the last call wins.
 */
package com.game.yimo.cloudgame.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Immutable parameters of one dispatch request. The field names below are the keys of the JSON
 * body posted to "dispatch".
 */
public final class CloudGameDispatchRequest {

    public static final String FIELD_USER_LEVEL = "userLevel";
    public static final String FIELD_BIZ_DATA = "bizData";
    public static final String FIELD_NODE = "node";
    public static final String FIELD_RESOLUTION = "resolution";
    public static final String FIELD_CODEC_TYPE = "codecType";
    public static final String FIELD_BIT_RATE = "bitRate";
    public static final String FIELD_FPS = "fps";
    public static final String FIELD_VERSION = "version";
    public static final String FIELD_CMD_LINE = "cmdLine";
    public static final String FIELD_USER_SCORE = "userScore";

    private final Map<String, String> parameters;

    private CloudGameDispatchRequest(Map<String, String> parameters) {
        // Copied into a new LinkedHashMap, so changes made to the builder after build do not reach
        // the request, and the order in which keys were first set is kept.
        this.parameters = Collections.unmodifiableMap(new LinkedHashMap<>(parameters));
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only the values that were set are present. Values are stored trimmed, except the command
     * line, which is passed on as given.
     */
    public Map<String, String> toParameters() {
        return parameters;
    }

    public static final class Builder {
        /**
         * Setting an existing key again keeps its position, but a removal followed by a new value
         * moves the key to the end.
         */
        private final Map<String, String> values = new LinkedHashMap<>();

        private Builder() {
        }

        public Builder userLevel(String userLevel) {
            return put(FIELD_USER_LEVEL, userLevel);
        }

        public Builder bizData(String bizData) {
            return put(FIELD_BIZ_DATA, bizData);
        }

        public Builder node(String node) {
            return put(FIELD_NODE, node);
        }

        public Builder resolution(String resolution) {
            return put(FIELD_RESOLUTION, resolution);
        }

        public Builder codecType(String codecType) {
            return put(FIELD_CODEC_TYPE, codecType);
        }

        public Builder bitRate(String bitRate) {
            return put(FIELD_BIT_RATE, bitRate);
        }

        public Builder fps(String fps) {
            return put(FIELD_FPS, fps);
        }

        public Builder version(String version) {
            return put(FIELD_VERSION, version);
        }

        public Builder cmdLine(String cmdLine) {
            // The blank check trims the value, but the stored value is left as given; for example
            // " -x " keeps its spaces.
            if (cmdLine == null || cmdLine.trim().isEmpty()) {
                values.remove(FIELD_CMD_LINE);
            } else {
                values.put(FIELD_CMD_LINE, cmdLine);
            }
            return this;
        }

        public Builder userScore(String userScore) {
            return put(FIELD_USER_SCORE, userScore);
        }

        /**
         * Throws IllegalArgumentException when the node, the SDK's bizData, the resolution or the
         * codec type is missing, or when the bitrate or frame rate is not a positive integer.
         */
        public CloudGameDispatchRequest build() {
            // The checks run in this order, so when several values are missing the message names
            // the first; missing node and resolution reports the node.
            require(FIELD_NODE, "调度节点不能为空");
            require(FIELD_BIZ_DATA, "云游戏SDK业务数据不能为空");
            require(FIELD_RESOLUTION, "分辨率不能为空");
            require(FIELD_CODEC_TYPE, "编码类型不能为空");
            requirePositiveInt(FIELD_BIT_RATE, "码率必须是正整数");
            requirePositiveInt(FIELD_FPS, "帧率必须是正整数");
            return new CloudGameDispatchRequest(values);
        }

        private Builder put(String key, String value) {
            // For example, node("  ") after node("a") deletes node, and build then fails.
            if (value == null || value.trim().isEmpty()) {
                values.remove(key);
            } else {
                values.put(key, value.trim());
            }
            return this;
        }

        private void require(String key, String message) {
            if (!values.containsKey(key)) {
                throw new IllegalArgumentException(message);
            }
        }

        private void requirePositiveInt(String key, String message) {
            String value = values.get(key);
            try {
                // "30" passes; "0", "-5", "30.5" and "abc" fail, and so do values above
                // Integer.MAX_VALUE, because they throw NumberFormatException.
                if (value != null && Integer.parseInt(value) > 0) {
                    return;
                }
            } catch (NumberFormatException ignored) {
                // Reported below.
            }
            throw new IllegalArgumentException(message);
        }
    }
}
