package com.sp.sdk.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The body of a download (wraps okhttp3.ResponseBody). Reading its stream reports the bytes had so
 * far, counted from the range start, to DownloadListener.loading in KB.
 */
public class ResponseBody {
    private final okhttp3.ResponseBody mBody;
    private final DownloadListener mListener;
    private final long mStart;

    ResponseBody(okhttp3.ResponseBody body, DownloadListener listener, long start) {
        mBody = body;
        mListener = listener;
        mStart = start;
    }

    public long contentLength() {
        return mBody.contentLength();
    }

    public InputStream byteStream() {
        return new FilterInputStream(mBody.byteStream()) {
            private long loaded = mStart;

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n > 0) {
                    loaded += n;
                    mListener.loading((int) (loaded / 1024));
                }
                return n;
            }
        };
    }
}
