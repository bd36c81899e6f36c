package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad attribution SDK's AppLog (not served by any registry here): it sends
 * nothing and only logs what the app hands it.
 */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void setEnableLog(boolean enable) {
        Log.i(TAG, "setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }
}
