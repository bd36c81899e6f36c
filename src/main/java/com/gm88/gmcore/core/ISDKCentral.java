/*
 * Contract for the channel's central object. The game gives it a GmListener for results and the
 * current activity, and forwards its Application and Activity lifecycle calls and activity
 * results. It also asks it to initialise, pay, submit role info, quit, and report the app, channel
 * and user ids.
 */
package com.gm88.gmcore.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.gm88.gmcore.GmListener;

import java.util.Map;

/**
 * The channel's central object, reached through SDKUtil.getSDKCentral().
 */
public interface ISDKCentral {
	void setListener(GmListener listener);

	void setActivity(Activity activity);

	void initApplication(Application application);

	void attachBaseContext(Context context);

	void init(Activity activity);

	void pay(Map<String, String> info);

	void pay(String payInfo);

	void onStart();

	void onResume();

	void onRestart();

	void onAttachedToWindow();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed();

	void quit();

	void setShareBitmap(Bitmap bitmap);

	String getAppId();

	String getAppKey();

	String getChannelId();

	String getUserId();

	void submitRoleInfo(Map<String, String> info);

	void submitRoleInfo(String info);

	void initGM(Context context);
}
