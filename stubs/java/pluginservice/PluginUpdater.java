// Stand-in for the plugin update framework's crash-plugin updater (pluginservice), which cannot be
// had: there is no update server, so every update ends with "no update" (as update.PluginUpdater).
package pluginservice;

import android.content.Context;

import com.eldanex.bridge.crashsdk.CrashCatchHandle;
import com.eldanex.gamesdk.entity.WLUpdateBase;

import pluginupdate.PatchUpdateCallback;

public class PluginUpdater {
    public static void startUpdate(Context context, CrashCatchHandle handle, WLUpdateBase base, PatchUpdateCallback callback) {
        callback.onUpdateResult(update.PluginUpdater.noUpdate(base, handle == null ? -1 : handle.getPluginVersionCode()));
    }
}
