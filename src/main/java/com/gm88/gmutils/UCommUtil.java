/*
 * Static helpers: the app's version name, logging a map's entries, and appending a map to a URL as
 * a query string.
 */
package com.gm88.gmutils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.net.URLEncoder;
import java.util.Map;

public class UCommUtil {

	private final static String TAG = UCommUtil.class.getName();

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			SDKLog.e(TAG, "getVersionName failed", e);
			// An unknown package gives an empty version name instead of an exception.
			return "";
		}
	}

	/**
	 * Logs every entry of the map.
	 */
	public static void testMapInfo(Map<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			SDKLog.d(TAG, entry.getKey() + " = " + entry.getValue());
		}
	}

	/**
	 * @return url with the map as its query string, e.g. "http://h/api?a=1&b=2"
	 */
	public static String buildUrl(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		// Uses & when the URL already has a query, e.g. "h/api?x=0" plus {a=1} gives
		// "h/api?x=0&a=1".
		String sep = url.contains("?") ? "&" : "?";
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A null value becomes empty, e.g. a=null appends "a=". Keys are appended without
				// encoding.
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(sep).append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
				sep = "&";
			}
		} catch (Exception e) {
			SDKLog.e(TAG, "buildUrl failed", e);
		}
		return sb.toString();
	}
}
