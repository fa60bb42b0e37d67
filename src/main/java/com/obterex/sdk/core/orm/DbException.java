package com.obterex.sdk.core.orm;

/** A database operation that failed. */
public class DbException extends Exception {
    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
