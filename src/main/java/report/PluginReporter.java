/*
 * Turns plugin install results, update results and update-step records into log lines under one
 * plugin log tag. Each overload serialises its object to JSON with WLCGGsonUtils and puts the code
 * or flags it was given in front.
 */
package report;

import android.content.Context;

import com.eldanex.gamesdk.entity.PluginUpdateAction;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.eldanex.gamesdk.entity.WLPluginUpdateResult;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

/**
 * Reports plugin install and update events. There is no report endpoint here: each report goes to
 * the log.
 */
public final class PluginReporter {
    private static final String TAG = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("report");

    public static void report(Context context, int code, WLPluginInstallResult result, boolean immediately) {
        // Builds one line as install code=<code> immediately=<flag>, followed by the result's
        // JSON. The flag only appears in the text; it does not delay or hasten the log call.
        WLLog.i(TAG, "install code=" + code + " immediately=" + immediately + " "
                + WLCGGsonUtils.toJSONString(result));
    }

    public static void report(Context context, int code, WLPluginUpdateResult result) {
        WLLog.i(TAG, "update code=" + code + " " + WLCGGsonUtils.toJSONString(result));
    }

    public static void report(Context context, PluginUpdateAction action, boolean isGamePlugin, boolean immediately) {
        WLLog.i(TAG, "updateAction game=" + isGamePlugin + " immediately=" + immediately + " "
                + WLCGGsonUtils.toJSONString(action));
    }
}
