/*
 * Extends PluginService with plugin update and uninstall operations and getters for the plugin's
 * name, version code and base version code.
 */
package fenlalia;

import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

import pluginservice.PluginService;
import callback.PluginUpdateCallback;

public interface FenlaLiaApi extends PluginService {

    void updatePlugin(WLUpdateBase base, WLPluginUpdateListener listener, PluginUpdateCallback options);

    void uninstallPlugin();

    String getPluginName();

    int getPluginVersionCode();

    int getPluginBaseVersionCode();
}
