/*
 * Cancellable handle for an in-flight request; NONE cancels nothing.
 */
package com.game.yimo.announcement.remote;

public interface RequestHandle {
    RequestHandle NONE = new RequestHandle() { public void cancel() {} };
    void cancel();
}
