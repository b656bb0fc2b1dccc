package com.sp.sdk.http;

/**
 * Progress of a file download: start with the full size in bytes, loading with the KB received.
 */
public interface DownloadListener {
    /**
     * max is in bytes but loading reports KB, so compare progress against max / 1024.
     */
    void start(long max);

    void loading(int current);

    void complete(String fileName);

    void fail(int code, String msg);

    void loadfail(String msg);
}
