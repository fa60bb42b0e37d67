package com.milavia.sdk.base.log;

/**
 * Carries the call site's stack trace into a log record that has no exception.
 */
class StackTrace extends Throwable {
    StackTrace() {
        super("stack trace");
    }
}
