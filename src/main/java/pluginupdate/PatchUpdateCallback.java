package pluginupdate;

import com.eldanex.gamesdk.entity.WLApplyPatchInfo;
import com.eldanex.gamesdk.entity.WLPluginUpdateResult;

/**
 * Told by the plugin updater how an update goes: the patch is prepared, then applied, then the
 * result.
 */
public interface PatchUpdateCallback {
    void onPatchPrepared(WLApplyPatchInfo info);

    void onPatchApplied(WLApplyPatchInfo info);

    void onUpdateResult(WLPluginUpdateResult result);
}
