/*
 * Abstract chainable log record. Every setter returns the record, so calls can be chained, and one
 * of the five level-specific log methods closes the record. reset clears the record so that the
 * pooled instance DLog hands out can be used again.
 */
package com.milavia.sdk.base.log;

/**
 * Chainable log record: fill it, then end with one log* call (see LogImpl).
 */
public abstract class LogInfo {

    public abstract LogInfo module(String moduleId);

    public abstract LogInfo msgAppend(Object msg);

    public abstract LogInfo msgAppend(String formatter, Object... args);

    public abstract LogInfo clazz(Object targetOrName);

    public abstract LogInfo func(String funcDes);

    public abstract LogInfo func(String name, int argCount);

    public abstract LogInfo addArg(String key, Object value);

    public abstract LogInfo exception(Throwable throwable);

    /**
     * Attaches the current call stack even when no exception was given.
     */
    public abstract LogInfo stackTrace();

    public abstract LogInfo tag(String tag);

    public abstract void logVerbose();

    public abstract void logDebug();

    public abstract void logInfo();

    public abstract void logWarn();

    public abstract void logError();

    protected abstract LogInfo reset();
}
