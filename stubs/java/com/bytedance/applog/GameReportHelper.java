package com.bytedance.applog;

import android.util.Log;

/**
 * Stand-in for the ad attribution SDK's GameReportHelper (not served by any registry here): it
 * reports nothing and only logs the events the app hands it.
 */
public class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.i(TAG, "onEventPurchase type=" + type + " name=" + name + " id=" + id + " num=" + num + " channel=" + channel
                + " currency=" + currency + " success=" + isSuccess + " amount=" + amount);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(TAG, "onEventRegister method=" + method + " success=" + isSuccess);
    }
}
