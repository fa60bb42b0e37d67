/*
 * Serves as the app's Application object: it wraps the base context in a Simplified Chinese
 * locale, tracks live activities, seeds default settings in SharedPreferences and exposes the
 * single instance through static accessors. A runtime configuration must be installed on the main
 * thread before initializeCloudGameSdk, which reads the configuration's cloud provider to start
 * WLCGConfig. Repeated calls to either of these two methods are ignored. The static minBitRate and
 * maxBitRate are shared process-wide and are rewritten by syncPrefBitRate from the stored bitrate
 * level before it pushes the range to WLCGConfig.
 */
package com.game.yimo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.work.Configuration;

import com.obterex.sdk.fpx.core.FPXApplication;
import com.game.yimo.cloudgame.auth.CloudGameSessionManager;
import com.game.yimo.config.RuntimeConfiguration;
import com.game.yimo.fpx.FPXRuntime;
import com.game.yimo.game.enums.BitrateActiveEnum;
import com.game.yimo.game.enums.FpsActiveEnum;
import com.game.yimo.game.enums.NetWorkState;
import com.game.yimo.module.SharedPreferencesUtil;
import com.game.yimo.utils.AppLocale;
import com.game.yimo.utils.ObreVoBindingAdapter;
import com.eldanex.gamesdk.WLCGConfig;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;

import java.util.LinkedList;

public class MyApplication extends FPXApplication implements Configuration.Provider {

    /**
     * Default bitrate range, which is also the range kept when the stored level matches none of
     * the known levels.
     */
    public static final int DefMinBitRate = 6000;
    public static final int DefMaxBitRate = 12000;

    public static String cmdLine = "";
    public static String version = "v1.0";
    public static String node = "1001010";
    public static String userScore = "10";
    public static String userLevel = "1";
    public static String fps = "60";
    public static int minBitRate = DefMinBitRate;
    public static int maxBitRate = DefMaxBitRate;
    /**
     * Assigned at the start of onCreate and null until then, which the static accessors below
     * check for.
     */
    public static MyApplication Instance;

    /**
     * Holds live activities in creation order, maintained by the lifecycle callbacks registered in
     * onCreate. LinkedList is unsynchronized, so this list should be touched only from the main
     * thread where those callbacks run.
     */
    public static LinkedList<Activity> mActivitys = new LinkedList<>();
    public static FPXRuntime MyFPX = null;

    /**
     * Chooses in syncPrefBitRate between adaptive ranges (false) and fixed single-value rates
     * (true).
     */
    public static boolean s_UseLockBitRate = false;

    private CloudGameSessionManager mCloudGameSessionManager;
    private RuntimeConfiguration mRuntimeConfiguration;
    /**
     * Guard that makes initializeCloudGameSdk take effect only once per process.
     */
    private boolean mCloudGameSdkInitialized;

    @Override
    protected void attachBaseContext(Context base) {
        // Every resource lookup through this application context uses the locale returned by
        // AppLocale.
        super.attachBaseContext(AppLocale.useSimplifiedChinese(base));
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate() so that code run from the superclass's onCreate can
        // already reach the instance through the static accessors.
        Instance = this;
        super.onCreate();

        mActivitys.clear();
        ObreVoBindingAdapter.Init((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivitys.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removal on destroy keeps the list limited to activities that are not yet
                // destroyed.
                mActivitys.remove(activity);
            }
        });

        setSettingDefaultValue();
    }

    /**
     * Installs the configuration once: the first call builds the session manager from the backend
     * API base URL and stores the configuration. Later calls return without effect, even with a
     * different configuration. Calling from any thread other than the main thread throws
     * IllegalStateException.
     */
    public synchronized void installRuntimeConfiguration(RuntimeConfiguration configuration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Runtime configuration must be installed on main thread");
        }
        if (mRuntimeConfiguration != null) {
            return;
        }
        // The manager is created before the configuration field is set, so if create throws,
        // mRuntimeConfiguration stays null and a later call can retry.
        mCloudGameSessionManager = CloudGameSessionManager.create(
                configuration.getBackendApiBaseUrl());
        mRuntimeConfiguration = configuration;
        Log.i(
                "RuntimeConfig",
                "installed profile=" + configuration.getProfileName()
                        + ", source=" + configuration.getSource()
        );
    }

    /**
     * Starts the cloud game SDK once, using the installed provider's host URL, tenant key and
     * startup parameters. It throws IllegalStateException if no configuration is installed or if
     * called off the main thread.
     */
    public synchronized void initializeCloudGameSdk() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cloud game SDK must be initialized on main thread");
        }
        if (mCloudGameSdkInitialized) {
            return;
        }
        RuntimeConfiguration configuration = mRuntimeConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Runtime configuration is not installed");
        }
        RuntimeConfiguration.CloudProvider provider = configuration.getCloudProvider();
        WLCGConfig.init(
                provider.getHostUrl(),
                this,
                provider.getTenantKey(),
                provider.getStartupParameters(),
                new WLPluginInstallListener() {
                    @Override
                    public void installPluginResult(WLPluginInstallResult result) {
                    }
                }
        );
        // The initialized flag is set only after both SDK calls return, so an exception from
        // either leaves a later retry possible.
        WLCGConfig.openAutoReconnectServer(true);
        mCloudGameSdkInitialized = true;
        Log.i("RuntimeConfig", "cloud game SDK initialized after FPX login");
    }

    public static boolean hasRuntimeConfiguration() {
        return Instance != null && Instance.mRuntimeConfiguration != null;
    }

    /**
     * Unlike hasRuntimeConfiguration, this throws rather than returning false when either the
     * instance or its configuration is missing.
     */
    public static RuntimeConfiguration requireRuntimeConfiguration() {
        RuntimeConfiguration configuration =
                Instance == null ? null : Instance.mRuntimeConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Runtime configuration is not installed");
        }
        return configuration;
    }

    /**
     * Returns null before onCreate has run or before installRuntimeConfiguration has been called.
     */
    public static CloudGameSessionManager getCloudGameSessionManager() {
        return Instance == null ? null : Instance.mCloudGameSessionManager;
    }

    /**
     * Writes a default only for keys not yet stored, so user choices survive restarts. SETTING_FPS
     * is the exception: it is reset to the FPS_60 value on every launch.
     */
    private void setSettingDefaultValue() {
        Log.e("setSettingDefaultValue", "通用设置默认值");
        // 设置的比特率值
        if (!SharedPreferencesUtil.contains(this, "SETTING_BITRATE")) {
            SharedPreferencesUtil.putInt(this, "SETTING_BITRATE", BitrateActiveEnum.BLU_RAY.getValue());
        }
        // 设置的FPS值
        SharedPreferencesUtil.putInt(this, "SETTING_FPS", FpsActiveEnum.FPS_60.getValue());
        // 网络状态
        if (!SharedPreferencesUtil.contains(this, "SETTING_NETWORK_STATE")) {
            SharedPreferencesUtil.putInt(this, "SETTING_NETWORK_STATE", NetWorkState.DEFAULT.getValue());
        }

        // 是否是默认优选节点
        if (!SharedPreferencesUtil.contains(this, "SETTING_OPTIMAL_NODE")) {
            SharedPreferencesUtil.putBoolean(this, "SETTING_OPTIMAL_NODE", true);
        }
    }

    /***
     * 沉浸式状态栏
     * @param window
     */
    public static void switchFullScreen(Window window) {
        // A null window is ignored.
        if (null == window) {
            return;
        }
        final View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Reapplies the immersive flags whenever the system clears the fullscreen bit, so the
        // window returns to immersive mode after the bars are shown.
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // 完全沉浸式代码
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            );
                        }
                    }
                });
    }

    /***
     * 沉浸式状态栏
     * @param context
     */
    public static void switchFullScreen(Context context) {
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        switchFullScreen(((Activity) context).getWindow());
    }

    /***
     * 沉浸式状态栏
     * @param activity
     */
    public static void switchFullScreen(Activity activity) {
        switchFullScreen(activity.getWindow());
    }


    public static void switchFullScreen(DialogFragment fragment) {
        Dialog dialog = fragment.getDialog();
        // A fragment whose dialog, or that dialog's window, does not exist yet is skipped.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        switchFullScreen(dialog.getWindow());
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Sets the package name as WorkManager's default process, so work runs in the main app
        // process.
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    /**
     * Maps the stored SETTING_BITRATE level to a range, stores it in the static minBitRate and
     * maxBitRate, passes it to WLCGConfig and returns the level. For example, level HD gives 3000
     * to 6000 when s_UseLockBitRate is false, and a fixed 4500 to 4500 when it is true.
     */
    public  int syncPrefBitRate () {

        Integer bitrateLvl = SharedPreferencesUtil.getInt(this, "SETTING_BITRATE");

        // Reset first so that a level matching none of the four branches falls back to 6000 to
        // 12000.
        minBitRate = DefMinBitRate;
        maxBitRate = DefMaxBitRate;

        if(!s_UseLockBitRate) {

            if (bitrateLvl.intValue() == BitrateActiveEnum.BLU_RAY.getValue()) { minBitRate = 6000; maxBitRate = 12000;}
            if (bitrateLvl.intValue() == BitrateActiveEnum.UHD.getValue()) { minBitRate = 4000; maxBitRate = 8000; }
            if (bitrateLvl.intValue() == BitrateActiveEnum.HD.getValue()) { minBitRate = 3000; maxBitRate = 6000; }
            if (bitrateLvl.intValue() == BitrateActiveEnum.SD.getValue()) { minBitRate = 1000; maxBitRate = 3000; }
        }
        else{

            // Locked mode pins min and max to one value lying within that level's adaptive bounds,
            // for example 9000 within 6000 to 12000.
            if (bitrateLvl.intValue() == BitrateActiveEnum.BLU_RAY.getValue()) { minBitRate = 9000; maxBitRate = 9000;}
            if (bitrateLvl.intValue() == BitrateActiveEnum.UHD.getValue()) { minBitRate = 6000; maxBitRate = 6000; }
            if (bitrateLvl.intValue() == BitrateActiveEnum.HD.getValue()) { minBitRate = 4500; maxBitRate = 4500; }
            if (bitrateLvl.intValue() == BitrateActiveEnum.SD.getValue()) { minBitRate = 2000; maxBitRate = 2000; }
        }

        // Runs after either branch, so the SDK receives the same range just written to the
        // statics.
        WLCGConfig.setBitrateRange(minBitRate, maxBitRate);
        Log.i("MyFPXSDK", String.format("setBitrateRange: bitLevel[%d], min[%d], max[%d]", bitrateLvl, minBitRate, maxBitRate));
        return bitrateLvl;
    }


}
