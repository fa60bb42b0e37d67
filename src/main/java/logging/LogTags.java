package logging;

import com.obrevo.utils.WLCGTAGUtils;

/**
 * Log tag of the plugin install checks.
 */
public final class LogTags {
    public static final String tag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("install");
}
