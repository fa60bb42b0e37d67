package com.obterex.sdk.fpx.core.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Activity lifecycle hooks a wrapper hands on to its modules. Every hook is a no-op here, so a
 * subclass overrides only the ones it uses.
 */
public abstract class WrapperLifecycleTemplate {

    public WrapperLifecycleTemplate() {
    }

    public void onCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onFoldStateChange(boolean isFold) {
    }

    public void onDestroy() {
    }

    /** Module hooks a template may take part in: a result for the FPX caller, the module's config, app start. */
    public void fpxCallback(String exec, int code, String msg) {
    }

    public void fpxCallback(String exec, int code, String msg, JSONObject ext) {
    }

    public void attachBaseContext(Context base, String config) {
    }

    public void onCreate(Context appContext) {
    }
}
