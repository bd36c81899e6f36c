package com.sp.sdk.core.callback;

/**
 * 初始化结果: 1 成功, 404 失败
 */
public interface InitCallback {
    void onResult(int code, String msg);
}
