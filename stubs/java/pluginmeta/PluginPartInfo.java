// Stand-in for the plugin loader framework's plugin part description (pluginmeta).
package pluginmeta;

public class PluginPartInfo {
    public final String partKey;
    public final String pluginName;
    public final int verCode;

    public PluginPartInfo(String partKey, String pluginName, int verCode) {
        this.partKey = partKey;
        this.pluginName = pluginName;
        this.verCode = verCode;
    }

    @Override
    public String toString() {
        return "PluginPartInfo{partKey=" + partKey + ", pluginName=" + pluginName + ", verCode=" + verCode + "}";
    }
}
