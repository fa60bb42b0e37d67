// Stand-in for the plugin loader framework's logger factory interface (com.well_link.shadow common).
package com.well_link.shadow.core.common;

public interface ILoggerFactory {
    Logger getLogger(String name);
}
