/*
 * Request bodies come only from the static factories, each of which encodes its text fully into a
 * byte array held by BytesBody together with a content type. Text is encoded as UTF-8, with null
 * treated as empty. contentLength is the array's length, and writeTo writes the array and then
 * flushes.
 */
package com.milavia.sdk.base.http;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunIOUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/** 请求体 **/
public abstract class FunRequestBody implements Closeable {

    public abstract long contentLength();

    public abstract String contentType();

    public abstract void writeTo(OutputStream out) throws IOException;

    /**
     * Bodies hold their bytes in memory, so closing frees nothing and a body may be sent again
     * (retries, backup URLs).
     */
    @Override
    public void close() {
    }

    public static FunRequestBody createTextBody(String text) {
        return new BytesBody("text/plain; charset=UTF-8", toBytes(text));
    }

    public static FunRequestBody createJsonBody(String json) {
        return new BytesBody("application/json; charset=UTF-8", toBytes(json));
    }

    /**
     * The text gzip-compressed; the request says so with its own Content-Encoding header.
     */
    public static FunRequestBody createGzipBody(String text) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        // If gzip throws, a warning is logged and whatever bytes already reached the buffer become
        // the body.
        try {
            gzip = new GZIPOutputStream(buffer);
            gzip.write(toBytes(text));
            // finish() writes the gzip trailer into the buffer before toByteArray() reads it.
            gzip.finish();
        } catch (IOException e) {
            FunLog.w("[FunRequestBody|createGzipBody] gzip failed", e);
        } finally {
            // This runs even when the constructor threw, in which case gzip is still null.
            FunIOUtil.close(gzip);
        }
        // The content type stays text/plain; the compression does not show in it.
        return new BytesBody("text/plain; charset=UTF-8", buffer.toByteArray());
    }

    private static byte[] toBytes(String text) {
        // Null becomes empty text, so a null text body has contentLength 0.
        return (text == null ? "" : text).getBytes(FunIOUtil.UTF8_CHARSET);
    }

    private static final class BytesBody extends FunRequestBody {
        private final String mContentType;
        private final byte[] mBytes;

        BytesBody(String contentType, byte[] bytes) {
            mContentType = contentType;
            mBytes = bytes;
        }

        @Override
        public long contentLength() {
            return mBytes.length;
        }

        @Override
        public String contentType() {
            return mContentType;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(mBytes);
            out.flush();
        }
    }
}
