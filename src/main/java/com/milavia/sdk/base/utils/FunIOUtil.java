/*
 * Holds the UTF-8 charset the file helpers share and a quiet close that takes any number of
 * streams, so finally blocks need no try.
 */
package com.milavia.sdk.base.utils;

import java.io.Closeable;
import java.nio.charset.Charset;

public final class FunIOUtil {

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    private FunIOUtil() {
    }

    /**
     * Closes each non-null item, ignoring failures.
     */
    public static void close(AutoCloseable... closeables) {
        // A bare null argument arrives as a null array, not as one null item.
        if (closeables == null) {
            return;
        }
        for (AutoCloseable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                    // closing quietly
                }
            }
        }
    }
}
