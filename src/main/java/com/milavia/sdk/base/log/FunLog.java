package com.milavia.sdk.base.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 *   FPX Log class
 *
 */

public final class FunLog {

    public static final String TAG = "F+Sdk";
    /**
     * Messages of this length or longer are split into pieces of at most this many characters; for
     * example, 8000 characters go out as 3800, 3800 and 400.
     */
    static final int CHUNK_SIZE = 3800;
    /**
     * Gates every level method. Setter warnings, logVersion and callback errors are written
     * regardless of it.
     */
    static boolean debug = false;
    /**
     * While true, setLogEnable is ignored; setDebugConfig(false) lifts that.
     */
    private static boolean configDebug = false;

    private static volatile ILogCallback callback = null;

    /**
     * 配置是否显示sdk日志; 如果调用了<code>setDebugConfig(true) </code> 该方法不再生效;
     * @param debug <code>true</code> 显示 <code>false</code> 不显示
     */
    public static void setLogEnable(boolean debug) {
        // These warnings go through log() directly, so they print even when logging is off.
        if (configDebug) {
            log(Log.WARN,">> FunLog::setLogEnable > already enable");
            return;
        }
        log(Log.WARN,">> FunLog::setLogEnable > debug: " + debug);
        FunLog.debug = debug;
    }

    /**
     * 获取当前是否需要打印sdk调试日志
     * @return 调试日志开关的值
     */
    public static Boolean getLogEnable() {
        return FunLog.debug;
    }

    /**
     * 是否配置了显示sdk 日志
     * @param debug   <code>true</code> 显示 <code>false</code> 不显示
     */
    public static void setDebugConfig(boolean debug) {
        log(Log.WARN,">> FunLog::setDebugConfig > debug: " + debug);
        // Sets both flags, so it also overrides any earlier setLogEnable.
        FunLog.configDebug = debug;
        FunLog.debug = debug;
    }

    public static boolean isConfigDebug() {
        return configDebug;
    }

    /**
     * PRIO: {@link android.util.Log#VERBOSE}
     * @param msg Content string information
     */
    public static void v(String msg) {
        if (debug) {
            log(Log.VERBOSE, msg);
        }
    }

    /**
     * PRIO: {@link android.util.Log#VERBOSE}
     * @param format Format string {$n} corresponding to msg
     * @param msg Parameter array
     */
    public static void v(String format, Object... msg) {
        if (debug) {
            log(Log.VERBOSE, format(format, msg));
        }
    }

    /**
     * PRIO: {@link android.util.Log#DEBUG}
     * @param msg Content string information
     */
    public static void d(String msg) {
        if (debug) {
            log(Log.DEBUG, msg);
        }
    }

    /**
     * PRIO: {@link android.util.Log#DEBUG}
     * @param format Format string {$n} corresponding to msg
     * @param msg Parameter array
     */
    public static void d(String format, Object... msg) {
        if (debug) {
            log(Log.DEBUG, format(format, msg));
        }
    }

    /**
     * PRIO: {@link android.util.Log#INFO}
     * @param msg Content string information
     */
    public static void i(String msg) {
        if (debug) {
            log(Log.INFO, msg);
        }
    }

    /**
     * PRIO: {@link android.util.Log#INFO}
     * @param format Format string {$n} corresponding to msg
     * @param msg Parameter array
     */
    public static void i(String format, Object... msg) {
        if (debug) {
            log(Log.INFO, format(format, msg));
        }
    }

    /**
     * PRIO: {@link android.util.Log#WARN}
     * @param msg Content string information
     */
    public static void w(String msg) {
        if (debug) {
            log(Log.WARN, msg);
        }
    }

    /**
     * PRIO: {@link android.util.Log#WARN}
     * @param msg Content string information
     * @param throwable Exception information
     */
    public static void w(String msg, Throwable throwable) {
        if (debug) {
            // Written straight to Log.w, so a long message is not split into chunks.
            Log.w(TAG, msg, throwable);

            logCallback(Log.WARN,msg,throwable);
        }
    }

    /**
     * PRIO: {@link android.util.Log#WARN}
     * @param format Format string {$n} corresponding to msg
     * @param msg Parameter array
     */
    public static void w(String format, Object... msg) {
        if (debug) {
            // Goes straight to Log.w: not chunked and not passed to the callback, unlike the v, d
            // and i format overloads.
            Log.w(TAG, format(format, msg));
        }
    }

    /**
     * PRIO: {@link android.util.Log#ERROR}
     * @param msg Content string information
     */
    public static void e(String msg) {
        if (debug) {
            log(Log.ERROR, msg);
        }
    }

    /**
     * PRIO: {@link android.util.Log#ERROR}
     * @param msg Content string information
     * @param throwable Exception information
     */
    public static void e(String msg, Throwable throwable) {
        if (debug) {
            Log.e(TAG, msg, throwable);

            logCallback(Log.ERROR,msg,throwable);
        }
    }

    /**
     * PRIO: {@link android.util.Log#ERROR}
     * @param format Format string {$n} corresponding to msg
     * @param msg Parameter array
     */
    public static void e(String format, Object... msg) {
        if (debug) {
            // Goes straight to Log.e: not chunked and not passed to the callback.
            Log.e(TAG, format(format, msg));
        }
    }

    /**
     * print log info with given priority and log string, considering the length limit
     * @param priority  log priority
     * @param str  log string
     */
    private static void log(int priority, String str) {

        if (str != null) {
            int strLength = str.length();
            if (strLength < CHUNK_SIZE) {
                switchLog(priority, str);
            } else {
                int strSegStart = 0, strSegEnd;
                try {
                    while (strSegStart < strLength) {
                        // min keeps the last piece from running past the end of the string.
                        strSegEnd = strSegStart + Math.min(strLength - strSegStart, CHUNK_SIZE);
                        switchLog(priority, str.substring(strSegStart, strSegEnd));
                        strSegStart += CHUNK_SIZE;
                    }
                } catch (Exception e) {
                    // If splitting fails, the whole string is logged once as a warning.
                    Log.w(TAG, ">> FunLog::log > print log info failed: " + str, e);

                }
            }
        }
    }

    private static void switchLog(int priority, String str) {

        // An unknown priority prints nothing, but the callback still receives the text.
        switch (priority) {
            case Log.ERROR:
                Log.e(TAG, str);
                break;
            case Log.WARN:
                Log.w(TAG, str);
                break;
            case Log.INFO:
                Log.i(TAG, str);
                break;
            case Log.DEBUG:
                Log.d(TAG, str);
                break;
            case Log.VERBOSE:
                Log.v(TAG, str);
                break;

        }

        // Called once per chunk, so a long message reaches the callback in pieces.
        logCallback(priority,str,null);
    }

    /**
     * format log info by given format string and arguments
     * @param str  format string
     * @param args  arguments
     *
     * @return result log string
     */
    private static String format(String str, Object... args) {
        try {
            // A null or empty format, or no arguments, is returned unchanged.
            if (TextUtils.isEmpty(str) || args.length == 0) {
                return str;
            }
            StringBuilder sb = new StringBuilder(str.length() * 2);
            char c;
            int last = 0, startIndex = 0, endIndex = 0, argIndex = 0;
            boolean flag = false;
            int length = str.length();
            for (int i = 0; i < length; i++) {
                c = str.charAt(i);
                // Only the latest '{' counts. A following '}' swaps the whole brace span for the
                // next argument in order, so "a {0} b {5}" with x, y gives "a x b y".
                if (c == '{') {
                    startIndex = i;
                } else if (c == '}') {
                    endIndex = i;
                    flag = true;
                }

                if (flag && endIndex > startIndex) {
                    sb.append(str, last, startIndex);
                    // With more placeholders than arguments this throws, and the catch below makes
                    // the result "".
                    Object object = args[argIndex];
                    // A Throwable expands to a newline plus its full stack trace.
                    if (object instanceof Throwable) {
                        sb.append('\n').append(getStackTrace((Throwable) object));
                    } else {
                        sb.append(object);
                    }
                    argIndex++;
                    last = endIndex + 1;
                    flag = false;
                }
            }
            sb.append(str, last, str.length());

            // Arguments left without a placeholder follow a divider line, plain values written as
            // " $<value>".
            if (argIndex < args.length) { // printing single arg or args array, or some args that mismatch format
                sb.append("\n--------------------------------------------------\n");
                while (argIndex < args.length) {
                    Object object = args[argIndex];
                    if (object instanceof Throwable) {
                        sb.append('\n').append(getStackTrace((Throwable) object));
                    } else {
                        sb.append(" $<").append(object).append('>');
                    }
                    argIndex++;
                }
            }

            str = sb.toString();
            return str;

        } catch (Exception e) {
            // The warning below prints only when debug is on; the caller then logs an empty
            // string.
            StringBuilder sb = new StringBuilder(str.length() * 2)
                    .append(">> FunLog::format > str format failed: ").append(str).append('#');
            for (Object object : args) {
                sb.append(object).append('|');
            }
            w(sb.toString(), e);
            return "";
        }
    }

    private static String getStackTrace(Throwable throwable) {
        Throwable inner = throwable;
        while (inner != null != false) {
            inner = inner.getCause();
        }
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return result.toString();
    }

    /**
     * Always written, regardless of debug, and never passed to the callback.
     */
    public static void logVersion(String module, String specVer, String implVer, String extra) {
        Log.d(TAG, "F+Version > module: " + module +
                " | fpxVer: " + specVer + " | sdkVer: " + implVer + " | " + extra);
    }

    public static String getUpperStack() {
        StackTraceElement[] traceElements = new RuntimeException().getStackTrace();
        // [0] is this method and [1] its caller, so [2] is the caller's caller; shallower stacks
        // give "unknown".
        if (traceElements.length > 2) {
            return traceElements[2].toString();
        }
        return "unknown";
    }

    public interface ILogCallback {

        void log(int priority, String msg);

        void log(int priority, String msg, Throwable throwable);
    }

    /**
     * Passing null removes the callback.
     */
    public static void setCallback(ILogCallback callback1) {
        callback = callback1;
    }

    private static void logCallback(int level,String str,Throwable throwable){
        if(callback!=null) {
            try {
                if (throwable != null) {
                    callback.log(level,str,throwable);
                } else {
                    callback.log(level,str);
                }
            }catch (Throwable t){
                Log.e(TAG,"FunLog log callback err,:",t);
            }
        }
    }
}
