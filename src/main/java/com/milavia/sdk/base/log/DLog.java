package com.milavia.sdk.base.log;

public final class DLog {

    private DLog() {
    }

    /**
     * A pooled record; it goes back to the pool after its log* call.
     */
    public static LogInfo logger() {
        return LogImpl.obtain();
    }
}
