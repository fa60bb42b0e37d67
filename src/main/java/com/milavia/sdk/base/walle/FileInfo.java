package com.milavia.sdk.base.walle;

import com.milavia.sdk.base.utils.MediaFileUtil;

import java.io.File;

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

    @Override
    public String getFileType() {
        return MediaFileUtil.getFileType(file.getName());
    }
}
