package com.milavia.sdk.base.utils;

/**
 * Back handling differs from API 36 on (predictive back); callers say which path asked.
 */
public final class Api36Impl {

    private Api36Impl() {
    }

    public enum BackApi {
        Old, New
    }
}
