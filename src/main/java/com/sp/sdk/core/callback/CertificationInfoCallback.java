package com.sp.sdk.core.callback;

/**
 * 实名信息: 9 未实名, 10 已实名(未成年), 11 已成年; age 为年龄
 */
public interface CertificationInfoCallback {
    void onResult(int code, int age, String msg);
}
