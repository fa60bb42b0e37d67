/*
 * A static facade that forwards SDK setup, module calls, key events and Android lifecycle
 * callbacks to the FPXInternal singleton. Both init overloads end in FPXInternal.init, and call
 * plus its typed variants pass module name, function name and params to FPXInternal.call, then
 * coerce the returned Object to int, boolean or String. The nested lifecycle class is driven by
 * the host Application (attachBaseContext, then onApplicationCreate) and by Activity callbacks.
 * attachBaseContext prepares MultiDex, the app context, logging and the activity stack manager
 * before FPXInternal sees anything else.
 */
package com.obterex.sdk.fpx.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.multidex.MultiDex;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.DLog;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.Api36Impl;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.fpx.core.base.ActivityStackManager;
import com.obterex.sdk.fpx.core.base.OnFPXListener;
import com.obterex.sdk.fpx.core.bitest.BITestManager;
import com.obterex.sdk.fpx.core.utils.AppUtils;
import com.obterex.sdk.fpx.framework.core.Version;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

/**
 * the core module mainly used to init Fun mixsdk and route call to other modules
 */
@SuppressWarnings("unused")
public final class FPX {
    static {
        // Runs once when the FPX class is first loaded, so the version is printed before any init,
        // call or lifecycle method that goes through this facade.
        Version.print();
    }

    /**
     * core module日志中使用的模块名
     */
    public static final String CORE_MODULE_TAG = "fpxCore";

    /**
     * 所有渠道，必须先调用此方法，初始化mixsdk
     *
     * @param params   初始化参数
     * @param callback 回调接口,可为null,回调接口会在调用call方法后回调相应的结果,
     *                 因此在收到init的回调后,可在该方法中判定init是否初始化成功,若成功,
     *                 则后续渠道调用call方法才有效,否则无效
     */
    public static void init(Map<String, Object> params, OnFPXListener callback) {
        FunLog.d("FPX.init > params:{0}", params);
        // The Map overload only converts to a JSONObject and delegates, so both overloads share
        // one init path.
        init(new JSONObject(params), callback);
    }

    /**
     * 所有渠道，必须先调用此方法，初始化mixsdk
     *
     * @param params   初始化参数,可为null
     * @param callback 回调接口,可为null,回调接口会在调用call方法后回调相应的结果,
     *                 因此在收到init的回调后,可在该方法中判定init是否初始化成功,若成功,
     *                 则后续渠道调用call方法才有效,否则无效
     */
    public static void init(JSONObject params, OnFPXListener callback) {
        FunLog.d("FPX.init > json:{0}", params);
        FPXInternal.getInstance().init(params, callback);
    }

    /**
     * 调用指定module的方法
     *
     * @param module module fullname
     * @param func   module func name
     * @param params 调用module func准备的参数,可为null
     */
    public static void call(String module, String func, Map<String, ?> params) {
        DLog.logger().module(CORE_MODULE_TAG).clazz(FPX.class).func("call", 3).addArg("module", module)
                .addArg("func", func).addArg("params", params).logDebug();
        // The Object returned by FPXInternal.call is discarded here; use callInt, callBool or
        // callString when the result is needed.
        FPXInternal.getInstance().call(module, func, params);
    }

    /**
     * 调用指定module的方法,并接收一个int类型返回值
     *
     * @param module module fullname
     * @param func   module func name
     * @param params 调用module func准备的参数,可为null
     * @return int类型的返回值,若调用出错或接口返回无法解析为int的返回值,则默认返回0
     */
    public static int callInt(String module, String func, Map<String, ?> params) {
        FunLog.v("FPX.callInt > wrapper:{0}, func:{1}, p:{2}", module, func, params);
        Object result = FPXInternal.getInstance().call(module, func, params);
        FunLog.v("FPX.callInt > result:{0}", result);
        if (result == null) return 0;
        // Only an exact Integer is returned directly; a Long 5 is not an Integer, so it falls
        // through to parsing its text "5" and yields 5.
        if (result instanceof Integer) return ((Integer) result);
        try {
            // Text that is not a plain integer, such as "abc" or a Double's "1.5", throws
            // NumberFormatException, which is caught below and turns into 0.
            return Integer.parseInt(result.toString());
        } catch (Exception e) {
            FunLog.e("[FPX|callInt] callInt: ", e);
            return 0;
        }
    }

    /**
     * 调用指定module的方法,并接收一个boolean类型返回值
     *
     * @param module module fullname
     * @param func   module func name
     * @param params 调用module func准备的参数,可为null
     * @return boolean类型的返回值,若调用出错或接口返回非boolean类型返回值,则默认返回false,特殊情况不能返回false
     */
    public static boolean callBool(String module, String func, Map<String, ?> params) {
        FunLog.v("FPX.callBool > wrapper:{0}, func:{1}, p:{2}", module, func, params);
        Object result = FPXInternal.getInstance().call(module, func, params);
        FunLog.v("FPX.callBool > result:{0}", result);
        if (result == null) {
            return false;
        }
        if (result instanceof Boolean) return (Boolean) result;
        try {
            // parseBoolean returns true only for "true" in any letter case, so "TRUE" gives true
            // while "yes", "1" or an Integer 1 give false.
            return Boolean.parseBoolean(result.toString());
        } catch (Exception e) {
            FunLog.e("[FPX|callBool] callBool: ", e);
            return false;
        }
    }

    /**
     * 调用指定module的方法,并接收一个String类型的返回值
     *
     * @param module module fullname
     * @param func   module func name
     * @param params 调用module func准备的参数,可为null
     * @return String类型的返回值,若调用出错或接口返回非String类型返回值,则默认返回"",特殊情况不能返回""
     */
    public static String callString(String module, String func, Map<String, ?> params) {
        FunLog.v("FPX.callString > wrapper:{0}, func:{1}, p:{2}", module, func, params);
        Object result = FPXInternal.getInstance().call(module, func, params);
        FunLog.v("FPX.callString > result:{0}", result);
        if (result == null) return "";
        if (result instanceof String) return (String) result;
        try {
            // Non-String results are converted with toString, so an Integer 7 comes back as "7".
            return result.toString();
        } catch (Exception e) {
            FunLog.e("[FPX|callString] failed: ", e);
            return "";
        }
    }

    /**
     * 在activity的onKeyDown方法中调用
     *
     * @param keyCode the keyCode
     * @param event   key event
     * @return 通知FunView是否消耗此按键事件
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is considered; when FunViewManager reports the press as consumed, the
        // activity should skip its own back handling, and every other key returns false.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            FunLog.w(">>>>> FPX::onKeyDown: KEYCODE_BACK <<<<<");
            return FunViewManager.isConsumeBackPressed(Api36Impl.BackApi.Old);
        } else {
            return false;
        }
    }

    /**
     * Splash is loaded by reflection, so core runs without that class on the classpath. It is
     * built with its no-arg constructor and then given the activity through onCreated(Activity). A
     * missing class or method, or an exception thrown inside onCreated, is logged as a warning and
     * swallowed.
     */
    public static void callGoogleSplash(Activity activity) {
        try {
            Class<?> splashClazz = Class.forName("com.obterex.sdk.fpx.Splash");
            Object object = splashClazz.getConstructor().newInstance();
            Method onCreate = splashClazz.getMethod("onCreated", Activity.class);
            onCreate.invoke(object, activity);
        } catch (Exception e) {
            FunLog.w("[FPX|callGoogleSplash] failed: " + e);
        }
    }

    /**
     * Application与Activity生命周期的转发入口
     */
    public static final class lifecycle {
        /**
         * Private constructor: lifecycle only holds static forwarding methods and is never
         * instantiated.
         */
        private lifecycle() {
        }

        /**
         * 需要在{@link Application#attachBaseContext(Context)}方法中調用
         *
         * @param self 该方法所属的Application
         */
        public static void attachBaseContext(Context base, Application self) {
            // MultiDex is installed first, so classes kept in secondary dex files can be loaded by
            // the SDK calls that follow.
            MultiDex.install(self);
            // The app context and logging are set before FPXInternal.attachBaseContext, so its
            // context lookups and log output work. Logging is switched on here in every build
            // type.
            FunSdk.setAppContext(base);
            FunSdk.setLogEnable(true);
            FunLog.d("FPX.attachBaseContext");
            FPXInternal.getInstance().attachBaseContext(self, base);
            // The stack manager is registered with the Application during attach, ahead of any
            // activity being created.
            ActivityStackManager.getInstance().register(self);
        }

        /**
         * 需要在Application的{@link Application#onCreate()}方法中調用
         *
         * @param self 该方法所属的Application
         */
        public static void onApplicationCreate(Application self) {
            // Application.onCreate also runs in secondary processes. This early return limits BI
            // test and FPXInternal app setup to the main process, whereas attachBaseContext above
            // has no such guard and runs in every process.
            if (!AppUtils.isMainProcess(self)) {
                FunLog.d("call onCreate is not main process");
                return;
            }

            //直接在主线程中初始化Bi Test
            BITestManager.getInstance().init(self);

            FunLog.d("FPX.onApplicationCreate");
            // FPXInternal receives the application context rather than the Application instance
            // itself.
            FPXInternal.getInstance().appOnCreate(self.getApplicationContext());
        }

        /**
         * Activity onCreated方法调用
         *
         * @param activity the activity
         * @param bundle   saved instance
         */
        public static void onCreated(Activity activity, Bundle bundle) {
            // Unlike the other lifecycle forwards, this one writes no log and is the only one that
            // passes the Activity along.
            FPXInternal.getInstance().onCreate(activity, bundle);
        }

        /**
         * Activity onStarted方法调用
         */
        public static void onStart() {
            FunLog.d("FPX.lifecycle.onStart");
            FPXInternal.getInstance().onStart();
        }

        /**
         * Activity onResumed方法调用
         */
        public static void onResume() {
            FunLog.d("FPX.lifecycle.onResume");
            FPXInternal.getInstance().onResume();
        }

        /**
         * Activity onPaused方法调用
         */
        public static void onPause() {
            FunLog.d("FPX.lifecycle.onPause");
            FPXInternal.getInstance().onPause();
        }

        /**
         * Activity onStopped方法调用
         */
        public static void onStop() {
            FunLog.d("FPX.lifecycle.onStop");
            FPXInternal.getInstance().onStop();
        }

        /**
         * Activity onRestarted方法调用
         */
        public static void onRestart() {
            FunLog.d("FPX.lifecycle.onRestart");
            FPXInternal.getInstance().onRestart();
        }

        /**
         * Activity onNewIntent方法调用
         */
        public static void onNewIntent(Intent intent) {
            FunLog.d("FPX.lifecycle.onNewIntent");
            FPXInternal.getInstance().onNewIntent(intent);
        }

        /**
         * Activity onActivityResult方法调用
         */
        public static void onActivityResult(int reqCode, int result, Intent intent) {
            FunLog.d("FPX.lifecycle.onActivityResult > reqCode:{0},"
                    + " result:{1}, data:{2}", reqCode, result, intent);
            // Request code, result code and data are forwarded unchanged, so any module that
            // started an activity for result can match its own request code.
            FPXInternal.getInstance().onActivityResult(reqCode, result, intent);
        }


        /**
         * Activity onRequestPermissionsResult方法调用
         */
        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            FunLog.d("FPX.lifecycle.onRequestPermissionsResult > reqCode:{0}, permissions:{1}, grantResults:{2}",
                    requestCode, permissions, grantResults);
            FPXInternal.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        /**
         * Activity onConfigurationChanged方法调用
         */
        public static void onConfigurationChanged(Configuration config) {
            FunLog.d("FPX.lifecycle.onConfigurationChanged: {0}", config);
            FPXInternal.getInstance().onConfigurationChanged(config);
        }

        /**
         * Activity onDestroyed方法调用
         */
        public static void onDestroy() {
            FunLog.d("FPX.lifecycle.onDestroy");
            FPXInternal.getInstance().onDestroy();
        }

        /**
         * Activity onKeyDown方法调用
         */
        public static boolean onKeyDown(int keyCode, KeyEvent event) {
            FunLog.d("FPX.lifecycle.onKeyDown");
            // Unlike FPX.onKeyDown, this routes every key to FPXInternal instead of checking only
            // the back key against FunViewManager.
            return FPXInternal.getInstance().onKeyDown(keyCode, event);
        }
    }
}
