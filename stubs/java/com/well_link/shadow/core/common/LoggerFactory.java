// Stand-in for the plugin loader framework's LoggerFactory (com.well_link.shadow common): the host
// sets the factory the loader logs through; until then the loader's logging goes nowhere.
package com.well_link.shadow.core.common;

public final class LoggerFactory {
    private static volatile ILoggerFactory factory;

    private static final Logger SILENT = new Logger() {
        @Override
        public void debug(String msg) {
        }

        @Override
        public void info(String msg) {
        }

        @Override
        public void warn(String msg) {
        }

        @Override
        public void error(String msg, Throwable t) {
        }
    };

    public static void setILoggerFactory(ILoggerFactory loggerFactory) {
        factory = loggerFactory;
    }

    public static Logger getLogger(String name) {
        ILoggerFactory current = factory;
        return current == null ? SILENT : current.getLogger(name);
    }
}
