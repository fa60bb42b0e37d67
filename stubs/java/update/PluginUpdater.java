// Stand-in for the plugin update framework's game-plugin updater (update), which cannot be had:
// there is no update server, so every update ends with "no update".
package update;

import android.content.Context;

import com.eldanex.bridge.WLCGGameHandle;
import com.eldanex.gamesdk.entity.WLPluginUpdateResult;
import com.eldanex.gamesdk.entity.WLUpdateBase;

import pluginupdate.PatchUpdateCallback;

public class PluginUpdater {
    /**
     * Result code of an update that found nothing newer to install.
     */
    public static final int NO_UPDATE = 200;

    public static void update(Context context, WLCGGameHandle handle, WLUpdateBase base, PatchUpdateCallback callback) {
        callback.onUpdateResult(noUpdate(base, handle == null ? -1 : handle.getPluginVersionCode()));
    }

    public static WLPluginUpdateResult noUpdate(WLUpdateBase base, int currentVersionCode) {
        WLPluginUpdateResult result = new WLPluginUpdateResult();
        result.pluginName = base.getPluginName();
        result.updateResultCode = NO_UPDATE;
        result.extraMsg = "no update, current version " + currentVersionCode;
        return result;
    }
}
