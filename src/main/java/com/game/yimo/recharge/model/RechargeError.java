/*
 * Immutable failure value created only through its static factories, each of which fixes one Kind.
 * The private constructor trims the message and the backend error code, so callers can show or
 * compare them directly. Configuration, network and protocol failures carry a cause and a code of
 * 0. HTTP and business failures carry the status or business code and no cause.
 */
package com.game.yimo.recharge.model;

/**
 * Domain-facing recharge failure.
 */
public final class RechargeError {

    /**
     * Callers branch on this first: getCode holds the HTTP status for HTTP and the backend code
     * for BUSINESS, and is 0 for every other kind.
     */
    public enum Kind {
        /** The transport configuration is missing or invalid. */
        CONFIGURATION,
        /** The request failed at the transport level. */
        NETWORK,
        /** The backend returned an HTTP-level failure. */
        HTTP,
        /** The backend rejected the action with a non-zero business code. */
        BUSINESS,
        /** The HTTP body is empty, malformed, or violates the recharge contract. */
        PROTOCOL
    }

    private final Kind kind;
    private final int code;
    /**
     * Null when the backend sent none or only whitespace; otherwise trimmed, so " E42 " is stored
     * as "E42".
     */
    private final String errorCode;
    private final String message;
    private final Throwable cause;

    private RechargeError(Kind kind, int code, String errorCode, String message, Throwable cause) {
        this.kind = kind;
        this.code = code;
        this.errorCode = normalizeErrorCode(errorCode);
        this.message = normalizeMessage(message);
        this.cause = cause;
    }

    public static RechargeError configuration(String message, Throwable cause) {
        return new RechargeError(Kind.CONFIGURATION, 0, null, message, cause);
    }

    public static RechargeError network(String message, Throwable cause) {
        return new RechargeError(Kind.NETWORK, 0, null, message, cause);
    }

    /**
     * Shorthand for an HTTP failure with no backend error code.
     */
    public static RechargeError http(int statusCode, String message) {
        return http(statusCode, null, message);
    }

    public static RechargeError http(int statusCode, String errorCode, String message) {
        return new RechargeError(Kind.HTTP, statusCode, errorCode, message, null);
    }

    public static RechargeError business(int businessCode, String message) {
        return business(businessCode, null, message);
    }

    public static RechargeError business(int businessCode, String errorCode, String message) {
        return new RechargeError(Kind.BUSINESS, businessCode, errorCode, message, null);
    }

    public static RechargeError protocol(String message, Throwable cause) {
        return new RechargeError(Kind.PROTOCOL, 0, null, message, cause);
    }

    public Kind getKind() {
        return kind;
    }

    public int getCode() {
        return code;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }

    private static String normalizeMessage(String message) {
        // A null or blank message is replaced with a fixed fallback text, so getMessage never
        // returns null or blank.
        if (message == null || message.trim().isEmpty()) {
            return "充值服务请求失败";
        }
        return message.trim();
    }

    private static String normalizeErrorCode(String errorCode) {
        if (errorCode == null || errorCode.trim().isEmpty()) {
            return null;
        }
        return errorCode.trim();
    }
}
