// Stand-in for the plugin loader framework's loaded-plugin record (pluginruntime): the plugin's
// application, its package manager and part info.
package pluginruntime;

import com.well_link.shadow.core.runtime.ShadowContext;

import pluginmeta.PluginPartInfo;

public class LoadedPlugin {
    public final ShadowContext application;
    public final PluginPackageManager packageManager;
    public final PluginPartInfo partInfo;

    public LoadedPlugin(ShadowContext application, PluginPackageManager packageManager, PluginPartInfo partInfo) {
        this.application = application;
        this.packageManager = packageManager;
        this.partInfo = partInfo;
    }
}
