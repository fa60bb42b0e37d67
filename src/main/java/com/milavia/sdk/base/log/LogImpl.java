/*
 * Builds one Android log line through a chained builder whose instances are pooled. A caller
 * obtains an instance, sets the module, class, function, message, key/value args, and an exception
 * or stack trace, then calls one level method. That call assembles everything into mBuffer, writes
 * it to android.util.Log (split into chunks at 3800 characters or more), resets the instance and
 * pushes it onto a static free list of at most ten. The pool fields are touched only under the
 * LogImpl.class lock, while an instance's own fields are not locked and belong to one caller until
 * its level method returns.
 */
package com.milavia.sdk.base.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class LogImpl extends LogInfo {
    /**
     * Caps the free list; an instance recycled while ten are already pooled is simply not kept.
     */
    private final static int MAX_POOL_SIZE = 10;
    /**
     * Assembled text of this length or more is printed in chunks; for example 8000 characters go
     * out as 3800, 3800 and 400.
     */
    private final static int MAX_MSG_SIZE = 3800;
    /**
     * Head of a singly linked free list chained through mNext, with sPoolSize as its length.
     */
    private static LogImpl sPool;
    private static int sPoolSize;
    private String tag = "F+Sdk";
    private LogImpl mNext;

    private String mModule;
    private String mClass;
    private String mFunc;
    private int mArgsCount;
    private ArrayList<Object> mArgs;
    /**
     * mMsg collects the message body from msgAppend, while mBuffer holds the full assembled line;
     * logPrint reuses mMsg as scratch once its text has been copied into mBuffer.
     */
    private StringBuilder mMsg, mBuffer;
    private Throwable mError;
    private boolean hasStackTrace;

    private LogImpl() {
    }

    /**
     * Pops the list head and clears its mNext so the handed-out instance holds no link into the
     * pool; a new instance is created outside the lock only when the pool is empty.
     */
    static LogInfo obtain() {
        synchronized (LogImpl.class) {
            if (sPool != null) {
                LogImpl logReal = sPool;
                sPool = sPool.mNext;
                logReal.mNext = null;
                sPoolSize--;
                return logReal.reset();
            }
        }
        return new LogImpl();
    }

    @Override
    public LogInfo module(String moduleId) {
        mModule = moduleId;
        return this;
    }

    @Override
    public LogInfo msgAppend(Object msg) {
        msgBuffer().append(msg);
        return this;
    }

    @Override
    public LogInfo msgAppend(String formatter, Object... args) {
        format(formatter, args);
        return this;
    }

    @Override
    public LogInfo clazz(Object targetOrName) {
        if (targetOrName instanceof String) {
            mClass = targetOrName.toString();
        } else if (targetOrName instanceof Class) {
            mClass = ((Class<?>) targetOrName).getSimpleName();
        } else {
            mClass = targetOrName.getClass().getSimpleName();
        }
        return this;
    }

    @Override
    public LogInfo func(String funcDes) {
        mFunc = funcDes;
        return this;
    }

    @Override
    public LogInfo func(String name, int argCount) {
        mFunc = name;
        mArgsCount = argCount;
        return this;
    }

    @Override
    public LogInfo addArg(String key, Object value) {
        if (mArgs == null) {
            mArgs = new ArrayList<>();
        }
        mArgs.add(key);
        mArgs.add(value);
        return this;
    }

    @Override
    public LogInfo exception(Throwable throwable) {
        mError = throwable;
        return this;
    }

    @Override
    public LogInfo stackTrace() {
        hasStackTrace = true;
        return this;
    }

    @Override
    public LogInfo tag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public void logVerbose() {
        collectLog(Log.VERBOSE);
        recycle();
    }

    @Override
    public void logDebug() {
        collectLog(Log.DEBUG);
        recycle();
    }

    @Override
    public void logInfo() {
        collectLog(Log.INFO);
        recycle();
    }

    @Override
    public void logWarn() {
        collectLog(Log.WARN);
        recycle();
    }

    @Override
    public void logError() {
        collectLog(Log.ERROR);
        recycle();
    }

    @Override
    protected LogInfo reset() {
        this.mModule = null;
        this.mClass = null;
        this.mFunc = null;
        this.mArgsCount = 0;
        if (mArgs != null) {
            mArgs.clear();
        }
        if (mMsg != null) {
            if (mMsg.length() > 1024) {
                mMsg = null;
            } else {
                mMsg.delete(0, mMsg.length());
            }
        }
        if (mBuffer != null) {
            if (mBuffer.length() > 1024) {
                mBuffer = null;
            } else {
                mBuffer.delete(0, mBuffer.length());
            }
        }
        this.mError = null;
        this.hasStackTrace = false;
        this.tag = "F+Sdk";
        return this;
    }

    /**
     * Resetting before pushing keeps every pooled instance blank for the next obtain().
     */
    private void recycle() {
        reset();
        synchronized (LogImpl.class) {
            if (sPoolSize < MAX_POOL_SIZE) {
                mNext = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    /**
     * With module "net", class "Foo", func("load", 2), message "ok" and addArg("id", 5), the
     * result is "[net] >> Foo::load(2) > ok # [id=5] ".
     */
    private void collectLog(int level) {
        StringBuilder msgBuffer = logBuffer();
        if (!TextUtils.isEmpty(mModule)) {
            // A module that is already bracketed is not wrapped a second time.
            if (mModule.startsWith("[") && mModule.endsWith("]")) {
                msgBuffer.append(mModule);
            } else {
                msgBuffer.append('[').append(mModule).append(']');
            }
        }

        boolean noClzName = TextUtils.isEmpty(mClass);
        boolean noFunName = TextUtils.isEmpty(mFunc);
        if (!noClzName || !noFunName) {
            if (msgBuffer.length() > 0) {
                msgBuffer.append(" >> ");
            }
            if (!noClzName) {
                msgBuffer.append(mClass);
            }
            if (!noFunName) {
                msgBuffer.append("::").append(mFunc);
                if (mArgsCount > 0) {
                    msgBuffer.append('(').append(mArgsCount).append(')');
                }
            }
        }
        if (!TextUtils.isEmpty(mMsg)) {
            if (msgBuffer.length() > 0) {
                msgBuffer.append(" > ");
            }
            msgBuffer.append(mMsg);
        }
        joinArgs(msgBuffer);
        Throwable error = mError;
        // With no exception but stackTrace() requested, a new StackTrace, which is a Throwable
        // type, is used so its trace is appended.
        if (error == null && hasStackTrace) {
            error = new StackTrace();
        }
        appendStackTrace(error, msgBuffer);
        logPrint(level);
    }

    /**
     * The args follow after " > " when there is no message, or after " # " when there is one. Each
     * pair is written as [key=value] plus a space. CharSequence values are quoted, while maps and
     * collections are expanded.
     */
    private void joinArgs(StringBuilder msgBuffer) {
        if (mArgs != null && !mArgs.isEmpty()) {
            if (msgBuffer.length() > 0) {
                if (TextUtils.isEmpty(mMsg)) {
                    msgBuffer.append(" > ");
                } else {
                    msgBuffer.append(" # ");
                }
            }
            Object argVal;
            // args are stored as key/value pairs
            for (int i = 0; i < mArgs.size(); i += 2) {
                argVal = mArgs.get(i + 1);
                msgBuffer.append('[').append(mArgs.get(i)).append('=');
                if (argVal instanceof CharSequence) {
                    msgBuffer.append('\'').append(argVal).append('\'');
                } else if (argVal instanceof java.util.Map) {
                    appendBuffer((Map<Object, Object>) argVal, msgBuffer);
                } else if (argVal instanceof java.util.Collection) {
                    appendBuffer((Collection<?>) argVal, msgBuffer);
                } else {
                    msgBuffer.append(argVal);
                }
                msgBuffer.append(']').append(' ');
            }
        }
    }

    /**
     * Writes a map as {a='x', b=2}; only String values are quoted here, not other CharSequence
     * types.
     */
    private void appendBuffer(Map<Object, Object> value, StringBuilder buffer) {
        if (value.isEmpty()) {
            buffer.append("{}");
            return;
        }
        Set<Map.Entry<Object, Object>> entries = value.entrySet();
        Iterator<Map.Entry<Object, Object>> iterator = entries.iterator();
        buffer.append('{');
        Map.Entry<Object, Object> entry;
        // The emptiness check above makes the first next() valid, and the comma is added only when
        // another entry follows.
        while (true) {
            entry = iterator.next();
            Object val = entry.getValue();
            buffer.append(entry.getKey()).append('=');
            if (val instanceof String) {
                buffer.append('\'').append(val).append('\'');
            } else {
                buffer.append(val);
            }
            if (!iterator.hasNext()) {
                break;
            }
            buffer.append(',').append(' ');
        }
        buffer.append('}');
    }

    /**
     * Writes a collection as ['a', 1], quoting each CharSequence element.
     */
    private void appendBuffer(Collection<?> value, StringBuilder buffer) {
        if (value.isEmpty()) {
            buffer.append("[]");
            return;
        }
        Iterator<?> iterator = value.iterator();
        buffer.append('[');
        Object val;
        while (true) {
            val = iterator.next();
            if (val instanceof CharSequence) {
                buffer.append('\'').append(val).append('\'');
            } else {
                buffer.append(val);
            }
            if (!iterator.hasNext()) {
                break;
            }
            buffer.append(',').append(' ');
        }
        buffer.append(']');
    }

    // Replaces each "{...}" placeholder in the pattern with the next value.
    private void format(String pattern, Object... values) {
        // An empty pattern adds nothing, and with no values the pattern is copied as it stands.
        if (TextUtils.isEmpty(pattern)) {
            return;
        }
        if (values == null || values.length == 0) {
            msgBuffer().append(pattern);
            return;
        }
        try {
            StringBuilder msgBuffer = msgBuffer();
            // begin marks the start of text not yet copied, and findStart and findEnd are the
            // latest '{' and '}' positions. For "a{}b{x}c" with values 1 and 2, the result is
            // "a1b2c", because text inside the braces is dropped.
            int begin = 0, parmCount = 0;
            int findStart = 0, findEnd = 0;
            int valIndex = 0, length = pattern.length();
            char c;
            Object val;
            for (int i = 0; i < length; i++) {
                c = pattern.charAt(i);
                if (c == '{') {
                    findStart = i;
                } else if (c == '}') {
                    parmCount++;
                    findEnd = i;
                }
                // A placeholder is complete when a '}' follows the latest '{' and that '{' lies at
                // or after begin.
                if (parmCount > 0 && findEnd > findStart && findStart >= begin) {
                    msgBuffer.append(pattern, begin, findStart);
                    // Extra values are ignored. A pattern with more placeholders than values
                    // throws here, the catch logs a warning, and the text appended so far stays in
                    // mMsg.
                    val = values[valIndex];
                    if (val instanceof Map) {
                        appendBuffer((Map<Object, Object>) val, msgBuffer);
                    } else if (val instanceof Collection) {
                        appendBuffer((Collection<?>) val, msgBuffer);
                    } else {
                        msgBuffer.append(val);
                    }
                    valIndex++;
                    begin = findEnd + 1;
                    parmCount = 0;
                }
            }
            // Copies the text after the last placeholder.
            msgBuffer.append(pattern, begin, pattern.length());
        } catch (Throwable tr) {
            // Logs the pattern and each value, separated by '|', at warn level with the current
            // tag.
            StringBuilder sb = new StringBuilder(pattern.length() * 2);
            sb.append("[LogImpl|format] str format fail: ").append(pattern).append('#');
            for (Object parm : values) {
                sb.append(parm).append('|');
            }
            Log.w(tag, sb.toString(), tr);
        }
    }

    private StringBuilder logBuffer() {
        if (mBuffer == null) {
            mBuffer = new StringBuilder(128);
        }
        return mBuffer;
    }

    private StringBuilder msgBuffer() {
        if (mMsg == null) {
            mMsg = new StringBuilder(128);
        }
        return mMsg;
    }

    // Long messages are split into numbered chunks sharing one message id.
    private void logPrint(int level) {
        StringBuilder buffer = mBuffer;
        if (buffer == null) return;
        int totalLen = buffer.length();
        if (totalLen < MAX_MSG_SIZE) {
            dispatchLog(tag, level, mBuffer.toString());
            return;
        }
        try {
            String msgId = Util.obtainMsgId();
            StringBuilder builder = msgBuffer();
            builder.setLength(0);
            int len, pos = 0, index = 1;
            while (pos < totalLen) {
                len = Math.min(totalLen - pos, MAX_MSG_SIZE);
                if (pos > 0) {
                    builder.append('[').append(msgId).append('-').append(index).append("] > ");
                }
                // The third argument is an end index, so len + pos marks the end of this chunk.
                builder.append(buffer, pos, len + pos);
                if (pos == 0) {
                    builder.append(" < [").append(msgId).append('-').append(index).append(']');
                }
                dispatchLog(tag, level, builder.toString());
                builder.setLength(0);
                pos += len;
                index++;
            }
        } catch (Exception err) {
            Log.w(tag, "[LogImpl|logPrint] print log info failed: " + buffer, err);
        }
    }

    /**
     * printStackTrace writes the throwable with its cause chain; the whole trace goes on a new
     * line after the message.
     */
    private void appendStackTrace(Throwable error, StringBuilder msgBuffer) {
        if (error == null) return;
        Throwable proxy = error;
        while (proxy != null) {
            proxy = proxy.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        error.printStackTrace(pw);
        pw.flush();
        msgBuffer.append('\n');
        msgBuffer.append(sw);
    }

    /**
     * Levels other than the five shown are not printed.
     */
    private static void dispatchLog(String tag, int level, String msg) {
        switch (level) {
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;
            default:
        }
    }

}
