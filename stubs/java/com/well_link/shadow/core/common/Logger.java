// Stand-in for the plugin loader framework's logger interface (com.well_link.shadow common).
package com.well_link.shadow.core.common;

public interface Logger {
    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void error(String msg, Throwable t);
}
