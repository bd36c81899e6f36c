package com.sp.sdk.http;

/**
 * Progress of a download: total and loaded are counted from the start of the file.
 */
public interface DownloadListener {
    void start(long total);

    /** @param progress loaded so far, in KB */
    void loading(int progress);

    void complete(String fileName);

    void fail(int code, String msg);

    void loadfail(String msg);
}
