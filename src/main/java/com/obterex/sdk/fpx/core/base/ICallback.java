/*
 * Reports an outcome: a T on success, or an E plus FPXException on failure.
 */
package com.obterex.sdk.fpx.core.base;

public interface ICallback<T, E> {
    /**
     * 成功回调
     */
    void onSuccess(T result);

    /**
     * 失败回调
     */
    void onFail(E result, FPXException ex);
}
