/*
 * Loads the key/value settings in the assets file gm_config.properties into one process-wide
 * instance on the first getInstance call. Each getter returns its setting, or an empty string when
 * the key is absent.
 */
package com.gm88.gmcore;

import android.content.Context;
import android.text.TextUtils;

import com.gm88.gmutils.SDKLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The gm88 settings of assets/gm_config.properties, read once.
 */
public class SDKConfigManager {

	private final static String TAG = SDKConfigManager.class.getName();
	private static SDKConfigManager mInstance;
	private final Properties mConfig = new Properties();

	private SDKConfigManager(Context context) {
		// A missing or unreadable file is only logged. The properties stay empty, so every getter
		// returns "" instead of failing.
		try (InputStream in = context.getAssets().open("gm_config.properties")) {
			mConfig.load(in);
		} catch (Exception e) {
			SDKLog.e(TAG, "read gm_config.properties failed", e);
		}
	}

	public static synchronized SDKConfigManager getInstance(Context context) {
		if (mInstance == null) {
			// The application context is passed on in place of the caller's, so an activity given
			// here is not used by the singleton.
			mInstance = new SDKConfigManager(context.getApplicationContext());
		}
		return mInstance;
	}

	public String getAppId() {
		return mConfig.getProperty("app_id", "");
	}

	public String getAppKey() {
		return mConfig.getProperty("app_key", "");
	}

	public String getChannelId() {
		return mConfig.getProperty("channel_id", "");
	}

	public String getApiUrl() {
		return mConfig.getProperty("api_url", "");
	}

	public String getServerListUrl() {
		return mConfig.getProperty("server_list_url", "");
	}

	public String getMiliSdkVersionName() {
		return mConfig.getProperty("sdk_version_name", "");
	}

	/**
	 * @return the comma-separated class names of mili_models
	 */
	public List<String> readMiliModels() {
		String models = mConfig.getProperty("mili_models", "");
		if (TextUtils.isEmpty(models)) {
			return new ArrayList<>();
		}
		// The list is fixed-size and items are not trimmed, e.g. "A, B" gives ["A", " B"].
		return Arrays.asList(models.split(","));
	}
}
