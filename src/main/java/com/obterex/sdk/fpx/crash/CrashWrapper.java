/*
 * Exposes the crash module to the wrapper framework as a single shared instance. Lifecycle calls
 * run the base class first and then the matching call on WrapperInternal. Function calls,
 * implementer collection and internal messages are all routed to the CrashTemplate returned by
 * WrapperInternal.getTemple.
 */
package com.obterex.sdk.fpx.crash;

import android.app.Application;
import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CrashWrapper extends BaseCoreWrapper {
    static {
        // Runs once when the class loads, logging this module's version details.
        FunLog.logVersion("fpx.wrapper.crash", "26.7.9", "26.7.1", "9c1f65e6ea9cdcd7d92819cb7d0fbd0b6a2e710b");
    }

    private static final CrashWrapper sInstance = new CrashWrapper();

    public static CrashWrapper getInstance() {
        return sInstance;
    }

    private CrashWrapper() {
    }

    private final WrapperInternal mInternal = new WrapperInternal();

    //region BaseCoreWrapper methods
    @Override
    public void attachBaseContext(Application application, Context base, String config) {
        super.attachBaseContext(application, base, config);
        mInternal.attachBaseContext(application, base, config);
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener onWrapperListener) {
        super.init(params, onWrapperListener);
        mInternal.init(params, onWrapperListener);
    }

    @Override
    public String getWrapperName() {
        return getClass().getName();
    }

    @Override
    public String getWrapperVersion() {
        return "0.0.1";
    }

    @Override
    public Object callFunction(String name, Map<String, Object> params) {
        // Passes the template, the group name "crash", the function name and params to
        // ClassUtils.invoke, and returns its result unchanged.
        return ClassUtils.invoke(mInternal.getTemple(), "crash", name, params);
    }

    @Override
    public Collection<? extends FuncImpler> collectFuncImpler() {
        List<FuncImpler> list = new ArrayList<>();
        // The list always holds exactly one entry, the current template.
        list.add(mInternal.getTemple());
        return list;
    }

    @Override
    public void innerCommunication(String action, Map<String, Object> params) {
        CrashTemplate temple = mInternal.getTemple();
        // Messages are dropped while getTemple returns null.
        if (temple != null) {
            temple.innerCommunication(action, params);
        }
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }
    //endregion
}
