/*
 * Static logger that writes every message under one tag to Android's Log, and stays silent until
 * setLogEnable(true) sets the flag that each public method checks first. The v, d, i and
 * plain-message w calls pass through log(), which splits long text, and switchLog(), which picks
 * the Log method for a priority; e and the other w variants call Log directly. Format variants
 * first build the message with format().
 */
package com.obterex.sdk.tool.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * log
 */
public final class FunLog {

    public static final String TAG = "F+Sdk";
    /**
     * False by default, so every call is a no-op until setLogEnable(true).
     */
    private static boolean DEBUG = false;
    /**
     * Text this long or longer is split into pieces by log().
     */
    private static final int CHUNK_SIZE = 4000;

    public static void setLogEnable(boolean logEnable) {
        DEBUG = logEnable;
    }

    public static void v(String msg) {
        if (DEBUG) {
            log(Log.VERBOSE, msg);
        }
    }

    public static void v(String format, Object... args) {
        if (DEBUG) {
            log(Log.VERBOSE, format(format, args));
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            log(Log.DEBUG, msg);
        }
    }

    public static void d(String format, Object... args) {
        if (DEBUG) {
            log(Log.DEBUG, format(format, args));
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            log(Log.INFO, msg);
        }
    }

    public static void i(String format, Object... args) {
        if (DEBUG) {
            log(Log.INFO, format(format, args));
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            log(Log.WARN, msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (DEBUG) {
            Log.w(TAG, msg, tr);
        }
    }

    public static void w(String format, Object... args) {
        if (DEBUG) {
            Log.w(TAG, format(format, args));
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (DEBUG) {
            Log.e(TAG, msg, tr);
        }
    }

    public static void e(String format, Object... args) {
        if (DEBUG) {
            Log.e(TAG, format(format, args));
        }
    }

    /**
     * Text under CHUNK_SIZE goes out in one call, and longer text is cut into CHUNK_SIZE pieces,
     * so 9,500 chars print as 4,000, 4,000 and 1,500. Null text prints nothing.
     */
    private static void log(int level, String text) {
        if (text == null) {
            return;
        }
        int stringLength = text.length();
        if (stringLength < CHUNK_SIZE) {
            switchLog(level, text);
            return;
        }
        for (int i = 0; i < stringLength; ) {
            try {
                int count = Math.min(stringLength - i, CHUNK_SIZE);
                switchLog(level, text.substring(i, i + count));
                i += CHUNK_SIZE;
            } catch (Exception e) {
                // If a piece fails, the whole text is logged once as a warning and the remaining
                // pieces are skipped.
                Log.w(TAG, "[FunLog|log] print log info failed: " + text, e);
                return;
            }
        }
    }

    /**
     * Priorities other than VERBOSE to ERROR print nothing.
     */
    private static void switchLog(int priority, String msg) {
        switch (priority) {
            case Log.VERBOSE:
                Log.v(TAG, msg);
                break;
            case Log.DEBUG:
                Log.d(TAG, msg);
                break;
            case Log.INFO:
                Log.i(TAG, msg);
                break;
            case Log.WARN:
                Log.w(TAG, msg);
                break;
            case Log.ERROR:
                Log.e(TAG, msg);
                break;
            default:
                break;
        }
    }

    /**
     * @param str   format str
     * @param args  params
     * @return      format result
     */
    private static String format(String str, Object... args) {
        try {
            // An empty or null format, or no arguments, returns str as it is.
            if (!TextUtils.isEmpty(str) && args.length != 0) {
                StringBuilder builder = new StringBuilder(str.length() * 2); // 防止频繁扩容
                int length = str.length();
                int argIndex = 0, braceStatus = 0, startBraceIndex = 0, endBraceIndex = 0;
                int textStart = 0;
                // Text between braces is ignored, so arguments fill placeholders in the order
                // given. Tracing "a{0}b{1}" with x, y: the '}' at index 3 copies "a" then x and
                // sets textStart to 4, and the next '}' copies "b" then y, giving "axby".
                for (int i = 0; i < length; i++) {
                    char c = str.charAt(i);
                    if (c == '{') {
                        startBraceIndex = i;
                    } else if (c == '}') {
                        braceStatus += 1;
                        endBraceIndex = i;
                    }
                    if (braceStatus > 0 && endBraceIndex > startBraceIndex) {
                        builder.append(str, textStart, startBraceIndex);
                        Object arg = args[argIndex];
                        if (arg instanceof Throwable) {
                            // 如果异常和其他字符串在一起，异常日志换行
                            builder.append('\n').append(getStackTrace((Throwable) arg));
                        } else {
                            builder.append(arg);
                        }
                        argIndex++;
                        braceStatus = 0;
                        textStart = endBraceIndex + 1;
                    }
                }
                // substring方法会新建字符串
                builder.append(str, textStart, str.length());
                // Leftover arguments follow a dashed line, each written as " $<value>" or, for a
                // Throwable, as its stack trace.
                if (argIndex < args.length) {
                    // 如果参数个数大于{}个数
                    builder.append("\n").append("--------------------------------------------------\n"); // 分割线
                    for (; argIndex < args.length; argIndex++) {
                        Object arg = args[argIndex];
                        if (arg instanceof Throwable) {
                            builder.append('\n').append(getStackTrace((Throwable) arg));
                        } else {
                            builder.append(" $<").append(arg).append('>');
                        }
                    }
                }
                return builder.toString();
            }
            return str;
        } catch (Exception ignore) {
            // Any exception, such as more placeholders than arguments, logs the format and its
            // arguments through w with the exception, and the method then returns an empty string.
            StringBuilder builder = new StringBuilder(str.length() * 2);
            builder.append("[FunLog|format] str format failed: ").append(str).append('#');
            for (Object arg : args) {
                builder.append(arg).append('|');
            }
            w(builder.toString(), ignore);
        }
        return "";
    }

    /**
     * 异常信息。
     *
     * @param throwable 需要的异常类型
     * @return 返回异常的栈信息，可以直接在Logcat查看
     */
    private static String getStackTrace(Throwable throwable) {
        Throwable t = throwable;
        while (t != null) {
            t = t.getCause();
        }
        // printStackTrace writes the trace with its cause chain into the StringWriter, and the
        // flush makes sure all of it is there before it is read.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * "F+Version" has no braces, so d treats the message as a leftover argument and prints
     * "F+Version", then the dashed line, then " $<module: ...>".
     */
    public static void logVersion(String libName, String libVersion, String gitCommitInfo, String gitChangeId) {
        d("F+Version", "module: " + libName + " * fpxVer: " + libVersion + " * sdkVer: " + gitCommitInfo + "#" + gitChangeId);
    }
}
