/*
 * Starts the SPGameController SDK for the activity stored in SDKCentral and turns its result into
 * callback codes: 100 on success and 101 on failure, including when no activity is stored. The
 * no-argument init checks the activity and then delegates to the Bundle form, which repeats the
 * check and runs the controller's onCreate on the UI thread. The application and base-context
 * hooks have empty bodies.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmutils.SDKLog;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.InitCallback;

import java.lang.reflect.Method;
import java.util.List;

public class SDKInit {
	
	private static final String TAG = SDKInit.class.toString();
	
	protected static void initApp(Context context) {
	}

	protected static void initApplication(Context context) {
	}

	protected static void init() {
		SDKLog.d(TAG, "start init    Lio" + "N");

		// The flag is cleared before any check, so a failed attempt leaves it false.
		SDKCentral.getInstance().setInitSuccess(false);
		final Activity context = SDKCentral.getActivity();
		if (context == null) {
			SDKLog.e(TAG, "init failed, context is null !!!");
			SDKCentral.makeCallBack(101,
					"init failed, context is null !!!");
			return;
		}
		getDebug(context);
		// Delegates with no saved state; the activity check and getDebug call run again there.
		init(null);

	}

	protected static void init(Bundle inState) {
		SDKLog.d(TAG, "start init    Lio" + "N");

		SDKCentral.getInstance().setInitSuccess(false);
		final Activity context = SDKCentral.getActivity();
		if (context == null) {
			SDKLog.e(TAG, "init failed, context is null !!!");
			SDKCentral.makeCallBack(101,
					"init failed, context is null !!!");
			return;
		}
		getDebug(context);
		// onCreate is posted to the UI thread since init may be called off it.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SPGameController.getInstance().onCreate(context, inState, 1, new InitCallback() {
					@Override
					public void onResult(int code, String msg) {
						// 1: init succeeded, 404: init failed, other codes are ignored
						switch (code) {
							case 1:
								SDKCentral.makeCallBack(100,"INIT_SUCCESS");
								break;
							case 404:
								SDKCentral.makeCallBack(101,"INIT_FALIED");
								break;
						}
					}
				});
			}
		});
	}

	/**
	 * Each class named in the config is loaded by name and its static init(Context) invoked; a
	 * failing class is logged and the remaining ones still run.
	 */
	private static void initMiliModels(Context context) {
		List<String> list = SDKConfigManager.getInstance(context).readMiliModels();
		if (list ==null){
			return;
		}
		for (String item : list){
			try {
				Class<?> c = Class.forName(item);
				Method m = c.getDeclaredMethod("init", Context.class);
				m.invoke(c, context);
			} catch (Exception e) {
				SDKLog.e(TAG,"init modle error\uff0c model name:" + item,e);
			}
		}
	}

	protected static void attachBaseContext(Context base) {
	}
	
	public static void getDebug(final Context context) {
	}

}
