package com.milavia.sdk.base.http.interfaces;

import com.milavia.sdk.base.http.FunResponse;

/**
 * Rewrites a response before it reaches the callback (for example to decrypt the body). It also
 * gets failed responses (httpCode -1).
 */
public interface IFunResponseInterceptor {
    FunResponse handleResponse(FunResponse original);
}
