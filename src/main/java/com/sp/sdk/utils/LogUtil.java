/*
 * Forwards error and info messages to android.util.Log only while the static isDebug flag is true,
 * so output is off by default.
 */
package com.sp.sdk.utils;

import android.util.Log;

public class LogUtil {

    /** MasterAPI.init 设置: true 时输出日志 */
    public static boolean isDebug = false;

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }
}
