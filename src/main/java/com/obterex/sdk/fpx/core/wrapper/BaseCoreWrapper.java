/*
 * Defines the shared contract for SDK wrappers: subclasses supply a name, version, function
 * implementers, a function dispatcher and an optional lifecycle template, while this base class
 * provides default setup hooks. Setup runs through attachBaseContext, appOnCreate and one of the
 * init overloads, which store the listener later returned by getWrapperListener. Each Activity
 * lifecycle callback is forwarded to the template from getWrapperLifecycleTemplate, or dropped
 * when it returns null. Wrappers can be sorted by getPriority, either as Comparable or as their
 * own Comparator.
 */
package com.obterex.sdk.fpx.core.wrapper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseCoreWrapper implements Comparable<BaseCoreWrapper>, Comparator<BaseCoreWrapper> {


    public static final String OLD_FUNCTION = "fpx-old-function---";
    public static final String OLD_MODULE = "fpx-old-module---";

    /**
     * 加载插件，默认直接回调成功
     */
    public void loadPlugs(ICommonCallback<Boolean> callback) {
        // The callback is invoked synchronously with true, so it must not be null; a subclass that
        // loads plugins asynchronously overrides this and reports later.
        callback.callback(true);
    }

    /**
     * 获得Wrapper的名称
     *
     * @return 名称
     */
    public abstract String getWrapperName();

    /**
     * 获得Wrapper的版本号
     *
     * @return 版本号
     */
    public abstract String getWrapperVersion();

    /**
     * 开始sdk调用处，本Wrapper的初始化
     *
     * @param config 数据配置
     */
    public void init(JSONObject config, OnWrapperListener listener) {
        FunLog.d(getWrapperName() + "_call_initJson");
        // Both init overloads only record the listener here, so getWrapperListener returns null
        // until one of them has run.
        mWrapperListener = listener;
    }

    /**
     * 开始sdk调用处，本Wrapper的初始化
     *
     * @param config 数据配置
     */
    @Deprecated
    public void init(Map<String, String> config, OnWrapperListener listener) {
        FunLog.d(getWrapperName() + "_call_init");
        mWrapperListener = listener;
    }

    /**
     * 预初始化，默认不做任何处理
     */
    public void preInit() {
    }

    public OnWrapperListener getWrapperListener() {
        return mWrapperListener;
    }

    /**
     * Shared by both init overloads and read by subclasses to report results back to the caller.
     */
    protected OnWrapperListener mWrapperListener;


    /**
     * wrapper对Application Context的初始化，
     *
     * @param appContext 应用Application
     * @param baseContext 原内容
     * @param appKey  appKey
     */
    @Deprecated
    public void attachBaseContext(Application appContext, Context baseContext, String appKey) {
        FunLog.d(getWrapperName() + "_call_attachBaseContext");
    }

    public boolean attachBaseContext(Application appContext, Context baseContext, JSONObject jsonString) {
        FunLog.d(getWrapperName() + "_call_attachBaseContext");
        // The default result is false; overrides return their own outcome, and this class never
        // reads it.
        return false;
    }

    /**
     * Application create
     */
    public void appOnCreate(Context appContext) {
        FunLog.d(getWrapperName() + "_call_appOnCreate ");
    }


    /**
     * SDK需要申请的权限，有特殊需求，需重写
     *
     * @return 需要申请的权限
     */
    public List<PermissionInfo> providerPermission() {
        // A new empty list on each call, so the default requests no permissions and callers may
        // modify the result.
        return new ArrayList<>();
    }

    /**
     * 检查本Wrapper的函数实现者中是否存在以Map为参数的指定函数
     *
     * @return 是否可达
     */
    public boolean checkApi(String module, String function, Map<String, Object> parameter) {
        // The answer comes only from reflection over the implementers returned by
        // collectFuncImpler; the module and parameter arguments appear only in the log line.
        FunLog.d("BaseCoreWrapper::checkApi > module: {1}, func: {2}, current: {3}", module, function, this);
        for (FuncImpler funcImpler : collectFuncImpler()) {
            // Matches a method named after the function with a Map parameter, as checked by
            // ClassUtils.checkMethod. The first implementer that has one ends the search with
            // true, and an empty collection gives false.
            if (ClassUtils.checkMethod(funcImpler, function, Map.class)) {
                return true;
            }
        }
        return false;
    }

    public void onCreated(Bundle savedInstanceState) {
        // The template getter is called twice, so a subclass should return the same object each
        // time; a null template makes this and the other lifecycle forwards do nothing.
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onCreated(savedInstanceState);
        }
    }

    public void onStart() {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onStart();
        }
    }

    public void onResume() {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onResume();
        }
    }

    public void onPause() {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onPause();
        }
    }

    public void onStop() {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onStop();
        }
    }

    public void onRestart() {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onRestart();
        }
    }

    /**
     * Invoked with a method name and an argument map, with the result passed back to the caller as
     * a plain Object.
     */
    public abstract Object callFunction(String method, Map<String, Object> args);

    /**
     * 收集本Wrapper的函数实现者
     *
     * @return 函数实现者集合
     */
    public abstract Collection<? extends FuncImpler> collectFuncImpler();

    /**
     * 模块函数别名适配，返回适配map
     *
     * @return 模块函数名 -> 原来的模块名、函数名
     */
    public Map<String, String[]> getModuleFunctionMap() {
        // Null is the default and means no alias mapping; each entry maps a name to an array
        // holding the original module name and function name.
        return null;
    }

    public abstract WrapperLifecycleTemplate getWrapperLifecycleTemplate();

    public void onNewIntent(Intent intent) {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onConfigurationChanged(newConfig);
        }
    }

    public void onFoldStateChange(boolean isFold) {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onFoldStateChange(isFold);
        }
    }


    public void onDestroy() {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onDestroy();
        }
    }

    @Override
    public int compareTo(BaseCoreWrapper o) {
        // A null argument counts as the default priority 50, so it never throws. Example: a
        // wrapper with priority 10 against null gives Integer.compare(10, 50), a negative value,
        // so sorting puts lower numbers first.
        final int otherPriority = o == null ? 50 : o.getPriority();
        return Integer.compare(getPriority(), otherPriority);
    }

    /**
     * @return 优先级，默认50
     */
    public int getPriority() {
        return 50;
    }

    @Override
    public int compare(BaseCoreWrapper o1, BaseCoreWrapper o2) {
        // Follows the same ordering as compareTo, with either null side treated as priority 50;
        // two nulls compare equal.
        final int o1Priority = o1 == null ? 50 : o1.getPriority();
        final int o2Priority = o2 == null ? 50 : o2.getPriority();
        return Integer.compare(o1Priority, o2Priority);
    }

    /**
     * 内部通信
     * @param call 通信函数
     * @param args 参数
     */
    public void innerCommunication(String call, Map<String, Object> args) {
    }


    /**
     * SDK允许未初始化调用的集合，此处如果自己做了相关判断，可返回NULL
     *
     * @return 模块名 -> 允许未初始化调用的函数名列表
     */
    public Map<String, List<String>> allowNotInitCalls() {
        // Null is the default here, and per the comment above it means this wrapper applies its
        // own checks for calls made before init.
        return null;
    }


}
