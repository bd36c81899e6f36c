package com.sp.sdk.core.callback;

/**
 * 实名认证结果: 1 认证成功, 404 失败或取消
 */
public interface CertificationCallback {
    void onResult(int resultCode, String msg);
}
