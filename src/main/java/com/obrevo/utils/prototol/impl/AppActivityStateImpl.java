/*
 * Tracks foreground state by counting activities between onActivityStarted and onActivityStopped.
 * Only transitions are logged. The other lifecycle callbacks do nothing.
 */
package com.obrevo.utils.prototol.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.AppActivityStateProtocol;

/**
 * Counts the host's started activities: the app is in the foreground while at least one is
 * started. Registering a second time is ignored.
 */
public class AppActivityStateImpl implements AppActivityStateProtocol, Application.ActivityLifecycleCallbacks {
    private static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("AppActivityState");

    /**
     * Stops a second register from adding this object to the application's callbacks again, which
     * would count every start and stop twice.
     */
    private boolean registered = false;
    /**
     * The number of activities started and not yet stopped. The lifecycle callbacks arrive on the
     * main thread.
     */
    private int startedCount = 0;

    @Override
    public synchronized void register(Application application) {
        if (application == null || registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the change from 0 to 1 logs the move
        // to the foreground.
        if (startedCount++ == 0) {
            WLLog.v(TAG, "app to foreground");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero. This matters when an activity started
        // before register stops afterwards: its stop would otherwise turn 0 into -1.
        if (startedCount > 0 && --startedCount == 0) {
            WLLog.v(TAG, "app to background");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
