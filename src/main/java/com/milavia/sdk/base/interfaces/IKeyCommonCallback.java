package com.milavia.sdk.base.interfaces;

/**
 * A callback that also names the key it waits for.
 */
public interface IKeyCommonCallback<K, T> extends ICommonCallback<T> {
    K getKey();
}
