/*
 * A base Application that forwards attachBaseContext and onCreate to FPX.lifecycle, each right
 * after the super call.
 */
package com.obterex.sdk.fpx.core;

import android.app.Application;
import android.content.Context;

public class FPXApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        FPX.lifecycle.attachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FPX.lifecycle.onApplicationCreate(this);
    }
}
