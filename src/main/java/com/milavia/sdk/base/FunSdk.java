/*
 * Static pass-through facade with no state of its own: each method makes one call and returns its
 * result unchanged. Most calls go to the shared FunSdkInternal.sdk instance. setLogEnable is the
 * exception and goes to FunLog. init also prints SdkInfo first. Context, activity, lifecycle
 * callbacks and lifecycle events all reach the same instance, so whatever one call stores is what
 * the next one reads.
 */
package com.milavia.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;

import org.json.JSONObject;

/**
 * Public static entry of the base library. Every call is handed to the process-wide
 * {@link FunSdkInternal#sdk}; the host activity forwards its lifecycle here.
 */
public final class FunSdk {

    private FunSdk() {
    }

    /**
     * SdkInfo is printed before the internal init runs, so it is already logged if init throws.
     */
    public static void init(JSONObject json) {
        SdkInfo.print();
        FunSdkInternal.sdk.init(json);
    }

    /**
     * This is the only call that skips FunSdkInternal. It changes FunLog directly and needs no
     * state set up by init.
     */
    public static void setLogEnable(boolean enable) {
        FunLog.setLogEnable(enable);
    }

    public static void setAppContext(Context context) {
        FunSdkInternal.sdk.setAppContext(context);
    }

    public static Context getAppContext() {
        return FunSdkInternal.sdk.getAppContext();
    }

    public static void setActivity(Activity activity) {
        FunSdkInternal.sdk.setActivity(activity);
    }

    public static Activity getActivity() {
        return FunSdkInternal.sdk.getActivity();
    }

    /**
     * The tag is the key for the callback; pass the same tag to unregisterLifecycleCallback to
     * remove it.
     */
    public static void registerLifecycleCallback(Object tag, FunLifecycle.ILifecycleCallback callback) {
        FunSdkInternal.sdk.registerLifecycleCallback(tag, callback);
    }

    public static void unregisterLifecycleCallback(Object tag) {
        FunSdkInternal.sdk.unregisterLifecycleCallback(tag);
    }

    public static void onCreated(Activity activity, Bundle savedInstanceState) {
        FunSdkInternal.sdk.onCreated(activity, savedInstanceState);
    }

    public static void onNewIntent(Intent intent) {
        FunSdkInternal.sdk.onNewIntent(intent);
    }

    public static void onStarted() {
        FunSdkInternal.sdk.onStarted();
    }

    public static void onRestarted() {
        FunSdkInternal.sdk.onRestarted();
    }

    public static void onResumed() {
        FunSdkInternal.sdk.onResumed();
    }

    public static void onPaused() {
        FunSdkInternal.sdk.onPaused();
    }

    public static void onStopped() {
        FunSdkInternal.sdk.onStopped();
    }

    public static void onDestroyed() {
        FunSdkInternal.sdk.onDestroyed();
    }

    public static void onConfigurationChanged(Configuration configuration) {
        FunSdkInternal.sdk.onConfigurationChanged(configuration);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        FunSdkInternal.sdk.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        FunSdkInternal.sdk.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
