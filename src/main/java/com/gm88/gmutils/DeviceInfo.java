/*
 * Static lookups of the device's Android ID, used as the device id, and of the external storage
 * root path.
 */
package com.gm88.gmutils;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

public class DeviceInfo {

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getSdPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
