/*
 * Eager singleton that forwards the privacy module's lifecycle and init to a WrapperInternal,
 * which holds the chosen PrivacyTemplate. attachBaseContext must run before init, because that is
 * where the template is chosen; with no template, init reports agreement straight away.
 * callFunction passes the template, the group "privacy", the function name and the params to
 * ClassUtils.invoke, and collectFuncImpler exposes the same template.
 */
package com.obterex.sdk.fpx.privacy;

import android.app.Application;
import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;
import com.obterex.sdk.fpx.core.wrapper.privacy.OnPrivacyWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.privacy.PrivacyBaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PrivacyWrapper extends PrivacyBaseWrapper {

    static {
        FunLog.logVersion("fpx.wrapper.privacy", "26.7.1", "26.7.0", "210e8b47c59dc8dcf8b8b834df1b446918c5aaa4");
    }

    private static final PrivacyWrapper sInstance = new PrivacyWrapper();
    /**
     * Owns the selected template; every template-based call below reads it from here.
     */
    private final WrapperInternal mInternal = new WrapperInternal();

    public static PrivacyWrapper getInstance() {
        return sInstance;
    }

    private PrivacyWrapper() {
    }

    @Override
    public void attachBaseContext(Application app, Context ctx, String config) {
        super.attachBaseContext(app, ctx, config);
        // The superclass runs first, then WrapperInternal chooses and attaches the plugin from the
        // same config string.
        mInternal.attachBaseContext(app, ctx, config);
    }

    @Override
    public void appOnCreate(Context ctx) {
        super.appOnCreate(ctx);
        mInternal.appOnCreate(ctx);
    }

    @Override
    public void init(JSONObject config, OnPrivacyWrapperListener listener) {
        mInternal.init(config, listener);
    }

    @Deprecated
    @Override
    public void init(Map<String, String> config, OnPrivacyWrapperListener listener) {
        // 新版本这个废弃了，内部行为等同于init(JSONObject,OnPrivacyWrapperListener)
        JSONObject cfg = config != null? new JSONObject(config): null;
        mInternal.init(cfg, listener);
    }

    @Override
    public String getWrapperName() {
        return this.getClass().getName();
    }

    @Override
    public String getWrapperVersion() {
        return "0.0.1";
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // Null when no plugin class in sdk_list could be instantiated.
        return mInternal.getTemplateImp();
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        return ClassUtils.invoke(mInternal.getTemplateImp(), "privacy", funcName, params);
    }

    @Override
    public Collection<? extends FuncImpler> collectFuncImpler() {
        List<FuncImpler> list = new ArrayList<>();
        // A one-element list holding the current template, which may be null.
        list.add(mInternal.getTemplateImp());
        return list;
    }

}
