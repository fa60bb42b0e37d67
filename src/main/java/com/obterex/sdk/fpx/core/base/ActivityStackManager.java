/*
 * Keeps weak references to created activities, in creation order, and to the last resumed one,
 * updated by the lifecycle callbacks once register has been called. getGameActivity reads this
 * state under the same lock the callbacks use. Destroyed or collected activities are pruned as
 * callbacks arrive.
 */
package com.obterex.sdk.fpx.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's living activities through the Application's lifecycle callbacks. The game
 * activity is the one last resumed, or else the one last created, that is not finishing.
 */
public final class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStackManager sInstance = new ActivityStackManager();

    /**
     * Weak references, so tracking an activity never keeps it from being collected; the oldest is
     * first.
     */
    private final List<WeakReference<Activity>> mStack = new ArrayList<>();
    private WeakReference<Activity> mResumed;
    private Application mApplication;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return sInstance;
    }

    /**
     * Registers once per Application; a second call with the same one does nothing.
     */
    public synchronized void register(Application application) {
        if (application == null || application == mApplication) {
            return;
        }
        if (mApplication != null) {
            // Switching to a different Application unregisters from the old one, so callbacks come
            // from only one.
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized Activity getGameActivity() {
        // The resumed activity wins; once it is finishing, the newest living created one is used,
        // for example the game activity beneath a dialog activity that has just finished.
        Activity resumed = mResumed == null ? null : mResumed.get();
        if (isAlive(resumed)) {
            return resumed;
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity activity = mStack.get(i).get();
            if (isAlive(activity)) {
                return activity;
            }
        }
        return null;
    }

    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private void remove(Activity activity) {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity each = mStack.get(i).get();
            // Also drops entries whose activity has been collected.
            if (each == null || each == activity) {
                mStack.remove(i);
            }
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing first keeps one entry per activity and moves it to the end.
        remove(activity);
        mStack.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        mResumed = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        remove(activity);
        // Clears the resumed reference only when it points at the destroyed activity.
        if (mResumed != null && mResumed.get() == activity) {
            mResumed = null;
        }
    }
}
