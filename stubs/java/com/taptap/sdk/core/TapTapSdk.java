// Stand-in for the TapTap SDK's TapTapSdk (com.taptap.sdk.core), which no registry serves. TapTap
// is not available here: init reports failure to every registered TapInitCallback, so review and
// update are never reached through a ready SDK.
package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

import com.taptap.sdk.initializer.api.TapInitCallback;

import java.util.ArrayList;
import java.util.List;

public class TapTapSdk {

    private static final String TAG = "TapTapSdk(stand-in)";
    /** Code reported to the init callbacks: TapTap is not available. */
    private static final int CODE_UNAVAILABLE = -1;

    private static final List<TapInitCallback> INIT_CALLBACKS = new ArrayList<>();

    private TapTapSdk() {
    }

    public static void addInitCallback(TapInitCallback callback) {
        synchronized (INIT_CALLBACKS) {
            if (callback != null && !INIT_CALLBACKS.contains(callback)) {
                INIT_CALLBACKS.add(callback);
            }
        }
    }

    public static void removeInitCallback(TapInitCallback callback) {
        synchronized (INIT_CALLBACKS) {
            INIT_CALLBACKS.remove(callback);
        }
    }

    /**
     * Reports the failure to a copy of the registered callbacks, since a callback may remove
     * itself while it is told.
     */
    public static void init(Context context, TapTapSdkOptions options) {
        Log.w(TAG, "init: TapTap is not available, " + options);
        List<TapInitCallback> callbacks;
        synchronized (INIT_CALLBACKS) {
            callbacks = new ArrayList<>(INIT_CALLBACKS);
        }
        for (TapInitCallback callback : callbacks) {
            callback.onInitFail(CODE_UNAVAILABLE, "TapTap is not available");
        }
    }
}
