package com.sp.sdk.core.callback;

import com.sp.sdk.entity.PayOrder;

/**
 * 支付结果: status 1 成功, 7 已下单, 404 失败
 */
public interface PayCallback {
    void onResult(PayOrder order);
}
