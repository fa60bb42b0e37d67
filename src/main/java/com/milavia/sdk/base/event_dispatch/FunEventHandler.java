/*
 * Keeps two listener registries, one untagged list and one list per tag, and delivers events made
 * by buildEvent() to one of them. A FunEvent holds its handler, a tag and an ordered key-value
 * map. post() sends it to the untagged listeners and postByTag() to the listeners for its tag. The
 * chosen list is copied under the handler's lock before delivery, so listeners may register or
 * unregister during delivery without disturbing the loop. Delivery happens on the posting thread
 * unless backToUIThread() was called, and a listener that throws is logged while the rest still
 * run.
 */
package com.milavia.sdk.base.event_dispatch;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Events within a module. Listeners register either for all events (post()) or for one tag
 * (postByTag() with that tag).
 */
public class FunEventHandler {

    private final List<FunEventListener> mListeners = new ArrayList<>();
    private final Map<String, List<FunEventListener>> mTagListeners = new HashMap<>();

    public synchronized void register(FunEventListener listener) {
        // Null is ignored, and so is a second registration, so a listener gets each event only
        // once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void register(String tag, FunEventListener listener) {
        if (tag == null || listener == null) {
            return;
        }
        List<FunEventListener> list = mTagListeners.get(tag);
        // The first listener for a tag creates that tag's list.
        if (list == null) {
            list = new ArrayList<>();
            mTagListeners.put(tag, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(FunEventListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void unregister(String tag, FunEventListener listener) {
        List<FunEventListener> list = mTagListeners.get(tag);
        if (list != null) {
            list.remove(listener);
            // An emptied tag list is removed, so the map keeps no tags without listeners.
            if (list.isEmpty()) {
                mTagListeners.remove(tag);
            }
        }
    }

    public FunEvent buildEvent() {
        return new FunEvent(this);
    }

    /**
     * Copies listeners under the lock. A null tag means the untagged list, and an unknown tag
     * gives an empty list.
     */
    private synchronized List<FunEventListener> snapshot(String tag) {
        if (tag == null) {
            return new ArrayList<>(mListeners);
        }
        List<FunEventListener> list = mTagListeners.get(tag);
        return list == null ? new ArrayList<FunEventListener>() : new ArrayList<>(list);
    }

    /**
     * listeners is a copy from snapshot(), so register or unregister calls made while this loop
     * runs don't change it.
     */
    private void dispatch(final FunEvent event, final List<FunEventListener> listeners) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (FunEventListener listener : listeners) {
                    try {
                        listener.onFunEventReceive(event);
                    } catch (Throwable tr) {
                        FunLog.e("[FunEventHandler|dispatch] listener failed, tag: " + event.tag(), tr);
                    }
                }
            }
        };
        // With toUIThread the loop goes to ThreadUtil.runOnUI. Otherwise every listener has run
        // before post() returns.
        if (event.toUIThread) {
            ThreadUtil.runOnUI(run);
        } else {
            run.run();
        }
    }

    public interface FunEventListener {
        void onFunEventReceive(FunEvent event);
    }

    public static class FunEvent {
        private final FunEventHandler mHandler;
        /**
         * LinkedHashMap keeps keys in insertion order, and putting a key again replaces its value.
         */
        private final Map<String, Object> mData = new LinkedHashMap<>();
        private String mTag;
        private boolean toUIThread = false;

        FunEvent(FunEventHandler handler) {
            mHandler = handler;
        }

        public FunEvent setTag(String tag) {
            mTag = tag;
            return this;
        }

        public String tag() {
            return mTag;
        }

        public FunEvent put(String key, Object value) {
            mData.put(key, value);
            return this;
        }

        public Object get(String key) {
            return mData.get(key);
        }

        /** Listeners get it on the main thread. **/
        public FunEvent backToUIThread() {
            toUIThread = true;
            return this;
        }

        /** To the listeners registered without a tag. **/
        public void post() {
            mHandler.dispatch(this, mHandler.snapshot(null));
        }

        /** To the listeners registered for this event's tag. **/
        public void postByTag() {
            // An event without a tag reaches no one; it does not fall back to the untagged
            // listeners.
            if (mTag == null) {
                return;
            }
            mHandler.dispatch(this, mHandler.snapshot(mTag));
        }
    }
}
