/*
 * An enum singleton that keeps the attribution module's shared values in one place. Other code
 * sets them and reads them back through the plain getters and setters.
 */
package com.obterex.sdk.attribution;

import android.content.Context;

import com.obterex.sdk.attribution.bean.AttributionConfig;
import com.obterex.sdk.attribution.bean.AttributionEvent;

/**
 * Holds the attribution module's state: its init config, the app context, the signed-in user and the
 * open event waiting to be reported.
 */
public enum FunAttrConfManager {
    /**
     * As the enum's only constant, it is created once per class loader on first use.
     */
    INSTANCE;

    private AttributionConfig initConfig;
    private Context context;
    private String userId;
    private String uid;
    private AttributionEvent openEvent;

    public AttributionConfig getInitConfig() {
        return initConfig;
    }

    public void setInitConfig(AttributionConfig initConfig) {
        this.initConfig = initConfig;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public AttributionEvent getOpenEvent() {
        return openEvent;
    }

    public void setOpenEvent(AttributionEvent openEvent) {
        this.openEvent = openEvent;
    }
}
