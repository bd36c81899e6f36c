/*
 * Classifies the device's active network connection into a small integer code that callers compare
 * against the documented values.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class XNetworkUtil {

    /**
     * 获取当前的网络状态
     *
     * @return -1: 没有网络  1: WIFI网络  2: 移动网络  0: 其他网络
     */
    public static int getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A missing active network and one that exists but is not connected both map to -1.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return -1;
        }
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        // Any connected type other than Wi-Fi or mobile falls through to 0.
        return 0;
    }
}
