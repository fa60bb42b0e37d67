/*
 * Base class for template plugins, adding a name, a version, a priority of 50 by default, and
 * logging or immediately succeeding setup hooks on top of the lifecycle template.
 */
package com.obterex.sdk.fpx.core.wrapper;

import android.content.Context;

import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;

import java.util.Map;

/**
 * 模板插件
 */
public abstract class BaseTemplate
        extends WrapperLifecycleTemplate {

    public abstract void attachBaseContext(Context context, String appKey);

    public abstract String getName();

    public abstract String getVersion();

    public int getPriority() {
        return 50;
    }

    public void appOnCreate(Context context) {
        FunLog.v("Template appOnCreate name:[{0}], version:[{0}]", getName(), getVersion());
    }

    public void loadInit(ICommonCallback<Boolean> callback) {
        // Reports success synchronously, so the callback must not be null.
        callback.callback(true);
    }

    public void init(Map<String, String> config, OnWrapperListener listener) {
        FunLog.v("Template init name:[{0}], version:[{0}]", getName(), getVersion());
    }
}
