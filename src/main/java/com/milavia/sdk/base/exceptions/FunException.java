/*
 * Checked exception for the SDK, carrying a message and an optional cause.
 */
package com.milavia.sdk.base.exceptions;

public class FunException extends Exception {

    public FunException(String message) {
        super(message);
    }

    public FunException(String message, Throwable cause) {
        super(message, cause);
    }
}
