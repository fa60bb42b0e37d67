/*
 * Mutable record for one file transfer: file name, cache and file paths, total and current size,
 * creation and modification times, and an error code and message. Every field is public and is
 * also reachable through a getter and a setter.
 */
package com.game.yimo.entities;

public class TransDataEntity {
    public String cachePath;
    /**
     * Defaults to 0 when never set; nothing here gives 0 a special meaning.
     */
    public int errorCode;
    public String errorMsg;
    public String fileName;
    public long fileSize;
    public long fileCTime;
    public long fileMTime;
    public long currentSize;
    public String filePath;

    /**
     * The four String getters return an empty string in place of null, so callers need no null
     * check. Direct reads of the public fields can still see null.
     */
    public String getCachePath() {
        if (cachePath==null){
            return "";
        }
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        if (errorMsg==null){
            return "";
        }
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getFileName() {
        if (fileName==null){
            return "";
        }
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileCTime() {
        return fileCTime;
    }

    public void setFileCTime(long fileCTime) {
        this.fileCTime = fileCTime;
    }

    public long getFileMTime() {
        return fileMTime;
    }

    public void setFileMTime(long fileMTime) {
        this.fileMTime = fileMTime;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public String getFilePath() {
        if (filePath==null){
            return "";
        }
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        // The cache path is printed under the label path, and filePath is not included. The fields
        // are read directly rather than through the getters, so unset strings print as null.
        return "TransDataEntity{" +
                "path='" + cachePath + '\'' +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", currentSize=" + currentSize +
                ", fileCTime=" + fileCTime +
                ", fileMTime=" + fileMTime +
                '}';
    }
}
