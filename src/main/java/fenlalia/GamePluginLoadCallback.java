/*
 * Handles the outcome of loading the game plugin and stores it in GamePluginManager's fields. A
 * completed load must expose a WLCGGameHandle whose getWLCGGame() is non-null. The game then gets
 * a ToastCallbackImpl, and a code-110 result is built and reported. A NullPointerException or
 * failed check becomes a code-120 result with error -1019 or -1020. The steps match
 * CrashLoadCallback, except that no installing flag is cleared here and the success report passes
 * true as its final argument.
 */
package fenlalia;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.obrevo.storage.StorageProtol;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.WLCGGameHandle;
import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.R;
import com.eldanex.gamesdk.entity.PluginConfig;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.well_link.shadow.core.runtime.ShadowContext;

import java.util.Map;

import pluginloader.PluginLoadCallback;
import pluginloader.PluginLoader;
import pluginmeta.PluginPartInfo;
import pluginruntime.LoadedPlugin;
import report.PluginReporter;

/**
 * Load callback for GamePluginManager. It has no listener and reports through onInstallResult or
 * installFail on the manager.
 */
public final class GamePluginLoadCallback implements PluginLoadCallback {
  public final GamePluginManager plugin;

  public GamePluginLoadCallback(GamePluginManager plugin) {
    this.plugin = plugin;
  }

  @Override
  public void onLoadStart() {
  }

  @Override
  public void onLoadComplete(String pluginName, LoadedPlugin loadResult, WLCGTimeLogger logger) {
    // The loader's timing log becomes the success result's extraMsg; the completion-failure path
    // uses a stack-trace string instead.
    Map messages = logger.dumpLogToMap();
    String tag = GamePluginManager.TAG;
    WLLog.e(tag, "completeLoad[" + pluginName + "]");
    ShadowContext shadowContext = loadResult.application;
    String packageName = shadowContext.getPackageName();
    // Flag 128 is PackageManager.GET_META_DATA, so metaData is available for the log line.
    ApplicationInfo applicationInfo = loadResult.packageManager.getApplicationInfo(packageName, 128);
    PluginPartInfo pluginInfo = loadResult.partInfo;
    WLLog.d(tag, "completeLoad(" + pluginName + "," + applicationInfo.className + "{metaData=" + applicationInfo.metaData + "}," + pluginInfo + ")");

    try {
      // Stored before the type check, so pluginContext stays set even when the check throws.
      this.plugin.pluginContext = shadowContext;
      if (!(this.plugin.pluginContext instanceof WLCGGameHandle)) {
        throw new PluginInstallException("[" + this.plugin.config.pluginName + "]application not as WLCGGameHandle");
      }

      // pluginInfo keeps the handle and game the object it returns, and both stay set if a later
      // step throws.
      this.plugin.pluginInfo = (WLCGGameHandle) this.plugin.pluginContext;
      this.plugin.game = this.plugin.pluginInfo.getWLCGGame();
      if (this.plugin.game == null) {
        throw new PluginInstallException("[" + this.plugin.config.pluginName + "]application getWLCGGame() is null");
      }

      // The toast callback is attached before the result is built, so an exception from it takes
      // the catch branch instead of reporting success.
      this.plugin.game.setToastCallback(new ToastCallbackImpl());
      WLLog.v(tag, "GamePluginVersion:");
      this.plugin.getPluginVersionName();
      WLLog.v(tag, "gamePluginVersionCode:" + (this.plugin.pluginInfo != null ? this.plugin.pluginInfo.getPluginVersionCode() : -1));
      messages.put("msg", WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_install_success, this.plugin.config.pluginName));
      messages.put("extraJson", this.plugin.config);
      this.plugin.installResult = new WLPluginInstallResult(this.plugin.config.pluginName);
      this.plugin.installResult.installResultCode = 110;
      this.plugin.installResult.currentVersion = this.plugin.config.verCode;
      this.plugin.installResult.extraMsg = messages;
      this.plugin.installResult.installCount = this.plugin.installCount;
      // The last argument is true here, while the non-base error report in onLoadError passes
      // false.
      PluginReporter.report(this.plugin.appContext, this.plugin.installResult.installResultCode, this.plugin.installResult, true);
      this.plugin.onInstallResult(this.plugin.installResult);
    } catch (NullPointerException | PluginInstallException exception) {
      Exception e = exception;
      WLLog.e(GamePluginManager.TAG, "installsuccess but has exception：", e);
      WLPluginInstallResult result = new WLPluginInstallResult(this.plugin.config.pluginName);
      result.installResultCode = 120;
      result.currentVersion = this.plugin.config.verCode;
      // NullPointerException maps to -1019, and a failed handle or game check maps to -1020.
      if (e instanceof NullPointerException) {
        result.errorCode = -1019;
      } else {
        result.errorCode = -1020;
      }

      // extraMsg is a stack-trace string here, while success and load-error results carry the log
      // map.
      result.extraMsg = "install fail: " + WLCGCommonUtils.getStackFromException(e);
      // Unlike CrashLoadCallback, no listener is passed and no installing flag is reset here.
      this.plugin.installFail(result);
    }

  }

  @Override
  public void onLoadError(String pluginName, Exception e, WLCGTimeLogger logger) {
    Map messages = logger.dumpLogToMap();
    String tag = GamePluginManager.TAG;
    WLLog.e(tag, "loadPlugin[" + pluginName + "],hasError", e);
    messages.put("errorMsg", WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_install_has_error, this.plugin.config.pluginName));
    messages.put("exception", WLCGCommonUtils.getStackFromException(e));
    messages.put("extraJson", this.plugin.config);
    // pluginType 1 marks the base plugin. A non-base failure reports 119 and reloads with
    // GamePluginManager.basePluginInfo. A base failure reports 120 and goes to installFail.
    boolean isBasePlugin = this.plugin.config.pluginType == 1;
    WLPluginInstallResult result = new WLPluginInstallResult(this.plugin.config.pluginName);
    result.installResultCode = isBasePlugin ? 120 : 119;
    result.currentVersion = this.plugin.config.verCode;
    result.errorCode = -1018;
    result.extraMsg = messages;
    if (!isBasePlugin) {
      Log.e(tag, "安装非基础版本插件出现问题，尝试安装基础版本插件");
      PluginReporter.report(this.plugin.appContext, result.installResultCode, result, false);
      StorageProtol cacheStorage = CloudGameService.getInstance().getStorage();
      PluginConfig defaultConfig = GamePluginManager.basePluginInfo;
      cacheStorage.remove(defaultConfig.pluginName);
      // The manager's config and loader are replaced, so later reads of config see the base
      // plugin, and this same callback handles the new load.
      this.plugin.config = defaultConfig;
      this.plugin.pluginLoader = new PluginLoader(this.plugin.appContext, this.plugin.config);
      this.plugin.pluginLoader.load(this);
    } else {
      this.plugin.installFail(result);
    }

  }
}
