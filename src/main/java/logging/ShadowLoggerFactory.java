/*
 * Routes the plugin loader's logging into WLLog. Each getLogger call builds a tag from the given
 * name once and returns a new logger that keeps that tag. Its four levels forward to the matching
 * WLLog call under that tag.
 */
package logging;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.well_link.shadow.core.common.ILoggerFactory;
import com.well_link.shadow.core.common.Logger;

/**
 * Lets the plugin loader log through WLLog, each logger under a plugin tag of its name.
 */
public final class ShadowLoggerFactory implements ILoggerFactory {

    @Override
    public Logger getLogger(String name) {
        final String tag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG(name);
        return new Logger() {
            @Override
            public void debug(String msg) {
                WLLog.d(tag, msg);
            }

            @Override
            public void info(String msg) {
                WLLog.i(tag, msg);
            }

            @Override
            public void warn(String msg) {
                WLLog.w(tag, msg);
            }

            @Override
            public void error(String msg, Throwable t) {
                // Only the error level passes a throwable on.
                WLLog.e(tag, msg, t);
            }
        };
    }
}
