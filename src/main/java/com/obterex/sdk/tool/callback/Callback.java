package com.obterex.sdk.tool.callback;

/**
 * Result of a tool operation: the value on success, or a code and message on failure.
 */
public interface Callback<T> {

    void callback(T t);

    void onFail(int code, String msg);
}
