/*
 * Routes a host app's setup, Activity lifecycle events and named function calls into the wrapper
 * manager singleton. A lazily created singleton holds one init flag and the Application context.
 * Until init sets the flag, call rejects every request except functions a wrapper lists as
 * callable early, and most lifecycle hooks do nothing. Results come back through a listener built
 * here: the platform init result first triggers deep-link handling of the current Activity's
 * intent, then is reported back to the manager and passed on as a string. attachBaseContext only
 * takes effect before init.
 */
package com.obterex.sdk.fpx.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.Api36Impl;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.base.LifecycleCallback;
import com.obterex.sdk.fpx.core.base.OnBridgeHookListener;
import com.obterex.sdk.fpx.core.base.OnFPXListener;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * FPX入口
 */
public class FPXInternal {

    /**
     * Set by initOne at the start of the first init, before the manager reports any result, and
     * never reset in this class; it gates call and the lifecycle hooks.
     */
    private boolean isInit = false;
    /**
     * Context saved by appOnCreate and returned by getContext; it stays null until appOnCreate
     * runs.
     */
    private Context mContext;


    private boolean isInit() {
        return isInit;
    }

    /**
     * True once init has run; before that, a call passes only if its wrapper lists the function as
     * allowed early.
     */
    private boolean allowCalls(String wrapperName, String funcName) {
        return isInit || allowNotInitCalls(wrapperName, funcName);
    }

    private boolean allowNotInitCalls(String wrapperName, String funcName) {
        if (TextUtils.isEmpty(wrapperName) || TextUtils.isEmpty(funcName)) {
            return false;
        }
        LinkedHashMap<String, BaseCoreWrapper> wrappers = BaseWrapperManager.getInstance().getWrappersCache();
        if (null == wrappers || wrappers.isEmpty()) {
            return false;
        }
        // 判断是否需要在初始化之前调用
        BaseCoreWrapper wrapperInterface = wrappers.get(wrapperName);
        if (wrapperInterface == null) {
            return false;
        }

        // The wrapper's map is looked up by the same wrapperName, so a function passes only when
        // listed under the wrapper's own name; for example, wrapper "platform" must map "platform"
        // to a list containing funcName.
        Map<String, List<String>> allowNotInitCallsMap = wrapperInterface.allowNotInitCalls();
        if (null == allowNotInitCallsMap) {
            return false;
        }
        List<String> funcList = allowNotInitCallsMap.get(wrapperName);
        if (null == funcList || !funcList.contains(funcName)) {
            return false;
        }

        return true;
    }


    private FPXInternal() {
    }

    /**
     * Holder class: the JVM creates the single instance on the first getInstance call, and class
     * initialization makes that one instance shared across threads.
     */
    private static class InstanceImpl {
        private static final FPXInternal mInstance = new FPXInternal();
    }

    public static FPXInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * The listener and lifecycle callback are installed on every call, so a repeated init replaces
     * the listener the manager reports to.
     */
    void init(JSONObject params, final OnFPXListener listener) {
        final OnWrapperListener wrapperListener = getWrapperListener(listener);
        BaseWrapperManager.getInstance().setWrapperListener(wrapperListener);
        FunSdk.registerLifecycleCallback("FPXInternal", LifecycleCallback.getInstance());

        // 已初始化成功且有监听时，直接回调初始化结果
        if (BaseWrapperManager.getInstance().initSuccess() && listener != null) {
            BaseWrapperManager.getInstance().wrapperCallback("platform", "init", 1, "", null);
            return;
        }

        // Sets the init flag before the manager starts, so calls and lifecycle hooks are open even
        // while wrapper init is still pending or after it fails.
        initOne();

        BaseWrapperManager.getInstance().init(params, wrapperListener);
    }

    void initOne() {
        if (isInit()) {
            FunLog.e("FPXInternal.initOne: already initialized");
            return;
        }
        isInit = true;
        FunSdk.init(null);
    }

    /**
     * 设置 bridge hook 监听
     *
     * @deprecated
     */
    @Deprecated
    public void setBridgeHookListener(OnBridgeHookListener listener) {
        bhListener = listener;
    }

    /**
     * 获取 bridge hook 监听
     *
     * @deprecated
     */
    @Deprecated
    public OnBridgeHookListener getBridgeHookListener() {
        return bhListener;
    }

    /* for bridge hook */
    @Deprecated
    private OnBridgeHookListener bhListener;

    /* for application */
    public void attachBaseContext(Application application, Context base) {
        // Ignored once init has run, so it has to be called from Application.attachBaseContext
        // before init.
        if (isInit()) {
            return;
        }
        BaseWrapperManager.getInstance().attachBaseContext(application, base);
    }

    /* for application */
    void appOnCreate(Context context) {
        mContext = context;
        BaseWrapperManager.getInstance().appOnCreate(context);
    }

    /**
     * Returns null when the gate or either name check fails. Before init, an empty name already
     * fails inside allowNotInitCalls and logs the init message; after init, it logs the specific
     * empty-name message.
     */
    Object call(String wrapperName, String funcName, Map<String, ?> params) {
        if (!allowCalls(wrapperName, funcName)) {
            FunLog.e("FPXInternal.call: must init begin, please check!");
            return null;
        }
        if (TextUtils.isEmpty(wrapperName)) {
            FunLog.e("FPXInternal.call: wrapperName is empty, please check!");
            return null;
        }

        if (TextUtils.isEmpty(funcName)) {
            FunLog.e("FPXInternal.call: funcName is empty, please check!");
            return null;
        }

        // Copies params into a new map so the manager never receives the caller's map; null params
        // become an empty map.
        HashMap<String, Object> paramsTemp = new HashMap<>();

        if (null != params) {
            paramsTemp.putAll(params);
        }

        return BaseWrapperManager.getInstance().call(wrapperName, funcName, paramsTemp);
    }

    private OnWrapperListener getWrapperListener(final OnFPXListener listener) {
        // Invoked by the manager for each wrapper result; the platform init result is also fed
        // back to the manager through initCallback.
        return (wrapperName, funcName, result) -> {
            FunLog.i("FPXInternal.wrapperListener > module:{0}, func:{1}, result:{2}", wrapperName, funcName, result);
            if ("platform".equals(wrapperName) && "init".equals(funcName)) {
                int code = FunJson.optInt(result, "code");
                //openUrl处理
                if (FunSdk.getActivity() != null) {
                    handleIntent(FunSdk.getActivity().getIntent());
                } else {
                    FunLog.e("FPXInternal.init: activity is null");
                }
                BaseWrapperManager.getInstance().initCallback(code);
            }

            if (listener != null) {
                listener.callback(wrapperName, funcName, result.toString());
            }
        };
    }

    /**
     * Turns the intent's data URI into a platform/openURL callback with code 1 and the JSON
     * {"openURL": uri}. An intent without data does nothing, and any exception is only logged.
     */
    private void handleIntent(Intent intent) {
        try {
            if (intent == null) {
                FunLog.d("FPXInternal.handleIntent: intent is null");
                return;
            }
            Uri appLinkData = intent.getData();
            if (appLinkData == null) {
                FunLog.d("FPXInternal.handleIntent: appLinkData is null");
                return;
            }

            JSONObject openUrl = new JSONObject();
            openUrl.put("openURL", appLinkData.toString());
            //在主线程回调 openURL 事件
            ThreadUtil.runOnUI(() -> {
                BaseWrapperManager.getInstance().wrapperCallback("platform",
                        "openURL", 1,
                        "", openUrl);
            });
        } catch (Exception e) {
            FunLog.w("FPXInternal.handleIntent: exception", e);
        }
    }

    /**
     * Not gated by the init flag, unlike the other lifecycle hooks, so Activity creation is
     * forwarded even before init.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // 为 Activity 窗口开启硬件加速
        try {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Throwable e) {
            FunLog.e("FPXInternal.onCreate fail", e);
        }

        FunSdk.onCreated(activity, savedInstanceState);
        LifecycleCallback.getInstance().onCreated(savedInstanceState);

    }

    public void onStart() {
        // Each hook below is a no-op until init has run; events before then are dropped, not
        // queued.
        if (!isInit()) {
            return;
        }
        FunSdk.onStarted();
    }

    public void onResume() {
        if (!isInit()) {
            return;
        }
        FunSdk.onResumed();
    }

    public void onPause() {
        if (!isInit()) {
            return;
        }
        FunSdk.onPaused();
    }

    public void onStop() {
        if (!isInit()) {
            return;
        }
        FunSdk.onStopped();
    }

    public void onRestart() {
        if (!isInit()) {
            return;
        }
        FunSdk.onRestarted();
    }

    public void onNewIntent(Intent newIntent) {
        if (!isInit()) {
            return;
        }
        //处理新 intent 中携带的链接
        handleIntent(newIntent);
        // Runs after handleIntent, so the new link's openURL callback is posted before FunSdk sees
        // the intent.
        FunSdk.onNewIntent(newIntent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isInit()) {
            return;
        }
        FunSdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!isInit()) {
            return;
        }
        FunSdk.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (!isInit()) {
            return;
        }
        FunSdk.onConfigurationChanged(newConfig);
    }



    public void onDestroy() {
        if (!isInit()) {
            return;
        }
        FunSdk.onDestroyed();
    }

    /**
     * onKeyDown(Activity.onKeyDown)
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is checked, and regardless of init. It returns whether the SDK view
        // manager consumed the press, and false for every other key, so the Activity handles those
        // keys itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return FunViewManager.isConsumeBackPressed(Api36Impl.BackApi.Old);
        }
        return false;
    }

    public Context getContext() {
        return mContext;
    }
}
