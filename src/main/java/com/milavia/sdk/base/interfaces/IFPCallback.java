/*
 * Callback that gets a value on success or a failure code of type E with a FunException.
 */
package com.milavia.sdk.base.interfaces;

import com.milavia.sdk.base.exceptions.FunException;

public interface IFPCallback<T, E> {
    void onSuccess(T t);

    void onFail(E code, FunException e);
}
