/*
 * Access to one response body as a length, content type, text, bytes or stream; it can be closed
 * without a checked exception.
 */
package com.milavia.sdk.base.http.interfaces;

import java.io.Closeable;
import java.io.InputStream;

/** 响应体 **/
public interface IFunResponseBody extends Closeable {
    long contentLength();

    String contentType();

    String string();

    byte[] bytes();

    InputStream byteStream();

    @Override
    void close();
}
