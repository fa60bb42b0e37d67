// Stand-in for the plugin loader framework's PluginLoader (pluginloader), which cannot be had: no
// package is read or class-loaded. It hands back the stand-in game plugin ("wl_game") or crash
// plugin ("wl_catchcrash") by the config's plugin name, through the callback and on the calling
// thread, as a real load would report. Any other name fails to load, and so does a name a test
// marked with setLoadFailure.
package pluginloader;

import android.content.Context;
import android.os.Bundle;

import com.eldanex.gamesdk.entity.PluginConfig;
import com.obrevo.utils.WLCGTimeLogger;
import com.well_link.plugin.crash.StubCrashPluginApp;
import com.well_link.plugin.game.StubGamePluginApp;
import com.well_link.shadow.core.common.Logger;
import com.well_link.shadow.core.common.LoggerFactory;
import com.well_link.shadow.core.runtime.ShadowContext;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import pluginmeta.PluginPartInfo;
import pluginruntime.LoadedPlugin;
import pluginruntime.PluginPackageManager;

public class PluginLoader {
    private static final Set<String> FAILING_PLUGINS = Collections.synchronizedSet(new HashSet<String>());

    private final Context context;
    private final PluginConfig config;

    public PluginLoader(Context context, PluginConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Test hook: while set, loading the plugin of that name fails (as if its package were missing).
     */
    public static void setLoadFailure(String pluginName, boolean fail) {
        if (fail) {
            FAILING_PLUGINS.add(pluginName);
        } else {
            FAILING_PLUGINS.remove(pluginName);
        }
    }

    public void load(PluginLoadCallback callback) {
        String pluginName = config.pluginName;
        Logger logger = LoggerFactory.getLogger("PluginLoader");
        WLCGTimeLogger timeLogger = new WLCGTimeLogger("load_" + pluginName);
        callback.onLoadStart();
        logger.info("load " + pluginName + " from " + config.pluginCacheDir + "/" + config.pluginFileName);
        ShadowContext application;
        if (FAILING_PLUGINS.contains(pluginName)) {
            application = null;
        } else if ("wl_game".equals(pluginName)) {
            application = new StubGamePluginApp(context.getApplicationContext());
        } else if ("wl_catchcrash".equals(pluginName)) {
            application = new StubCrashPluginApp(context.getApplicationContext());
        } else {
            application = null;
        }
        timeLogger.addSplit("loadPlugin");
        if (application == null) {
            Exception e = new FileNotFoundException("plugin package not found: " + config.pluginFileName);
            logger.error("load " + pluginName + " failed", e);
            callback.onLoadError(pluginName, e, timeLogger);
            return;
        }
        Bundle metaData = new Bundle();
        metaData.putInt("verCode", config.verCode);
        LoadedPlugin loadedPlugin = new LoadedPlugin(application,
                new PluginPackageManager(application.getClass().getName(), metaData),
                new PluginPartInfo(config.partKey, pluginName, config.verCode));
        timeLogger.addSplit("callApplicationOnCreate");
        callback.onLoadComplete(pluginName, loadedPlugin, timeLogger);
    }
}
