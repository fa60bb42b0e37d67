/*
 * Holds the outcome of one HTTP attempt and later hands the final response to a callback. The
 * setters record the status, the message, and either a body read fully into memory from an
 * HttpURLConnection or an exception. isFailed and toResponse read those fields, and toResponse
 * wraps the body in an in-memory BytesBody. deliver stores the final response and callback. run
 * then calls onResponse for a successful final response or onFailure otherwise, so deliver has to
 * come before run.
 */
package com.milavia.sdk.base.http.impl;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.http.interfaces.IFunResponseBody;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunIOUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

/**
 * What one attempt of a request got (status, message, body read into memory, or the
 * exception), and, as a Runnable, the hand-over of the final response to the callback.
 */
public final class ResponseWrapper implements Runnable {

    private final FunRequest mRequest;
    /**
     * Stays -1 until setHttpCode is called, and isFailed counts -1 as a failure.
     */
    private int mHttpCode = -1;
    private String mMessage;
    private byte[] mBody;
    private String mContentType;
    /**
     * Set either by a failed call through setHttpException or by a failed body read; it forces a
     * failure and makes toResponse report httpCode -1.
     */
    private Exception mException;

    /**
     * Written by deliver and read by run; both stay null until deliver is called.
     */
    private FunResponse mFinal;
    private FunCallback mCallback;

    ResponseWrapper(FunRequest request) {
        mRequest = request;
    }

    public void setHttpCode(int httpCode) {
        mHttpCode = httpCode;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Reads the whole body (the error stream for failing statuses), unzipping gzip, then
     * disconnects.
     */
    public void setHttpUrlConnection(HttpURLConnection connection) {
        InputStream in = null;
        // The content type is taken first, so it is kept even when reading the body fails later.
        try {
            mContentType = connection.getContentType();
            try {
                in = connection.getInputStream();
            } catch (IOException e) {
                in = connection.getErrorStream();
            }
            // Gzip is unwrapped only when there is a stream and the Content-Encoding header says
            // gzip, in any letter case.
            if (in != null && "gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            // With no stream the body becomes an empty array rather than null, so toResponse
            // attaches a body after this method has run.
            mBody = in == null ? new byte[0] : readAll(in);
        } catch (Exception e) {
            FunLog.w("[ResponseWrapper|setHttpUrlConnection] read body failed, url: " + mRequest.url(), e);
            // A read failure is stored as the exception, so the attempt counts as failed even if
            // the status was 200.
            mException = e;
            mBody = new byte[0];
        } finally {
            FunIOUtil.close(in);
            // Runs after the stream is closed, on both the success and failure paths.
            connection.disconnect();
        }
    }

    public void setHttpException(Exception e) {
        mException = e;
    }

    boolean isFailed() {
        // For example, 200 or 204 without an exception is not failed, 304 or 500 is failed, and
        // 200 with a failed body read is failed.
        return mException != null || mHttpCode < 200 || mHttpCode >= 300;
    }

    /** The response as received, before any interceptor. **/
    FunResponse toResponse() {
        FunResponse.Builder builder = new FunResponse.Builder()
                .request(mRequest)
                .httpCode(mException != null ? -1 : mHttpCode)
                .msg(mException != null ? String.valueOf(mException.getMessage()) : mMessage);
        // mBody is null only when setHttpUrlConnection never ran, for example after
        // setHttpException alone, and then the response has no body.
        if (mBody != null) {
            builder.body(new BytesBody(mBody, mContentType));
        }
        return builder.build();
    }

    void deliver(FunResponse finalResponse, FunCallback callback) {
        mFinal = finalResponse;
        mCallback = callback;
    }

    @Override
    public void run() {
        // Calling run before deliver does nothing.
        if (mCallback == null) {
            return;
        }
        if (mFinal.isSuccessful()) {
            mCallback.onResponse(mFinal);
        } else {
            // mException is null here when the only failure is a status outside 2xx.
            mCallback.onFailure(new FunHttpException(mFinal, mException));
        }
    }

    /**
     * Copies until read returns -1. For example, 20000 bytes may arrive as reads of 8192, 8192 and
     * 3616; an empty stream gives an empty array.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * The whole body is already in memory, so byteStream can be called again and again, and close
     * has nothing to release.
     */
    private static final class BytesBody implements IFunResponseBody {
        private final byte[] bytes;
        private final String contentType;

        BytesBody(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }

        @Override
        public long contentLength() {
            // This is the stored length, which after gzip is the unzipped size.
            return bytes.length;
        }

        @Override
        public String contentType() {
            return contentType;
        }

        @Override
        public String string() {
            // Decodes with FunIOUtil.UTF8_CHARSET whatever contentType says.
            return new String(bytes, FunIOUtil.UTF8_CHARSET);
        }

        @Override
        public byte[] bytes() {
            return bytes;
        }

        @Override
        public InputStream byteStream() {
            return new ByteArrayInputStream(bytes);
        }

        @Override
        public void close() {
        }
    }
}
