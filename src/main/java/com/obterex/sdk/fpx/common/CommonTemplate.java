/*
 * Base class for common modules that are loaded by class name from configuration. Subclasses must
 * supply a name, a version and the string form of attachBaseContext. The JSON attach form and both
 * init forms default to logging or doing nothing.
 */
package com.obterex.sdk.fpx.common;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;

import java.util.Map;

import org.json.JSONObject;

public abstract class CommonTemplate extends WrapperLifecycleTemplate implements FuncImpler {


    public abstract String getName();

    public abstract String getVersion();

    public abstract void attachBaseContext(Context context, String moduleConfig);

    /**
     * Called right after the string overload with the same module config, so a subclass can read
     * the parsed JSON without parsing it again.
     */
    public void attachBaseContext(Context context, JSONObject moduleConfig) {

    }

    public void appOnCreate(Context context) {
        FunLog.v("appOnCreate common name:[{0}], version:[{1}]", getName(), getVersion());

    }

    public void init(Map<String, String> map, OnWrapperListener listener) {
        FunLog.v("init common name:[{0}], version:[{1}]", getName(), getVersion());

    }


    /**
     * This is the init form that CommonWrapper posts to the UI thread, as the log prefix notes.
     */
    public void init(JSONObject moduleConfig, OnWrapperListener listener) {
        FunLog.v("[UiThread] init common name:[{0}], version:[{1}]", getName(), getVersion());

    }


}
