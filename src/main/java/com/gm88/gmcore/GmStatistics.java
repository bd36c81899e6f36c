/*
 * Sends one named statistics event to the configured API URL as a form POST that does not block
 * the caller. The event is tagged with the app and channel ids from SDKConfigManager and the
 * device's Android ID.
 */
package com.gm88.gmcore;

import android.content.Context;

import com.gm88.gmutils.DeviceInfo;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.http.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts statistics events to the gm88 api_url.
 */
public class GmStatistics {

	private final static String TAG = GmStatistics.class.getName();

	public static void onEvent(Context context, final String event) {
		if (context == null) {
			SDKLog.w(TAG, "onEvent context is null, event skipped: " + event);
			return;
		}
		SDKConfigManager config = SDKConfigManager.getInstance(context);
		Map<String, String> params = new HashMap<>();
		params.put("method", "event");
		params.put("event", event);
		params.put("app_id", config.getAppId());
		params.put("channel_id", config.getChannelId());
		params.put("device_id", DeviceInfo.getDeviceId(context));
		// The answer is only logged: the body, or null on a network failure or non-2xx status. The
		// caller gets no result and nothing is retried.
		new HttpInvoker().postAsync(config.getApiUrl(), params, new HttpInvoker.OnResponsetListener() {
			@Override
			public void OnResponse(String result) {
				SDKLog.d(TAG, "event " + event + ": " + result);
			}
		});
	}
}
