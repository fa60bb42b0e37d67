/*
 * Puts the tool plugins behind the BaseCoreWrapper contract as one process-wide instance. Each
 * lifecycle step runs the base class first, then the same step on WrapperInternal. Function calls,
 * permissions, function implementers and the lifecycle template are all taken from that one
 * WrapperInternal. In init the caller's listener goes only to the base class; WrapperInternal gets
 * a lambda that reports plugin results through BaseWrapperManager.
 */
package com.obterex.sdk.fpx.tools;

import android.app.Application;
import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.framework.tools.BuildConfig;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The "tools" module BaseWrapperManager loads by name: every call, lifecycle event and result
 * goes through the tool plugins WrapperInternal holds; plugin results reach the game as
 * tools:{function}.
 */
public class ToolsWrapper extends BaseCoreWrapper {
    static {
        // Runs once when the class loads, logging the module's SDK, FPX and build versions.
        FunLog.logVersion(BuildConfig.SDK_NAME, BuildConfig.SDK_VERSION, BuildConfig.FPX_VERSION, BuildConfig.GCID);
    }

    /**
     * Created eagerly with the class; the private constructor keeps it the only instance.
     */
    private static final ToolsWrapper sInstance = new ToolsWrapper();

    public static ToolsWrapper getInstance() {
        return sInstance;
    }

    private final WrapperInternal mInternal = new WrapperInternal();

    private ToolsWrapper() {
    }

    @Override
    public void attachBaseContext(Application application, Context base, String config) {
        // The base class is set up before the plugins, so it is ready by the time they receive the
        // context.
        super.attachBaseContext(application, base, config);
        mInternal.attachBaseContext(application, base, config);
    }

    @Override
    public void preInit() {
        super.preInit();
        mInternal.preInit();
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener listener) {
        super.init(params, listener);
        // A plugin result such as getClientIPInfo reaches BaseWrapperManager with the module name
        // "tools" and that function name.
        mInternal.init(params, (funName, code, msg, data) ->
                BaseWrapperManager.getInstance().wrapperCallback("tools", funName, code, msg, data));
    }

    @Override
    public String getWrapperName() {
        // This returns the fully qualified class name, not the simple name.
        return getClass().getName();
    }

    @Override
    public String getWrapperVersion() {
        return BuildConfig.SDK_VERSION;
    }

    @Override
    public Object callFunction(String method, Map<String, Object> args) {
        return mInternal.callFunction(method, args);
    }

    @Override
    public List<PermissionInfo> providerPermission() {
        return mInternal.providerPermission();
    }

    @Override
    public Collection<? extends FuncImpler> collectFuncImpler() {
        return mInternal.allFuncImpler();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // WrapperInternal doubles as the lifecycle template, so activity events reach the plugins
        // through it.
        return mInternal;
    }
}
