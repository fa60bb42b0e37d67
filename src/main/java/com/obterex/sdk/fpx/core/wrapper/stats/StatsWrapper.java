/*
 * Exposes tracking as a core wrapper singleton that delegates all real work to one
 * WrapperInternal. attachBaseContext and init are forwarded to it after the base class runs.
 * callFunction sends "tracking" to its track method and hands every other function name to
 * ClassUtils.invoke with that same instance. The instance is also returned as the wrapper's only
 * function implementer. allowNotInitCalls marks overrideProperties of the tracking module as
 * callable before init.
 */
package com.obterex.sdk.fpx.core.wrapper.stats;

import android.app.Application;
import android.content.Context;

import com.milavia.sdk.base.log.DLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatsWrapper extends BaseCoreWrapper {

    /**
     * Eagerly created, and getInstance returns only this object, so all callers share one
     * WrapperInternal and its init state.
     */
    private static final StatsWrapper sInstance = new StatsWrapper();

    private final WrapperInternal mInternal = new WrapperInternal();

    public static StatsWrapper getInstance() {
        return sInstance;
    }

    @Override
    public String getWrapperName() {
        return getClass().getName();
    }

    @Override
    public String getWrapperVersion() {
        // Fixed version string, independent of any configuration.
        return "1.0.0";
    }

    /*
    ==============================
        override function init
    ==============================
     */

    @Override
    public void init(Map<String, String> params, OnWrapperListener listener) {
        super.init(params, listener);
        mInternal.init();
    }

    /*
    ==============================
        override function collectFuncImpler / callFunction / allowNotInitCalls
    ==============================
     */

    @Override
    public Object callFunction(String functionName, Map<String, Object> params) {
        DLog.logger().module("fpxCore").clazz(this).func("callFunction", 2)
                .msgAppend("stats wrapper call func").addArg("func", functionName).addArg("params", params).logVerbose();
        if (functionName.equals("tracking")) {
            mInternal.track(params);
            return null;
        } else {
            // Other names go to ClassUtils.invoke with the WrapperInternal instance and the
            // "tracking" label. The public params-taking methods of WrapperInternal, such as
            // trackCustom or netProbeStart, are the names this branch can reach.
            return ClassUtils.invoke(mInternal, "tracking", functionName, params);
        }
    }

    @Override
    public Collection<? extends FuncImpler> collectFuncImpler() {
        Collection<FuncImpler> impls = new ArrayList<>();
        impls.add(mInternal);
        return impls;
    }

    @Override
    public void attachBaseContext(Application app, Context base, String processName) {
        super.attachBaseContext(app, base, processName);
        // Lets the log agent pre-initialize with the base context, which is separate from the full
        // setup done in init.
        mInternal.attachBaseContext(app, base);
    }

    @Override
    public Map<String, List<String>> allowNotInitCalls() {
        // Keyed by module name. Only overrideProperties is allowed before init, and every other
        // tracking function is left out of this list.
        Map<String, List<String>> calls = new HashMap<>();
        List<String> tracking = new ArrayList<>();
        tracking.add("overrideProperties");
        calls.put("tracking", tracking);
        return calls;
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // This wrapper supplies no lifecycle template.
        return null;
    }
}
