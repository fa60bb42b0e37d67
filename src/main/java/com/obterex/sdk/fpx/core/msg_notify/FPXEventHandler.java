/*
 * Puts one process-wide FunEventHandler behind static methods, so callers can register listeners,
 * remove them and build events without holding a handler. Every call goes through the single
 * instance created when the class loads, so all listeners and all built events share one
 * dispatcher.
 */
package com.obterex.sdk.fpx.core.msg_notify;

import android.text.TextUtils;

import com.milavia.sdk.base.event_dispatch.FunEventHandler;

public final class FPXEventHandler {
    private final static FPXEventHandler Impl = new FPXEventHandler();
    private final FunEventHandler mFunEventHandler;

    private FPXEventHandler() {
        mFunEventHandler = new FunEventHandler();
    }

    @Deprecated
    public static void register(FunEventHandler.FunEventListener listener) {
        Impl.mFunEventHandler.register(listener);
    }

    /**
     * Registers the listener once for each non-empty tag. Null or empty tags are skipped, and a
     * null listener or null array does nothing. A call that passes only a listener binds to the
     * one-argument overload above, because Java tries non-varargs methods first.
     */
    public static void register(FunEventHandler.FunEventListener listener, String... tags) {
        if (listener == null || tags == null) {
            return;
        }

        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                Impl.mFunEventHandler.register(tag, listener);
            }
        }
    }

    @Deprecated
    public static void unregister(FunEventHandler.FunEventListener listener) {
        Impl.mFunEventHandler.unregister(listener);
    }

    public static void unregister(FunEventHandler.FunEventListener listener, String... tags) {
        if (listener == null) {
            return;
        }
        // With no tags or a null array, this falls back to the untagged unregister for the
        // listener. With tags, only the non-empty tags given are removed.
        if (tags == null || tags.length <= 0) {
            Impl.mFunEventHandler.unregister(listener);
        } else {
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag)) {
                    Impl.mFunEventHandler.unregister(tag, listener);
                }
            }
        }
    }

    public static FunEventHandler.FunEvent buildEvent() {
        return Impl.mFunEventHandler.buildEvent();
    }
}
