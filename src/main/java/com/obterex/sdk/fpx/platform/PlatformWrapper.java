/*
 * The single instance the core framework uses for the platform layer; it does almost no work
 * itself. It passes initialization, lifecycle events, function calls, permissions and FuncImpler
 * collection to the PlatformWrapperInternal singleton. For attachBaseContext, appOnCreate and
 * init, it calls BaseCoreWrapper first and PlatformWrapperInternal second. innerCommunication is
 * the one place with its own logic: a "logout" command is sent straight to PlatformCallback.
 */
package com.obterex.sdk.fpx.platform;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.framework.platform.SdkInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PlatformWrapper extends BaseCoreWrapper {

    /**
     * A holder class: the instance is created when getInstance first loads InstanceImpl, and JVM
     * class initialization makes that creation happen once, even across threads.
     */
    private static class InstanceImpl{
        private static final PlatformWrapper mInstance = new PlatformWrapper();
    }

    public static PlatformWrapper getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Private, so SdkInfo is printed once, when the singleton is created.
     */
    private PlatformWrapper() {
        SdkInfo.print();
    }

    /**
     * The base wrapper is set up first; the internal layer then receives the same raw config
     * string.
     */
    @Override
    public void attachBaseContext(Application application, Context base, String config) {
        super.attachBaseContext(application, base, config);
        PlatformWrapperInternal.getInstance().attachBaseContext(base, config);
    }

    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
        PlatformWrapperInternal.getInstance().appOnCreate(context);
    }

    /**
     * Does not call super; loading plugins is left entirely to PlatformWrapperInternal.
     */
    @Override
    public void loadPlugs(ICommonCallback<Boolean> callback) {
        PlatformWrapperInternal.getInstance().loadPlugs(callback);
    }

    @Override
    public void init(Map<String, String> extras, OnWrapperListener onWrapperListener) {
        super.init(extras, onWrapperListener);
        PlatformWrapperInternal.getInstance().init();
    }

    @Override
    public String getWrapperName() {
        return SdkInfo.name();
    }

    @Override
    public String getWrapperVersion() {
        return SdkInfo.version();
    }

    /**
     * Returns null; lifecycle events instead reach PlatformWrapperInternal through the onX
     * overrides in this class.
     */
    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        return PlatformWrapperInternal.getInstance().callFunction(funcName, params);
    }

    /**
     * A "logout" command must carry an Integer under "code"; if it is missing, unboxing throws.
     * Any other command becomes a PlatformWrapperInternal function call, and its return value is
     * discarded.
     */
    @Override
    public void innerCommunication(String commandId, Map<String, Object> params) {
        //这里监听所有函数调用，将需要关注的的子渠道回调过程处理下
        if ("logout".equals(commandId)) {
            int code = (Integer) params.get("code");
            String msg = (String) params.get("msg");
            PlatformCallback.getInstance().logoutCallback(code, msg);
        } else {
            PlatformWrapperInternal.getInstance().callFunction(commandId, params);
        }
    }

    /**
     * Lifecycle callbacks go only to PlatformWrapperInternal, with no super call.
     */
    @Override
    public void onCreated(Bundle savedInstanceState) {
        PlatformWrapperInternal.getInstance().onCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        PlatformWrapperInternal.getInstance().onStart();
    }

    @Override
    public void onResume() {
        PlatformWrapperInternal.getInstance().onResume();
    }

    @Override
    public void onPause() {
        PlatformWrapperInternal.getInstance().onPause();
    }

    @Override
    public void onStop() {
        PlatformWrapperInternal.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        PlatformWrapperInternal.getInstance().onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        PlatformWrapperInternal.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PlatformWrapperInternal.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PlatformWrapperInternal.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PlatformWrapperInternal.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        PlatformWrapperInternal.getInstance().onDestroy();
    }

    @Override
    public List<PermissionInfo> providerPermission() {
        return PlatformWrapperInternal.getInstance().providerPermission();
    }

    /**
     * The FuncImpler set comes from PlatformWrapperInternal.allFuncImpler.
     */
    @Override
    public Collection<? extends FuncImpler> collectFuncImpler() {
        return PlatformWrapperInternal.getInstance().allFuncImpler();
    }
}
