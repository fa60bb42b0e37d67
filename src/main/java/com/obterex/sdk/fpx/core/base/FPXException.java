/*
 * Unchecked exception that carries an integer error code along with the usual message and cause;
 * every constructor sets the code, and toString prints it with the localized message.
 */
package com.obterex.sdk.fpx.core.base;

public class FPXException extends RuntimeException {
    /**
     * Final, so each constructor must assign it; toString is the only place this class exposes it.
     */
    private final int code;

    public FPXException(int code) {
        this.code = code;
    }

    public FPXException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public FPXException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    @Override
    public String toString() {
        return "FPXException{" +
                "code=" + code +
                ",msg=" + getLocalizedMessage() +
                '}';
    }
}
