// Stand-in for the plugin loader framework's load callback (pluginloader).
package pluginloader;

import com.obrevo.utils.WLCGTimeLogger;

import pluginruntime.LoadedPlugin;

public interface PluginLoadCallback {
    void onLoadStart();

    void onLoadComplete(String pluginName, LoadedPlugin loadedPlugin, WLCGTimeLogger timeLogger);

    void onLoadError(String pluginName, Exception e, WLCGTimeLogger timeLogger);
}
