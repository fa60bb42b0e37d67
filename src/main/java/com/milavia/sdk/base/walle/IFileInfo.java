package com.milavia.sdk.base.walle;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file to upload, from a path or a content Uri.
 */
public interface IFileInfo {

    /** The file's extension ("jpg", "mp4"), see MediaFileUtil. **/
    String getFileType();

    /** The file name sent with the upload. **/
    String getName();

    /** The file's bytes, for the upload (the caller closes the stream). **/
    InputStream getInputStream() throws IOException;

    /** Opens the bytes of a file on demand. **/
    interface IFileInfoInputStream {
        InputStream open(IFileInfo fileInfo) throws IOException;
    }
}
