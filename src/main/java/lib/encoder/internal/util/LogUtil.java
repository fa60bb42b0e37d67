package lib.encoder.internal.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class LogUtil {

    private static final String TAG_PREFIX = "LibEncoder_";

    private LogUtil() {
    }

    /**
     * Prefixes the tag, so all encoder logs can be filtered together.
     */
    public static String buildTag(String tag) {
        return TAG_PREFIX + tag;
    }

    /**
     * The full stack trace, causes included; "" for null.
     */
    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
