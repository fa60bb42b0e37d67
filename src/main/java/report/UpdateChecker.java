package report;

import android.content.Context;
import android.text.TextUtils;

import com.eldanex.gamesdk.entity.WLPluginUpdate;
import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

/**
 * Whether an update request can go ahead: it names one of the two plugins, and a whole update
 * names the package to install.
 */
public final class UpdateChecker {
    private static final String TAG = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("updatePlugin");

    public static boolean canUpdate(Context context, WLUpdateBase base) {
        if (base == null) {
            WLLog.w(TAG, "update request is null");
            return false;
        }
        String name = base.getPluginName();
        if (!"wl_game".equals(name) && !"wl_catchcrash".equals(name)) {
            WLLog.w(TAG, "unknown plugin:" + name);
            return false;
        }
        if (base instanceof WLPluginUpdate && TextUtils.isEmpty(((WLPluginUpdate) base).getPluginPath())) {
            WLLog.w(TAG, "[" + name + "] pluginPath is empty");
            return false;
        }
        return true;
    }
}
