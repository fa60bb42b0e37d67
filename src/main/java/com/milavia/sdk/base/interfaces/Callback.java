/*
 * Callback that gets a value on success or a code and message on failure.
 */
package com.milavia.sdk.base.interfaces;

public interface Callback<T> {
    void callback(T t);

    void onFail(int code, String msg);
}
