/*
 * Keeps a process-wide static list of listeners and hands each key-and-data notice to all of them,
 * in registration order, on the sender's thread.
 */
package com.milavia.sdk.base.event_notify;

import com.milavia.sdk.base.log.FunLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide notices between modules that don't know each other (e.g. "traceRum" for BI).
 */
public final class FunNotify {

    /**
     * A copy-on-write list lets SendEvent iterate while other threads add or remove listeners.
     * Each loop sees the list as it was when the loop started.
     */
    private static final CopyOnWriteArrayList<Listener> sListeners = new CopyOnWriteArrayList<>();

    private FunNotify() {
    }

    public static void add(Listener listener) {
        if (listener != null) {
            // addIfAbsent keeps a listener from being registered twice.
            sListeners.addIfAbsent(listener);
        }
    }

    public static void delete(Listener listener) {
        sListeners.remove(listener);
    }

    /** Each listener gets its own copy of the data. **/
    public static void SendEvent(String key, Map<String, ?> data) {
        for (Listener listener : sListeners) {
            try {
                // Null data reaches listeners as null, not as an empty map.
                listener.notify(key, data == null ? null : new HashMap<String, Object>(data));
            } catch (Throwable tr) {
                FunLog.e("[FunNotify|SendEvent] listener failed, key: " + key, tr);
            }
        }
    }

    public interface Listener {
        void notify(String key, HashMap<String, Object> data);
    }
}
