package com.sp.sdk.http;

/**
 * A running request (wraps okhttp3.Call).
 */
public class Call {
    private final okhttp3.Call mCall;

    Call(okhttp3.Call call) {
        mCall = call;
    }
}
