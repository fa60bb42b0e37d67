// Stand-in for the plugin loader framework's package manager of a loaded plugin (pluginruntime):
// answers the plugin application's info without a checked exception.
package pluginruntime;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

public class PluginPackageManager {
    private final String applicationClassName;
    private final Bundle metaData;

    public PluginPackageManager(String applicationClassName, Bundle metaData) {
        this.applicationClassName = applicationClassName;
        this.metaData = metaData;
    }

    /**
     * The plugin application's info; metaData only with the GET_META_DATA flag (128).
     */
    public ApplicationInfo getApplicationInfo(String packageName, int flags) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.className = applicationClassName;
        if ((flags & 128) != 0) {
            info.metaData = metaData;
        }
        return info;
    }
}
