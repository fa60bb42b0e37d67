/*
 * Collects the patch steps and final outcome of a crash plugin update. onPatchPrepared and
 * onPatchApplied copy fields into the shared patchInfo before onUpdateResult runs. onUpdateResult
 * then passes the result, start time, update base, base version code and patchInfo to
 * UpdateResultHandler.completeResult, and posts delivery to the main thread.
 */
package fenlalia;

import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.gamesdk.entity.WLApplyPatchInfo;
import com.eldanex.gamesdk.entity.WLPluginUpdateResult;
import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

import callback.PluginUpdateCallback;
import pluginupdate.PatchUpdateCallback;
import report.PluginReporter;

/**
 * Outcome of a FenlaLiaImpl (crash plugin) update, as UpdateResultHandler is for the game plugin:
 * the patch steps fill in patchInfo, and the finished result is reported and handed to
 * resultCallback on the main thread.
 */
public final class CrashUpdateResultHandler implements PatchUpdateCallback {
  public final FenlaLiaImpl plugin;
  public final WLApplyPatchInfo patchInfo;
  public final long startTime;
  public final WLUpdateBase updateBase;
  public final PluginUpdateCallback updatePluginOptions;
  public final WLPluginUpdateListener resultCallback;

  public CrashUpdateResultHandler(
      FenlaLiaImpl plugin,
      WLApplyPatchInfo patchInfo,
      long startTime,
      WLUpdateBase updateBase,
      PluginUpdateCallback options,
      WLPluginUpdateListener resultCallback) {
    this.plugin = plugin;
    this.patchInfo = patchInfo;
    this.startTime = startTime;
    this.updateBase = updateBase;
    this.updatePluginOptions = options;
    this.resultCallback = resultCallback;
  }

  @Override
  public void onUpdateResult(final WLPluginUpdateResult result) {
    // Cleared first, so a new update can start while delivery is still pending.
    plugin.updating.set(false);
    // Runs on the calling thread before the post, so the result is filled in before cloneOne is
    // taken.
    UpdateResultHandler.completeResult(result, startTime, updateBase, plugin.pluginConfig.baseVerCode, patchInfo);
    WLCGConfigUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // The cloneOne result, not the original, is what gets logged, reported and delivered.
        WLPluginUpdateResult updateResult = result.cloneOne();
        WLLog.v(FenlaLiaImpl.logTag, "updatePluginReal:" + WLCGGsonUtils.toJSONString(updateResult));
        PluginReporter.report(plugin.hostContext, updateResult.updateResultCode, updateResult);
        // The report is sent even when no callback was given.
        if (resultCallback != null) {
          resultCallback.onUpdateResult(updateResult);
        }
      }
    });
  }

  @Override
  public void onPatchApplied(WLApplyPatchInfo info) {
    // Only fields of the applied step are copied here; onPatchPrepared fills in path and MD5s, so
    // the two calls write separate parts of patchInfo.
    patchInfo.setApplyTime(info.getApplyTime());
    patchInfo.setNewPluginMD5(info.getNewPluginMD5());
    patchInfo.setMessage(info.getMessage());
  }

  @Override
  public void onPatchPrepared(WLApplyPatchInfo info) {
    patchInfo.setPatchPath(info.getPatchPath());
    patchInfo.setOldPluginMD5(info.getOldPluginMD5());
    patchInfo.setPatchMD5(info.getPatchMD5());
  }
}
