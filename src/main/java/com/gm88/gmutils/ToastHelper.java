package com.gm88.gmutils;

import android.app.Activity;
import android.widget.Toast;

public class ToastHelper {

	/**
	 * Shows msg on the activity's UI thread, whichever thread calls.
	 */
	public static void toast(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
