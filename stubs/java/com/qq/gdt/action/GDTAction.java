package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the ad attribution SDK's GDTAction (not served by any registry here): it reports
 * nothing and only logs what the app hands it (the secret key is not logged).
 */
public class GDTAction {
    private static final String TAG = "GDTAction";

    public static void init(Context context, String actionSetId, String secretKey) {
        Log.i(TAG, "init actionSetId=" + actionSetId);
    }

    public static void logAction(String actionType, JSONObject params) {
        Log.i(TAG, "logAction " + actionType + " " + params);
    }
}
