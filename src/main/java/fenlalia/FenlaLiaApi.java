package fenlalia;

import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

import pluginservice.PluginService;
import pluginupdate.UpdateOptions;

/**
 * Crash plugin operations added on top of the PluginService game lifecycle callbacks.
 */
public interface FenlaLiaApi extends PluginService {

    void updatePlugin(WLUpdateBase base, WLPluginUpdateListener listener, UpdateOptions options);

    void uninstallPlugin();

    String getPluginName();

    int getPluginVersionCode();

    int getPluginBaseVersionCode();
}
