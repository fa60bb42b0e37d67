/*
 * Receives the outcome of loading the crash plugin for FenlaLiaImpl and writes it into that
 * instance's shared fields. On a completed load it checks that the plugin application is a
 * CrashCatchHandle and takes its crash-catch object. It then builds a success result with code
 * 110, reports it, runs the tasks queued while installing, and hands the result to the listener. A
 * NullPointerException or PluginInstallException on that path becomes a code-120 result passed to
 * onInstallFailed, and the installing flag is cleared in the finally block. On a load error, a
 * non-base config is swapped for the default base config and loaded again with this same callback,
 * while a base failure goes to onInstallFailed.
 */
package fenlalia;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.obrevo.storage.StorageProtol;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.crashsdk.CrashCatchHandle;
import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.R;
import com.eldanex.gamesdk.entity.PluginConfig;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;
import com.well_link.shadow.core.runtime.ShadowContext;

import java.util.Map;

import pluginloader.PluginLoadCallback;
import pluginloader.PluginLoader;
import pluginmeta.PluginPartInfo;
import pluginruntime.LoadedPlugin;
import report.PluginReporter;

public final class CrashLoadCallback implements PluginLoadCallback {
    /**
     * Null is allowed: the success path skips notification when it is null, and the failure paths
     * pass it unchanged to onInstallFailed.
     */
    public final WLPluginInstallListener listener;
    public final FenlaLiaImpl plugin;

    public CrashLoadCallback(FenlaLiaImpl plugin, WLPluginInstallListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadComplete(String pluginName, LoadedPlugin loadResult, WLCGTimeLogger logger) {
        // The loader's timing log becomes the map sent as extraMsg in the success or load-error
        // result, so entries added below travel with the report.
        Map messages = logger.dumpLogToMap();
        String tag = FenlaLiaImpl.logTag;
        WLLog.e(tag, "completeLoad[" + pluginName + "]");

        ShadowContext shadowContext = loadResult.application;
        String packageName = shadowContext.getPackageName();
        // Flag 128 is PackageManager.GET_META_DATA, so metaData is filled in for the log line
        // below.
        ApplicationInfo applicationInfo = loadResult.packageManager.getApplicationInfo(packageName, 128);
        PluginPartInfo pluginInfo = loadResult.partInfo;
        WLLog.d(tag, "completeLoad(" + pluginName + "," + applicationInfo.className + "{metaData=" + applicationInfo.metaData + "}," + pluginInfo + ")");

        try {
            // The context is stored before the type check, so it stays set on the instance even
            // when the check throws.
            plugin.pluginContext = shadowContext;
            if (!(plugin.pluginContext instanceof CrashCatchHandle)) {
                throw new PluginInstallException("[" + plugin.pluginConfig.pluginName + "]application not as CrashCatchHandle");
            } else {
                plugin.crashCatchHandle = (CrashCatchHandle) plugin.pluginContext;
                // gameLife is what the four lifecycle methods of FenlaLiaImpl forward to. A null
                // here becomes a PluginInstallException and so a failure result with error code
                // -1020.
                plugin.gameLife = plugin.crashCatchHandle.getCrashCatch();
                if (plugin.gameLife == null) {
                    throw new PluginInstallException("[" + plugin.pluginConfig.pluginName + "]application getCrashCatch() is null");
                } else {
                    WLLog.d(tag, "mFenlaLiaImpl->" + plugin.gameLife);

                    messages.put("msg", WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_install_success, plugin.pluginConfig.pluginName));
                    messages.put("extraJson", plugin.pluginConfig);
                    plugin.installResult = new WLPluginInstallResult(plugin.pluginConfig.pluginName);
                    // 110 marks success, and once installResult is non-null,
                    // FenlaLiaImpl.initPlugin returns early on every later call.
                    plugin.installResult.installResultCode = 110;
                    plugin.installResult.currentVersion = plugin.pluginConfig.verCode;
                    (plugin.installResult).extraMsg = messages;
                    // initPlugin incremented installCount before this load, so the value tells how
                    // many attempts this success took, e.g. 2 after one retry.
                    plugin.installResult.installCount = plugin.installCount;
                    String pluginVersion = plugin.crashCatchHandle.getPluginVersion();
                    int pluginVersionCode = plugin.crashCatchHandle.getPluginVersionCode();
                    String versionName = plugin.crashCatchHandle.getPluginName();
                    String wlpaas_version = plugin.gameLife.getWLCrashVersion();
                    WLLog.d(tag, "------FenlaLiaVersion------>pluginBaseVersionCode=" + plugin.pluginConfig.baseVerCode + ",pluginVersionName=" + pluginVersion + ",versionName=" + versionName + ",versionCode=" + pluginVersionCode + ",wlCrashVersion=" + wlpaas_version);
                    // The final report argument is false here, while GamePluginLoadCallback passes
                    // true for its success report.
                    PluginReporter.report(plugin.hostContext, (plugin.installResult).installResultCode, plugin.installResult, false);
                }
//                继续执行异步预加载请求任务
                plugin.runDelayedTasks();
                if (listener != null) {
                    // The listener receives the value of cloneOne() rather than the installResult
                    // field itself.
                    listener.installPluginResult(plugin.installResult.cloneOne());
                }
            }
        } catch (NullPointerException | PluginInstallException exception) {
            Exception e = exception;
            WLLog.e(FenlaLiaImpl.logTag, "installsuccess but has exception：", e);
            WLPluginInstallResult result = new WLPluginInstallResult(plugin.pluginConfig.pluginName);
            result.installResultCode = 120;
            result.currentVersion = plugin.pluginConfig.verCode;
            // A NullPointerException from any call above maps to -1019 and a failed check to
            // -1020, and both carry result code 120 with the stack trace as extraMsg.
            if (e instanceof NullPointerException) {
                result.errorCode = -1019;
            } else {
                result.errorCode = -1020;
            }

            result.extraMsg = "install fail: " + WLCGCommonUtils.getStackFromException(e);
            // onInstallFailed clears installing and either schedules a retry or reports the final
            // failure, depending on installCount.
            plugin.onInstallFailed(result, listener);
        } finally {
            // Runs on success and failure alike. On failure, onInstallFailed has already cleared
            // the flag, so this repeats it.
            plugin.installing.set(false);
        }

    }

    @Override
    public void onLoadError(String pluginName, Exception e, WLCGTimeLogger logger) {
        Map messages = logger.dumpLogToMap();
        String tag = FenlaLiaImpl.logTag;
        WLLog.e(tag, "loadPlugin[" + pluginName + "] hasError", e);
        messages.put("errorMsg", WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_install_has_error, plugin.pluginConfig.pluginName));
        messages.put("exception", WLCGCommonUtils.getStackFromException(e));
        messages.put("extraJson", plugin.pluginConfig);
        boolean isFenlaLia = plugin.pluginConfig.pluginType == 1;
        WLPluginInstallResult result = new WLPluginInstallResult(plugin.pluginConfig.pluginName);
        // A non-base failure reports 119 and skips onInstallFailed, so it does not enter the retry
        // count. A base failure uses 120, like the completion errors.
        result.installResultCode = isFenlaLia ? 120 : 119;
        result.currentVersion = plugin.pluginConfig.verCode;
        result.errorCode = -1018;
        result.extraMsg = messages;
        if (!isFenlaLia) {
            Log.e(tag, "安装非基础版本插件出现问题，尝试安装基础版本插件");
            PluginReporter.report(plugin.hostContext, result.installResultCode, result, false);
            StorageProtol cacheStorage = CloudGameService.getInstance().getStorage();
            PluginConfig defaultConfig = FenlaLiaImpl.defaultConfig;
            cacheStorage.remove(defaultConfig.pluginName);
            // Replacing pluginConfig and pluginLoader on the shared instance makes later name and
            // version getters report the base plugin. defaultConfig has pluginType 1, so a second
            // error with it takes the else branch, and the fallback reload happens at most once in
            // a chain.
            plugin.pluginConfig = defaultConfig;
            plugin.pluginLoader = new PluginLoader(plugin.hostContext, plugin.pluginConfig);
            plugin.pluginLoader.load(this);
        } else {
            plugin.onInstallFailed(result, listener);
        }

    }
}
