/*
 * Receives the result of a game plugin update and collects patch details on the way.
 * onPatchPrepared and onPatchApplied copy fields into the shared WLApplyPatchInfo as the patch
 * proceeds. onUpdateResult then unregisters PluginService, clears the manager's updating and
 * running flags, and fills the result through completeResult. It then posts an
 * UpdateResultRunnable with that result to the main thread.
 */
package fenlalia;

import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.gamesdk.entity.WLApplyPatchInfo;
import com.eldanex.gamesdk.entity.WLPatchPluginUpdate;
import com.eldanex.gamesdk.entity.WLPluginUpdate;
import com.eldanex.gamesdk.entity.WLPluginUpdateResult;
import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

import pluginservice.PluginService;
import pluginupdate.PatchUpdateCallback;
import callback.PluginUpdateCallback;

/**
 * 插件更新结果处理
 */
public final class UpdateResultHandler implements PatchUpdateCallback {
  public final GamePluginManager gamePlugin;
  public final WLApplyPatchInfo patchInfo;
  public final long startTime;
  public final WLUpdateBase updateBase;
  public final PluginUpdateCallback updatePluginOptions;
  public final WLPluginUpdateListener resultCallback;

  public UpdateResultHandler(
      GamePluginManager plugin,
      WLApplyPatchInfo patchInfo,
      long startTime,
      WLUpdateBase updateBase,
      PluginUpdateCallback options,
      WLPluginUpdateListener resultCallback) {
    this.gamePlugin = plugin;
    this.patchInfo = patchInfo;
    this.startTime = startTime;
    this.updateBase = updateBase;
    this.updatePluginOptions = options;
    this.resultCallback = resultCallback;
  }

  @Override
  public void onUpdateResult(WLPluginUpdateResult result) {
    // The clean-up happens before the result is filled and posted, so both flags are already
    // cleared when the runnable is queued.
    WLCGProtocolService.unRegisterService(PluginService.class);
    gamePlugin.updating.set(false);
    gamePlugin.running.set(false);
    completeResult(result, startTime, updateBase, gamePlugin.config.baseVerCode, patchInfo);
    WLCGConfigUtils.runOnMainThread(new UpdateResultRunnable(this, result));
  }

  /**
   * Fills in what every plugin update result carries, for the game plugin and the crash plugin
   * alike: elapsed time, tenant, base version, and the plugin path or patch info.
   */
  static void completeResult(WLPluginUpdateResult result, long startTime, WLUpdateBase updateBase,
      int baseVerCode, WLApplyPatchInfo patchInfo) {
    // Example: a start at 1000 ms and completion at 4500 ms give an updateTime of 3500.
    result.updateTime = System.currentTimeMillis() - startTime;
    result.tenantKey = updateBase.getTenantKey();
    result.baseVersionCode = String.valueOf(baseVerCode);
    // A full plugin update records its path and a patch update records the collected patch info.
    // Any other update type gets neither.
    if (updateBase instanceof WLPluginUpdate) {
      result.pluginPath = ((WLPluginUpdate) updateBase).getPluginPath();
    } else if (updateBase instanceof WLPatchPluginUpdate) {
      result.applyPatchInfo = patchInfo;
      // Only patch updates rewrite codes: 210 becomes 260 and 220 becomes 270. Other codes, and
      // every code of a full plugin update, pass through unchanged.
      switch (result.updateResultCode) {
        case 210:
          result.updateResultCode = 260;
          break;

        case 220:
          result.updateResultCode = 270;
          break;

        default:
          break;
      }
    }
  }

  @Override
  public void onPatchApplied(WLApplyPatchInfo info) {
    // Copies only the apply-side fields into the same object that completeResult later attaches,
    // leaving what onPatchPrepared set.
    patchInfo.setApplyTime(info.getApplyTime());
    patchInfo.setNewPluginMD5(info.getNewPluginMD5());
    patchInfo.setMessage(info.getMessage());
  }

  @Override
  public void onPatchPrepared(WLApplyPatchInfo info) {
    // Copies the preparation fields. These do not overlap the ones onPatchApplied sets, so the two
    // calls can arrive in either order.
    patchInfo.setPatchPath(info.getPatchPath());
    patchInfo.setOldPluginMD5(info.getOldPluginMD5());
    patchInfo.setPatchMD5(info.getPatchMD5());
  }
}
