/*
 * Receives one FunReply that wraps a value of type T.
 */
package com.milavia.sdk.base.interfaces;

import com.milavia.sdk.base.data.FunReply;

public interface IReply<T> {
    void onReply(FunReply<T> reply);
}
