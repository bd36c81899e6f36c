/*
 * Thin static wrappers that pass tag and message straight to android.util.Log at debug, warning
 * and error levels.
 */
package com.gm88.gmutils;

import android.util.Log;

public class SDKLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
