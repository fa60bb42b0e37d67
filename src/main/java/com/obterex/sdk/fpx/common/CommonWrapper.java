/*
 * Singleton wrapper that passes lifecycle steps and function calls to one WrapperInternal, which
 * holds the configured common modules. Each lifecycle override calls the base wrapper first and
 * then the internal dispatcher, so base setup always happens before the module callbacks. Activity
 * callbacks reach the modules through the template returned by getWrapperLifecycleTemplate.
 */
package com.obterex.sdk.fpx.common;

import android.app.Application;
import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonWrapper extends BaseCoreWrapper {


    static {
        FunLog.logVersion("fpx.wrapper.common", "26.7.2", "26.7.2", "7e4ba2b1794b8633464beae0d90615ec5a3df5a6");
    }

    /**
     * Created eagerly when the class loads, after the version log above.
     */
    private static final CommonWrapper sInstance;

    static {
        sInstance = new CommonWrapper();
    }

    private final WrapperInternal mInternal = new WrapperInternal();

    @Override
    public void attachBaseContext(Application application, Context baseContext, String moduleConfig) {
        super.attachBaseContext(application, baseContext, moduleConfig);
        mInternal.attachBaseContext(application, baseContext, moduleConfig);
    }

    @Override
    public boolean attachBaseContext(Application application, Context baseContext, JSONObject moduleConfig) {
        super.attachBaseContext(application, baseContext, moduleConfig);
        mInternal.attachBaseContext(application, baseContext, moduleConfig);
        // Returns true even when no module was loaded, because WrapperInternal only logs a bad
        // config.
        return true;
    }

    @Override
    public void appOnCreate(Context application) {
        super.appOnCreate(application);
        mInternal.appOnCreate(application);
    }

    @Override
    public void init(Map<String, String> map, OnWrapperListener listener) {
        super.init(map, listener);
        mInternal.init(map, listener);
    }


    @Override
    public void init(JSONObject moduleConfig, OnWrapperListener listener) {
        super.init(moduleConfig, listener);
        // Module init is posted to the UI thread, so this method returns before the modules are
        // initialized. The Map form above runs on the caller's thread.
        ThreadUtil.runOnUI(() -> mInternal.init(moduleConfig, listener));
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
    public Object callFunction(String moduleName, Map<String, Object> params) {
        // moduleName is matched against module method names by reflection, not against the ids
        // from getModuleFunctionMap.
        return mInternal.callFunction(moduleName, params);
    }

    @Override
    public Collection<? extends FuncImpler> collectFuncImpler() {
        // This is the internal list itself, not a copy, so modules added later appear in it.
        return mInternal.allFuncImpler();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return mInternal;
    }

    public static CommonWrapper getInstance() {
        return sInstance;
    }

    //初始化内部函数定义
    @Override
    public Map<String, String[]> getModuleFunctionMap() {
        // Maps an external api id to a {module, method} pair, so "webview:show" resolves to
        // showWebView on the common module. A new map is built on each call.
        Map<String, String[]> map = new HashMap<>();
        String[] methodId = {"common", "showWebView"};
        map.put("webview:show", methodId);

        String[] methodId2 = {"common", "closeWebView"};
        map.put("webview:close", methodId2);
        return map;
    }

    /**
     * Private, so the static instance is the only one.
     */
    private CommonWrapper() {

    }


}
