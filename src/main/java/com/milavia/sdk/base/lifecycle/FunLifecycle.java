/*
 * Defines the Activity lifecycle events a module can receive, plus an adapter whose methods are
 * all empty. FunLifecycle itself is only a namespace: its private constructor prevents instances,
 * and the nested ILifecycleCallback declares twelve events, from creation through configuration
 * changes, activity results, permission results and fold changes. A module either implements the
 * interface in full or extends LifecycleCallback and overrides only the events it uses.
 * PhotoHelper works the second way, handling onActivityResult alone.
 */
package com.milavia.sdk.base.lifecycle;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle as FunSdk forwards it to registered modules.
 */
public final class FunLifecycle {

    private FunLifecycle() {
    }

    /**
     * A direct implementer has to write all twelve methods; LifecycleCallback below exists so that
     * this is not needed.
     */
    public interface ILifecycleCallback {
        void onCreated(Bundle savedInstanceState);

        void onNewIntent(Intent intent);

        void onStarted();

        void onRestarted();

        void onResumed();

        void onPaused();

        void onStopped();

        void onDestroyed();

        void onConfigurationChanged(Configuration configuration);

        /**
         * A registered callback can receive results for requests it did not start, so
         * PhotoHelper's callback compares requestCode with its own code and ignores any other
         * value.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Carries the arrays from a runtime permission request; the arrays pair up by index, one
         * grant result per permission.
         */
        void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

        void onFoldStateChange(boolean isScreenFold);
    }

    /**
     * Does nothing in every method, so a module overrides only what it needs.
     */
    public static abstract class LifecycleCallback implements ILifecycleCallback {
        @Override
        public void onCreated(Bundle savedInstanceState) {
        }

        @Override
        public void onNewIntent(Intent intent) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onRestarted() {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onDestroyed() {
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        @Override
        public void onFoldStateChange(boolean isScreenFold) {
        }
    }
}
