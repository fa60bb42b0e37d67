/*
 * A single process-wide instance adapts the advert module to the core wrapper framework. Attach,
 * create, init and pre-init first run the BaseCoreWrapper step and then forward to
 * AdvertWrapperInternal's singleton. Activity lifecycle, permission and inner-communication calls
 * forward directly without the superclass. callFunction handles "setAdConfig" itself and
 * dispatches every other name through ClassUtils.invoke.
 */
package com.obterex.sdk.fpx.advert;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.milavia.sdk.base.log.DLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.framework.advert.Version;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdvertWrapper extends BaseCoreWrapper {
    public static final String AD_MODULE_TAG = "fpxAds";
    /**
     * The instance is created eagerly when the class loads, so Version.print runs once at that
     * point.
     */
    private static final AdvertWrapper sInstance = new AdvertWrapper();

    private AdvertWrapper() {
        Version.print();
    }

    public static AdvertWrapper getInstance() {
        return sInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context context, String attachArgs) {
        // The superclass attach runs before the internal one, so the base wrapper's step happens
        // first.
        super.attachBaseContext(application, context, attachArgs);
        AdvertWrapperInternal.getInstance().attachBaseContext(application, context, attachArgs);
    }

    @Override
    public boolean attachBaseContext(Application application, Context context, JSONObject appData) {
        // Unlike the string overload, this one skips the superclass and never uses the
        // Application. It returns true whatever the internal attach does.
        AdvertWrapperInternal.getInstance().attachBaseContext(context, appData);
        return true;
    }

    @Override
    public void appOnCreate(Context appContext) {
        super.appOnCreate(appContext);
        AdvertWrapperInternal.getInstance().appOnCreate(appContext);
    }

    @Override
    public void init(Map<String, String> overrideValue, OnWrapperListener onWrapperListener) {
        // The same values and listener go to the superclass first and then to the internal
        // instance.
        super.init(overrideValue, onWrapperListener);
        AdvertWrapperInternal.getInstance().init(overrideValue,onWrapperListener);
    }

    @Override
    public void preInit() {
        super.preInit();
        AdvertWrapperInternal.getInstance().preInit();
    }

    @Override
    public String getWrapperName() {
        // Returns the fully qualified class name, for example
        // com.obterex.sdk.fpx.advert.AdvertWrapper.
        return this.getClass().getName();
    }

    @Override
    public String getWrapperVersion() {
        return Version.sdkVersion();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // Returns null because no template of its own exists. Lifecycle events are instead
        // forwarded explicitly by the overrides below.
        return null;
    }

    @Override
    public Collection<? extends FuncImpler> collectFuncImpler() {
        return AdvertWrapperInternal.getInstance().allFuncImpler();
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        // Logs every call verbosely with its name and params, before dispatch, so failed
        // dispatches are still recorded.
        DLog.logger().module(AD_MODULE_TAG).clazz(this)
            .func("callFunction",2)
            .msgAppend("sdk-tracking: advert track start")
            .addArg("funcName",funcName)
            .addArg("params",params)
            .logVerbose();
        // Only "setAdConfig" bypasses ClassUtils, and it always returns null. A null funcName does
        // not match here and goes on to ClassUtils.
        if ("setAdConfig".equals(funcName)) {
            AdvertWrapperInternal.getInstance().setAdConfig(params);
            return null;
        }
        // Any other name is resolved by ClassUtils against the internal instance, tagged "advert".
        // Its return value is passed back to the caller unchanged.
        return ClassUtils.invoke(AdvertWrapperInternal.getInstance(), "advert", funcName, params);
    }

    @Override
    public void innerCommunication(String k, Map<String, Object> v) {
        AdvertWrapperInternal.getInstance().innerCommunication(k, v);
    }

    @Override
    public void onStart() {
        // The lifecycle forwards from here down never call the superclass, unlike the attach and
        // init methods above.
        AdvertWrapperInternal.getInstance().onStart();
    }

    @Override
    public void onResume() {
        AdvertWrapperInternal.getInstance().onResume();
    }

    @Override
    public void onPause() {
        AdvertWrapperInternal.getInstance().onPause();
    }

    @Override
    public void onStop() {
        AdvertWrapperInternal.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        AdvertWrapperInternal.getInstance().onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        AdvertWrapperInternal.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdvertWrapperInternal.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AdvertWrapperInternal.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AdvertWrapperInternal.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        AdvertWrapperInternal.getInstance().onDestroy();
    }

    @Override
    public List<PermissionInfo> providerPermission() {
        return AdvertWrapperInternal.getInstance().providerPermission();
    }

}
