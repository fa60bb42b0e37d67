/*
 * Singleton lifecycle listener that receives host events from FunLifecycle and forwards each one,
 * with the same arguments, to the BaseWrapperManager singleton. It keeps no state besides its own
 * instance, so event order and any filtering come from FunLifecycle and BaseWrapperManager.
 */
package com.obterex.sdk.fpx.core.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

public class LifecycleCallback implements FunLifecycle.ILifecycleCallback {

    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static LifecycleCallback instance;

    /**
     * Synchronized so that two threads making the first call together cannot both see null and
     * each create an instance.
     */
    public static synchronized LifecycleCallback getInstance() {
        if (instance == null) {
            instance = new LifecycleCallback();
        }
        return instance;
    }

    private LifecycleCallback() {
    }

    @Override
    public void onCreated(Bundle savedInstanceBundle) {
        BaseWrapperManager.getInstance().onCreated(savedInstanceBundle);
    }

    @Override
    public void onNewIntent(Intent intent) {
        BaseWrapperManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRestarted() {
        // The callback name here is onRestarted, while the manager's method is onRestart; names
        // also differ for the permission callback below.
        BaseWrapperManager.getInstance().onRestart();
    }

    @Override
    public void onResumed() {
        BaseWrapperManager.getInstance().onResume();
    }

    @Override
    public void onPaused() {
        BaseWrapperManager.getInstance().onPause();
    }

    @Override
    public void onStopped() {
        BaseWrapperManager.getInstance().onStop();
    }

    @Override
    public void onDestroyed() {
        BaseWrapperManager.getInstance().onDestroy();
    }

    @Override
    public void onStarted() {
        BaseWrapperManager.getInstance().onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BaseWrapperManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseWrapperManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 申请权限的回调
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // The interface method is onRequestPermissionResult (singular), while the manager method
        // is onRequestPermissionsResult (plural).
        BaseWrapperManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onFoldStateChange(boolean isFolding) {
        BaseWrapperManager.getInstance().onFoldStateChange(isFolding);
    }

}
