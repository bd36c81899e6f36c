/*
 * Callback that reports a real-name status code and message, without an age.
 */
package com.sp.sdk.core.callback;

/**
 * 实名信息(不含年龄)
 */
public interface GetCertificationInfoCallback {
    void onResult(int code, String msg);
}
