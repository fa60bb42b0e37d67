/*
 * Describes content behind a Uri as an IFileInfo: the name and type are given up front, and the
 * bytes come from a supplier set later through setStream.
 */
package com.milavia.sdk.base.walle;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file behind a content Uri; its bytes come from the stream supplier.
 */
public class UriFileInfo implements IFileInfo {

    private final Uri uri;
    private final String name;
    private final String type;
    private IFileInfoInputStream stream;

    public UriFileInfo(Uri uri, String name, String type) {
        this.uri = uri;
        this.name = name;
        this.type = type;
    }

    public Uri getUri() {
        return uri;
    }

    public void setStream(IFileInfoInputStream stream) {
        this.stream = stream;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Until setStream is called the bytes can't be read, so this throws an IOException that
        // names the Uri.
        if (stream == null) {
            throw new IOException("no stream for " + uri);
        }
        // The supplier receives this object, so it can call getUri() to open the content.
        return stream.open(this);
    }

    @Override
    public String getFileType() {
        return type;
    }
}
