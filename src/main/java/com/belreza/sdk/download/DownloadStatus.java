/*
 * Mutable state of one download, pairing its Download with a status code, percent progress, file
 * size and save path. Every field is set through setters, and the Download can be set but not read
 * back in this class.
 */
package com.belreza.sdk.download;

/**
 * A download's state: status 10 prepare, 11 progress, 12 finish, 13 fail; progress 0-100.
 */
public class DownloadStatus {

    private int status;
    private int progress;
    private Download download;
    /**
     * An int, so it holds sizes only up to 2,147,483,647 bytes.
     */
    private int fileSize;
    private String savePath;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownload(Download download) {
        this.download = download;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
