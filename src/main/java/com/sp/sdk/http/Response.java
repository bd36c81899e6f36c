package com.sp.sdk.http;

/**
 * The answer of a download (wraps okhttp3.Response).
 */
public class Response {
    private final okhttp3.Response mResponse;
    private final ResponseBody mBody;

    Response(okhttp3.Response response, ResponseBody body) {
        mResponse = response;
        mBody = body;
    }

    public int code() {
        return mResponse.code();
    }

    public ResponseBody body() {
        return mBody;
    }
}
