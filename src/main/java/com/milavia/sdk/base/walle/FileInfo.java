/*
 * Wraps a File as an IFileInfo: the name, the stream and the type all come from the file, and a
 * flag records whether the file should be deleted once it has been used.
 */
package com.milavia.sdk.base.walle;

import com.milavia.sdk.base.utils.MediaFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file on disk; needDelete marks a temporary copy (e.g. a compressed image) to remove after
 * the upload.
 */
public class FileInfo implements IFileInfo {

    private final File file;
    private boolean needDelete = false;

    public FileInfo(File file) {
        this.file = file;
    }

    public void setNeedDelete(boolean needDelete) {
        this.needDelete = needDelete;
    }

    public boolean isNeedDelete() {
        return needDelete;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Each call opens a new stream that the caller must close; a missing file fails here with
        // FileNotFoundException.
        return new FileInputStream(file);
    }

    @Override
    public String getFileType() {
        // The type is derived from the file name alone, not from its content.
        return MediaFileUtil.getFileType(file.getName());
    }
}
