/*
 * Passes content type and length through to the wrapped body. source() wraps the body's stream
 * once, and each read forwards the bytes and then calls the listener.
 */
package com.sp.sdk.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * The body of a download. Reading it reports the bytes had so far, counted from the range start,
 * to DownloadListener.loading in KB.
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody mBody;
    private final DownloadListener mListener;
    private final long mStart;
    private BufferedSource mSource;

    ProgressResponseBody(ResponseBody body, DownloadListener listener, long start) {
        mBody = body;
        mListener = listener;
        mStart = start;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() {
        return mBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapper is cached so that repeated source() calls share one buffer and one count; a
        // new wrapper on each call would restart the count.
        if (mSource == null) {
            mSource = Okio.buffer(new ForwardingSource(mBody.source()) {
                // Starting at mStart makes a resumed download report progress over the whole file;
                // for example, a start of 2048 plus 1024 bytes read reports 3 KB.
                private long loaded = mStart;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // A read that returns -1 at the end of the stream, or 0, reports nothing.
                    if (n > 0) {
                        loaded += n;
                        mListener.loading((int) (loaded / 1024));
                    }
                    return n;
                }
            });
        }
        return mSource;
    }
}
