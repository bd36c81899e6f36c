package com.sp.sdk.core.callback;

/**
 * sp账号登录回调: onSuccess(1, 结果); onFailure 8 切换渠道登录, 202 取消登录
 */
public interface SPCallback<T> {
    void onSuccess(int code, T result);

    void onFailure(int code);
}
