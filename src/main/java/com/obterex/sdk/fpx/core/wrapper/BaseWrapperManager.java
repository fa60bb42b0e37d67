/*
 * Registers the SDK's modules ("wrappers") by name, starts them in a fixed order, and routes
 * calls, lifecycle events and results between them and the host app. attachBaseContext loads the
 * built-in and configured module classes into an ordered map and sorts it. init then loads each
 * module's plugins in turn, fetches remote config, passes a privacy gate and a permission request,
 * and finally initialises every module. call and checkApi find a module by name and fall back to a
 * redirect table. Results go out as a code/msg/data JSON envelope. Work queued with initSuccessRun
 * waits on the UI thread until initCallback reports code 1.
 */
package com.obterex.sdk.fpx.core.wrapper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.log.DLog;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.proxy.DataProxy;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.FPXInternal;
import com.obterex.sdk.fpx.core.base.OnBridgeHookListener;
import com.obterex.sdk.fpx.core.base.OnWrapperCallback;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.data.DataProxyImpl;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.utils.FPXUtil;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionBaseWrapper;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.core.wrapper.privacy.PrivacyBaseWrapper;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//fpx模块管理者
public class BaseWrapperManager {
    /**
     * Created eagerly, so the constructor's DataProxy registration runs when this class is first
     * loaded, before any caller uses getInstance.
     */
    private static final BaseWrapperManager sInstance = new BaseWrapperManager();
    /**
     * Writes go through the synchronized putOtherData, but the same object is handed out unlocked
     * by getOtherData and is never replaced.
     */
    private volatile JSONObject otherData = new JSONObject();
    private OnWrapperListener globalWrapperListener;
    /**
     * Callbacks waiting for init success, keyed by tag; queuing a second runnable under a tag that
     * is still pending replaces the first, so only the latest one runs.
     */
    private final ConcurrentHashMap<String, Runnable> initRun = new ConcurrentHashMap<>();
    /**
     * MIN_VALUE means no init result has arrived yet; only the value 1 counts as success, and it
     * is written on the UI thread by initCallback.
     */
    private volatile int initCode = Integer.MIN_VALUE;
    /**
     * Module name to wrapper, in the sorted order set by attachBaseContext; this order drives
     * init, lifecycle fan-out and "all" broadcasts. It is filled once during attachBaseContext and
     * read without locking afterwards.
     */
    private final LinkedHashMap<String, BaseCoreWrapper> mWrappersCache = new LinkedHashMap<>();
    /**
     * Concurrent map, so a listener can register or unregister while callbackWrapper is iterating
     * without a ConcurrentModificationException.
     */
    private final Map<String, OnWrapperCallback> wrapperCallbackMap = new ConcurrentHashMap<>();
    //key: module + ":" + methodName
    private final Map<String, String[]> transformFunctionMap = new HashMap<>();

    private BaseWrapperManager() {
        // 设置数据代理
        DataProxy.setDataImpl(new DataProxyImpl());
    }

    public static BaseWrapperManager getInstance() {
        return sInstance;
    }

    /**
     * Needs attachBaseContext to have filled the module map first; with no modules it only logs
     * and no init callback is ever sent.
     */
    public void init(final JSONObject args, OnWrapperListener globalWrapperListener) {
        if (mWrappersCache.isEmpty()) {
            FunLog.e("init error, may be no config application, or failed to read config file, please check!");
            return;
        }
        this.globalWrapperListener = globalWrapperListener;

        initByGame(args);
        // A copy is passed because loadPlugs consumes its list by removing entries as it goes.
        loadPlugs(new ArrayList<>(mWrappersCache.values()), success -> {
            // 确定语言环境
            String appId = (String) ConfigTools.INSTANCE.getFpxConfigByKey("app_id");
            if (!TextUtils.isEmpty(appId)) {
                FunLanguageUtils.setAPPGlobal(!appId.toLowerCase().contains(".cn."));
            }
            if (!FunLanguageUtils.isAPPGlobal()) {
                FunLanguageUtils.forceSimpleChinese(FunSdk.getActivity());
            }
            if (success) {
                getConfig(args, globalWrapperListener);
            } else {
                // Plugin-load failure is reported to listeners as platform/init with code 0, and
                // getConfig is skipped.
                wrapperCallback("platform", "init", 0, "loadInit err", null);
            }
        });
    }

    public void setWrapperListener(OnWrapperListener listener) {
        this.globalWrapperListener = listener;
    }

    //注入自定义数据
    //如果参数为null，会移除这个key
    public synchronized void putOtherData(String key, Object value) {
        if (value == null) {
            FunJson.remove(otherData, key);
        } else {
            FunJson.put(otherData, key, value);
        }
    }

    public JSONObject getOtherData() {
        return otherData;
    }

    /**
     * Loads plugins strictly one module at a time: the next module starts only after the previous
     * one calls back true. For [A, B, C], if B reports false, C is never loaded and cb gets false.
     * An empty list reports true at once.
     */
    private void loadPlugs(List<BaseCoreWrapper> wrappers, ICommonCallback<Boolean> cb) {
        if (wrappers.isEmpty()) {
            cb.callback(true);
            return;
        }
        BaseCoreWrapper target = wrappers.remove(0);
        target.loadPlugs(b -> {
            if (b) {
                loadPlugs(wrappers, cb);
            } else {
                cb.callback(false);
            }
        });
    }

    /**
     * The remote-config result flag is not consulted; privacy setup starts once the fetch calls
     * back. The second lambda handles config updates and is deferred under the tag "configUpdate",
     * so only the newest update still pending at init success is broadcast.
     */
    private void getConfig(JSONObject args, OnWrapperListener listener) {
        FunLog.d("BaseWrapperManager::getConfig > start getConfig");
        ConfigTools.INSTANCE.getRemoteConfig(args, b -> initPrivacy(args, b1 -> {
            FunLog.d("BaseWrapperManager::getConfig > initPrivacy: {1}", b1);
            if (b1) {
                // Permission requests are gathered from every module in map order; duplicates
                // across modules are kept.
                List<PermissionInfo> requestPermissions = new ArrayList<>();
                for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
                    List<PermissionInfo> permissionInfos = wrapper.providerPermission();
                    if (permissionInfos != null && !permissionInfos.isEmpty()) {
                        requestPermissions.addAll(permissionInfos);
                    }
                }

                // The permission step runs only if the module stored under "permission" is a
                // PermissionBaseWrapper. Otherwise, or when nothing was requested, modules are
                // initialised directly.
                BaseCoreWrapper wrapper = mWrappersCache.get("permission");
                if (wrapper instanceof PermissionBaseWrapper) {
                    PermissionBaseWrapper permissionWrapper = (PermissionBaseWrapper) wrapper;
                    if (!requestPermissions.isEmpty()) {
                        FunLog.d("BaseWrapperManager::getConfig > permission module init");
                        // Module init waits for the permission module's completion callback, so a
                        // module can rely on permissions having been requested.
                        permissionWrapper.init(requestPermissions, () -> {
                            FunLog.d("BaseWrapperManager::getConfig > permission module init complete");
                            initWrapper(args, listener);
                        });
                    } else {
                        FunLog.d("BaseWrapperManager::getConfig > requestPermissions is empty");
                        initWrapper(args, listener);
                    }
                } else {
                    FunLog.d("BaseWrapperManager::getConfig > init initWrapper: {1}", wrapper == null ? null : wrapper.getClass().getName());
                    initWrapper(args, listener);
                }
            } else {
                // A privacy refusal stops startup here with code -1004, and no module's init is
                // called.
                wrapperCallback("platform", "init", -1004, "privacy refused, fpx module forbid", null);
            }
        }), configJson -> {
            initSuccessRun("configUpdate", () -> {
                Map<String, Object> callbackData = new HashMap<>();
                callbackData.put("data", configJson);
                // Code 1 means a config object arrived; null config is broadcast with code 0 and a
                // null data value.
                callbackData.put("code", configJson == null ? 0 : 1);
                innerCommunication("all", "configUpdate", callbackData);
            });
        });
    }

    /**
     * Only a module stored under "privacy" can block startup. If it is missing or of the wrong
     * type, consent counts as given (true).
     */
    private void initPrivacy(JSONObject args, ICommonCallback<Boolean> completion) {
        if (mWrappersCache.containsKey("privacy")) {
            FunLog.d("start privacy module");
            BaseCoreWrapper wrapper = mWrappersCache.get("privacy");
            if (wrapper instanceof PrivacyBaseWrapper) {
                PrivacyBaseWrapper privacyWrapper = (PrivacyBaseWrapper) wrapper;
                FunLog.d("start privacy module init");
                privacyWrapper.init(args, b -> completion.callback(b));
            } else {
                FunLog.e("init error, privacy module instanceof error. plz check!");
                completion.callback(true);
            }
        } else {
            completion.callback(true);
        }
    }

    /**
     * The args are flattened with optString, so a nested object becomes its JSON text, e.g.
     * {"servers":{"a":1}} gives "servers" -> "{\"a\":1}". Null args give a null map.
     */
    private void initWrapper(JSONObject args, OnWrapperListener listener) {
        Map<String, String> map = null;
        if (args != null) {
            map = new HashMap<>();
            Iterator<String> keys = args.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = args.optString(key);
                map.put(key, value);
            }
        }
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            FunLog.d("BaseWrapperManager::initWrapper > init wrapper: {1}", wrapper.getClass().getName());
            // Both init overloads are called on every module, the JSON form first and then the
            // string-map form.
            wrapper.init(args, listener);
            wrapper.init(map, listener);
        }
    }

    /**
     * Built-in modules are loaded first, then configured ones. A configured module with the same
     * name replaces a built-in one in the module map, but initObjMap is keyed by instance, so both
     * instances still get attachBaseContext.
     */
    public void attachBaseContext(Application app, Context base, Map<String, String> args) {
        FPXUtil.printFPXVersion(ConfigTools.INSTANCE.getFPXBuildVersion(base));
        LinkedHashMap<String, JSONObject> wrapperClassIdMap = ConfigTools.INSTANCE.getWrapperConfig(base);

        LinkedHashMap<BaseCoreWrapper, JSONObject> initObjMap = new LinkedHashMap<>();
        attachHardCodeWrapper(initObjMap);
        if (wrapperClassIdMap != null && !wrapperClassIdMap.isEmpty()) {
            for (JSONObject jsonObject : wrapperClassIdMap.values()) {
                String key = jsonObject.optString("module_name");
                // Entries without a module_name, or whose class could not be loaded, are logged
                // and left out.
                BaseCoreWrapper wrapper = ClassUtils.classLoading(jsonObject.optString("module_class_name"));
                if (!TextUtils.isEmpty(key) && wrapper != null) {
                    mWrappersCache.put(key, wrapper);
                    initObjMap.put(wrapper, jsonObject);
                    FunLog.d("wrapper:{0}_v{1}, init instance success", key, wrapper.getWrapperVersion());
                } else {
                    FunLog.w("wrapper:{0} init instance failed", key);
                }
            }
        }
        //防止影响初始化顺序
        List<Map.Entry<String, BaseCoreWrapper>> list = new ArrayList<>(mWrappersCache.entrySet());
        // Ordering follows BaseCoreWrapper.compareTo. Collections.sort is stable, so equally
        // ranked modules keep insertion order, with built-ins before configured ones.
        Collections.sort(list, (o1, o2) -> {
            BaseCoreWrapper v1 = o1.getValue();
            BaseCoreWrapper v2 = o2.getValue();
            if (v1 == v2) {
                return 0;
            }
            if (v1 == null) {
                return -1;
            }
            return v1.compareTo(v2);
        });
        // A LinkedHashMap cannot be reordered in place, so it is emptied and refilled in sorted
        // order.
        mWrappersCache.clear();
        for (Map.Entry<String, BaseCoreWrapper> entry : list) {
            mWrappersCache.put(entry.getKey(), entry.getValue());
        }
        // Context is attached in load order, not in sorted order. If the JSON overload returns
        // false, the same config is offered again as a string. Built-in modules receive an empty
        // object.
        for (Map.Entry<BaseCoreWrapper, JSONObject> entry : initObjMap.entrySet()) {
            BaseCoreWrapper wrapper = entry.getKey();
            JSONObject extra = entry.getValue();
            if (!wrapper.attachBaseContext(app, base, extra)) {
                wrapper.attachBaseContext(app, base, extra.toString());
            }
        }

        // 初始化转换性模块列表
        initTransformFunc();
    }

    /**
     * Only the "servers" object is copied, under the same key, into the game config; a missing or
     * empty one changes nothing, and any failure is only logged.
     */
    private void initByGame(JSONObject jobj) {
        JSONObject params = FunJson.optJObject(jobj, "servers", null);
        if (params != null && params.length() > 0) {
            try {
                JSONObject initServerId = new JSONObject();
                FunJson.put(initServerId, "servers", params);
                ConfigTools.INSTANCE.gameConfigJsonUpdate(initServerId);
            } catch (Exception e) {
                FunLog.e("init attachBaseContext params failed", e);
            }
        }
    }

    /**
     * Same as the three-argument form with null args.
     */
    public void attachBaseContext(Application app, Context base) {
        attachBaseContext(app, base, null);
    }

    /**
     * With no modules this logs an error and then does nothing.
     */
    public void appOnCreate(Context base) {
        FunLog.d("appOnCreate ");
        if (mWrappersCache.isEmpty()) {
            FunLog.e("don't have a module, please check config file!");
        }
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.appOnCreate(base);
        }
    }

    /**
     * A module registered under the exact name takes priority over any redirect. Otherwise
     * "module:func" is looked up in the redirect table as [targetModule, targetFunc]. For
     * call("pay","buy") with "pay:buy" -> ["store","purchase"], params gains fpx-old-module---=pay
     * and fpx-old-function---=buy, then call("store","purchase") runs. On the redirect path params
     * must be non-null and mutable.
     */
    public Object call(String module, String func, Map<String, Object> params) {
        BaseCoreWrapper wrapper = mWrappersCache.get(module);
        if (wrapper != null) {
            return wrapper.callFunction(func, params);
        } else {
            String[] transform = transformFunctionMap.get(module + ":" + func);
            if (transform != null && transform.length >= 2) {
                String transformModule = transform[0];
                String transformFunc = transform[1];
                // The names are recorded only on the first hop, so after a chain of redirects they
                // still name the module and function the caller first asked for.
                if (!params.containsKey("fpx-old-module---")) {
                    params.put("fpx-old-module---", module);
                    params.put("fpx-old-function---", func);
                }
                FunLog.v("FPX.call to transform > wrapper:{0}, func:{1}", transformModule, transformFunc);
                return call(transformModule, transformFunc, params);
            }
            // An unresolved call sends code -1001 to the listeners, logs a warning and returns
            // null.
            wrapperCallback(module, func, -1001, "NoSuchModule, please check whether call moduleName error, or module has forbid", null);
            DLog.logger().module("fpxCore")
                    .clazz(this)
                    .func("call", 3)
                    .msgAppend("NoSuchModule, call impl module fail: ")
                    .msgAppend(module)
                    .addArg("module", module)
                    .addArg("func", func)
                    .addArg("params", params)
                    .logWarn();
        }

        return null;
    }

    /**
     * Uses the same routing as call, but an unresolved name only returns false and sends no
     * callback.
     */
    public boolean checkApi(String module, String func, Map<String, Object> params) {
        BaseCoreWrapper wrapper = mWrappersCache.get(module);
        if (wrapper != null) {
            FunLog.d("BaseWrapperManager::checkApi > find wrapper: {1}", wrapper);
            return wrapper.checkApi(module, func, params);
        } else {
            String[] transform = transformFunctionMap.get(module + ":" + func);
            if (transform != null && transform.length >= 2) {
                String transformModule = transform[0];
                String transformFunc = transform[1];
                if (!params.containsKey("fpx-old-module---")) {
                    params.put("fpx-old-module---", module);
                    params.put("fpx-old-function---", func);
                }
                FunLog.d("BaseWrapperManager::checkApi > transform to: wrapper[{0}], func[{1}]", transformModule, transformFunc);
                return checkApi(transformModule, transformFunc, params);
            }
        }
        return false;
    }

    //内部模块之间的通信
    public void innerCommunication(String module, String func, Map<String, Object> params) {
        FunLog.d("innerCommunication: {0}", module);
        if ("all".equals(module)) {
            for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
                if (wrapper != null) {
                    wrapper.innerCommunication(func, params);
                } else {
                    FunLog.d("all innerCommunication: {0} is null", module);
                }
            }
        } else {
            BaseCoreWrapper wrapper = mWrappersCache.get(module);
            if (wrapper != null) {
                wrapper.innerCommunication(func, params);
            } else {
                FunLog.d("innerCommunication: {0} is null", module);
            }
        }

    }

    /**
     * This and the following deprecated getters pass straight through to ConfigTools.
     */
    @Deprecated
    public Object getFpxConfig(String key) {
        return ConfigTools.INSTANCE.getFpxConfigByKey(key);
    }

    @Deprecated
    public String getHttpDomainUrl(String domainKey) {
        return ConfigTools.INSTANCE.getHttpDomainUrl(domainKey);
    }

    @Deprecated
    public JSONObject getHttpDomainConfig(String domainKey) {
        return ConfigTools.INSTANCE.getHttpDomainConfig(domainKey);
    }

    @Deprecated
    public JSONArray getProductLocalConfig() {
        return ConfigTools.INSTANCE.getProductLocalConfig();
    }

    public void wrapperCallback(String module, String func, int code, String message, JSONObject data) {
        wrapperCallback2(module, func, code, message, data);
    }

    /**
     * Builds the envelope {code, msg, data} and maps null data to "". The bridge hook is told only
     * when a global listener is set; registered callbacks are told in both cases. If the global
     * listener throws, the bridge hook and registered callbacks miss this result, because the
     * whole block shares one catch.
     */
    public void wrapperCallback2(String module, String func, int code, String message, Object data) {
        try {
            //创建统一回调格式
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("msg", message);
            result.put("data", data == null ? "" : data);
            if (globalWrapperListener != null) {
                FunLog.d("callback success wrapperName:{0},funcName:{1},result:{2}", module, func, result);
                //执行回调给客户端
                globalWrapperListener.onModule(module, func, result);
                OnBridgeHookListener bridgeHookListener = FPXInternal.getInstance().getBridgeHookListener();
                if (bridgeHookListener != null) {
                    bridgeHookListener.callback(module, func, result.toString());
                }
            } else {
                FunLog.w("BaseWrapperManager: callback fail: must set global listener");
            }
            callbackWrapper(module, func, result);
        } catch (Exception e) {
            FunLog.w("BaseWrapperManager: wrapper callback fail", e);
        }
    }

    /**
     * An empty key or null callback is ignored; reusing a key replaces the earlier callback.
     */
    public void registerOnWrapperCallbackListener(String key, OnWrapperCallback cb) {
        if (TextUtils.isEmpty(key) || cb == null) return;
        wrapperCallbackMap.put(key, cb);
    }

    public void unregisterOnWrapperCallbackListener(String key) {
        wrapperCallbackMap.remove(key);
    }

    /**
     * Each callback has its own try/catch, so one failing listener does not stop the others.
     */
    private void callbackWrapper(String module, String func, JSONObject result) {
        for (Map.Entry<String, OnWrapperCallback> entry : wrapperCallbackMap.entrySet()) {
            String key = entry.getKey();
            OnWrapperCallback cb = entry.getValue();
            if (cb != null) {
                try {
                    cb.callback(module, func, result);
                } catch (Exception e) {
                    FunLog.w("callbackBridge fail: {0}", key, e);
                }
            }
        }
    }

    /**
     * This and the following lifecycle methods visit modules in sorted map order with no
     * per-module catch, so an exception from one module skips the modules after it.
     */
    public void onCreated(final Bundle savedInstanceState) {
        //执行全部生命周期
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onCreated(savedInstanceState);
        }
    }

    public void onStart() {
        //执行全部生命周期
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onStart();
        }
    }

    public void onResume() {
        //执行全部生命周期
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onResume();
        }
    }

    public void onPause() {
        //执行全部生命周期
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onPause();
        }
    }

    public void onStop() {
        //执行全部生命周期
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onStop();
        }
    }

    public void onRestart() {
        //执行全部生命周期
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        //执行全部生命周期
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //执行全部生命周期
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //执行全部生命周期
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        //执行全部生命周期
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onConfigurationChanged(newConfig);
        }
    }

    public void onFoldStateChange(boolean isFolded) {
        //执行全部生命周期
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onFoldStateChange(isFolded);
        }
    }

    public void onDestroy() {
        //执行全部生命周期
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onDestroy();
        }
    }

    /**
     * Returns the live map, not a copy; changing it changes what calls and lifecycle events reach.
     */
    public LinkedHashMap<String, BaseCoreWrapper> getWrappersCache() {
        return mWrappersCache;
    }

    @Deprecated
    public boolean isSandbox() {
        return ConfigTools.isSandbox();
    }

    /**
     * Merges every module's redirect table in sorted order. When two modules map the same
     * "module:func" key, the later module's entry wins.
     */
    private void initTransformFunc() {
        for (BaseCoreWrapper core : mWrappersCache.values()) {
            Map<String, String[]> func = core.getModuleFunctionMap();
            if (func != null && !func.isEmpty()) {
                transformFunctionMap.putAll(func);
            }
        }
    }

    /**
     * The class names and module names are matched by index. Classes that cannot be loaded are
     * skipped without a log line.
     */
    private void attachHardCodeWrapper(LinkedHashMap<BaseCoreWrapper, JSONObject> initObjMap) {
        String[] modules = {
                "com.obterex.sdk.fpx.core.wrapper.stats.StatsWrapper",
                "com.obterex.sdk.fpx.tools.ToolsWrapper",
                "com.obterex.sdk.fpx.permission.PermissionWrapper"
        };
        String[] hardCodeNames = {"tracking", "tools", "permission"};
        for (int i = 0; i < modules.length; i++) {
            BaseCoreWrapper wrapper = ClassUtils.classLoading(modules[i]);
            if (wrapper != null) {
                mWrappersCache.put(hardCodeNames[i], wrapper);
                FunLog.v("BaseWrapperManager::attachHardCodeWrapper > {1} # {2}", hardCodeNames[i], modules[i]);
                initObjMap.put(wrapper, new JSONObject());
            }
        }
    }

    /**
     * The code is stored and queued work is run on the UI thread. Only code 1 drains the queue,
     * with each runnable isolated by a catch. Any other code keeps the queue, so initCallback(0)
     * followed by initCallback(1) still runs it on the second call.
     */
    public void initCallback(int code) {
        ThreadUtil.runOnUI(() -> {
            initCode = code;
            if (code == 1) {
                for (Runnable run : initRun.values()) {
                    try {
                        run.run();
                    } catch (Throwable t) {
                        FunLog.e("BaseWrapperManager::initCallback run err", t);
                    }
                }
                initRun.clear();
            }
        });
    }

    /**
     * If init has already succeeded, the runnable runs at once on the UI thread; otherwise it is
     * queued under its tag and runs on the next initCallback(1).
     */
    public void initSuccessRun(String tag, Runnable run) {
        if (run == null) return;
        ThreadUtil.runOnUI(() -> {
            if (initSuccess()) {
                run.run();
            } else {
                initRun.put(tag, run);
            }
        }, true);
    }

    /**
     * True only once an initCallback(1) has been applied on the UI thread.
     */
    public synchronized boolean initSuccess() {
        return initCode == 1;
    }
}
