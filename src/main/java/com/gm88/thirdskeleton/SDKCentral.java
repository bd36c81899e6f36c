/*
 * Central object behind GM: one lazily created instance holds the listener, the current activity
 * and an init flag. GM's setListener and init or setActivity fill these in, and init refuses to
 * start until a listener exists. SDKInit and SDKPay report results through makeCallBack, which
 * wraps a code and payload in a Message for that listener. Lifecycle calls go to SPGameController
 * with the stored activity, and the app id, key and channel getters read SDKConfigManager with
 * that activity.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.SDKUtil;
import com.gm88.gmcore.core.ISDKCentral;
import com.gm88.gmutils.SDKLog;
import com.sp.sdk.core.SPGameController;

import java.util.Map;

public class SDKCentral implements ISDKCentral {

	private final static String TAG = SDKCentral.class.toString();
	/**
	 * volatile is what the double-checked locking in getInstance relies on so other threads see a
	 * fully built instance.
	 */
	private static volatile SDKCentral mInstance = null;
	/**
	 * Null until init or setActivity; lifecycle forwarding and config lookups pass along whatever
	 * is stored, including null.
	 */
	private Activity mActivity;
	private GmListener mListener;
	/**
	 * Cleared by SDKInit at the start of every init attempt.
	 */
	private boolean initSuccess = false;
	
	private SDKCentral() {
	}

	/**
	 * 
	 * @return SDKCentral
	 */
	public static SDKCentral getInstance() {
		// The outer check avoids locking once the instance exists; the inner one stops two threads
		// that both saw null from creating two instances.
		if (mInstance == null) {
			synchronized (SDKCentral.class) {
				if (mInstance == null) {
					mInstance = new SDKCentral();
				}
			}
		}
		return mInstance;
	}

	public boolean isInitSuccess() {
		return initSuccess;
	}

	public void setInitSuccess(boolean initSuccess) {
		this.initSuccess = initSuccess;
	}

	/**
	 * 
	 * @return Activity
	 */
	public static Activity getActivity() {
		return getInstance().mActivity;
	}

	/**
	 * 
	 * @param lis
	 *            listener
	 */
	@Override
	public void setListener(GmListener lis) {
		// A null listener is ignored, so an earlier listener stays in place.
		if (lis == null) {
			SDKLog.d(TAG, "\u56de\u8c03\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u8bbe\u7f6elistener");
			return;
		}
		mListener = lis;
	}

	/**
	 * 
	 * @param activity
	 *            context
	 */
	@Override
	public void setActivity(Activity activity) {
		// A null activity leaves the previous one in place.
		if (activity == null){
			SDKLog.d(TAG,"[setActivity]  activity is null");
			return;
		}
		mActivity = activity;
	}

	/**
	 * 
	 * @return GMListener
	 */
	protected GmListener getListener() {
		return mListener;
	}


	/**
	 * 
	 * @param context
	 *            context
	 */
	@Override
	public void initApplication(Application context) {
		SDKLog.d(TAG,"start to init MiliSdk. versionName\uff1a" + SDKConfigManager.getInstance(context).getMiliSdkVersionName());
		SDKLog.d(TAG, "init Application ... ");
		SDKInit.initApplication(context);
	}


	/**
	 * 
	 * @param context
	 *            context
	 */
	@Override
    public void attachBaseContext(Context context) {
        SDKInit.attachBaseContext(context);
    }


	@Override
	public void init(Activity activity) {
		// Without a listener, init returns before storing the activity, so SDKInit never runs.
		if (!hasSetListener()) return;
		SDKLog.d(TAG,"start to init MiliSdk. versionName\uff1a" + SDKConfigManager.getInstance(activity).getMiliSdkVersionName());
		SDKLog.d(TAG, "init ... ");
		mActivity = activity;
		SDKInit.init();
	}

	/**
	 * Variant that passes saved instance state on to the controller's onCreate; GM calls only the
	 * one-argument form.
	 */
	public void init(Activity activity, Bundle inState) {

		if (!hasSetListener()) return;

		SDKLog.d(TAG,"start to init MiliSdk. versionName\uff1a" + SDKConfigManager.getInstance(activity).getMiliSdkVersionName());
		SDKLog.d(TAG, "init ... ");
		mActivity = activity;
		SDKInit.init(inState);
	}

	/**
	 * 
	 * @return true if a listener was set, false otherwise
	 */
	private boolean hasSetListener() {
		if (mListener == null) {
			SDKLog.w(TAG, "did not set the listener. init failed");
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @param info
	 *            map
	 */
	@Override
	public void pay(Map<String, String> info) {
		// The map and JSON forms differ only in how SDKUtil builds the payment bean; both end in
		// SDKPay.
		SDKLog.d(TAG, "pay with map params...");
		SDKPay.getInstance().pay(SDKUtil.buildSDKPayInfoBean(info));
	}

	/**
	 * 
	 * @param payInfo
	 *            json info
	 */
	@Override
	public void pay(String payInfo) {
		SDKLog.d(TAG, "pay with json params...");
		SDKPay.getInstance().pay(SDKUtil.buildSDKPayInfoBean(payInfo));
	}

	@Override
	public void onStart() {
		SDKLog.d(TAG, "onStart");
		// getActivity reads the stored activity, so these hooks act on whichever activity init or
		// setActivity set last.
		SPGameController.getInstance().onStart(getActivity());
	}

	@Override
	public void onResume() {
		SDKLog.d(TAG, "onResume");
		SPGameController.getInstance().onResume(getActivity());
	}
 	
	@Override
	public void onRestart() {
		SDKLog.d(TAG, "onRestart");
		SPGameController.getInstance().onRestart(getActivity());
	}
	@Override
	public void onAttachedToWindow() {
		// Only logged; nothing is forwarded to the controller.
		SDKLog.d(TAG, "onAttachedToWindow");
	}
	@Override
	public void onPause() {
		SDKLog.d(TAG, "onPause");
		SPGameController.getInstance().onPause(getActivity());
	}

	@Override
	public void onStop() {
		SDKLog.d(TAG, "onStop");
		SPGameController.getInstance().onStop(getActivity());
	}

	@Override
	public void onDestroy() {
		SDKLog.d(TAG, "onDestroy");
		SPGameController.getInstance().onDestroy(getActivity());
	}

	@Override
	public void onNewIntent(Intent intent) {
		SDKLog.d(TAG, "onNewIntent");
		SPGameController.getInstance().onNewIntent(getActivity(),intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SDKLog.d(TAG, "onActivityResult");
		SPGameController.getInstance().onActivityResult(getActivity(),requestCode,resultCode, data);
	}

	@Override
	public void onBackPressed() {
		SDKLog.d(TAG, "onBackPressed");
		// Back presses are not forwarded to the controller; they open the quit dialog instead.
		SDKCentral.getInstance().quit();
	}


	/**
	 * Shows the quit dialog on the UI thread.
	 */
	@Override
	public void quit() {
		// The dialog is built on the UI thread because quit may be called from another thread. The
		// main looper is used, so no activity needs to be stored yet.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GM.showQuitDialg();
			}
		});
	}


	@Override
	public void setShareBitmap(Bitmap bitmap) {

	}

	@Override
	public String getAppId() {
		// Config lookups use the stored activity as context.
		return SDKConfigManager.getInstance(getActivity()).getAppId();
	}

	@Override
	public String getAppKey() {
		return SDKConfigManager.getInstance(getActivity()).getAppKey();
	}

	@Override
	public String getChannelId() {
		return SDKConfigManager.getInstance(getActivity()).getChannelId();
	}

	@Override
	public String getUserId() {
		// Returns the account only when logged in with user info present; the other cases yield an
		// empty string.
		if (!SDKUser.getInstance().isLogin()){
			SDKLog.w(TAG,"user is not on login success status");
			return "";
		}
		SDKUserInfo userInfo = SDKUser.getInstance().getUserInfo();
		if (userInfo == null){
			SDKLog.w(TAG,"userInfo is null");
			return "";
		}
		return userInfo.getAccount();
	}


	@Override
	public void submitRoleInfo(Map<String, String> info) {
	}

	@Override
	public void submitRoleInfo(String info) {
	}

	@Override
	public void initGM(Context context) {

	}

	/**
	 * Static so init and pay code can report without holding the instance; with no listener the
	 * message is dropped after a warning. The listener runs synchronously on the calling thread.
	 */
	protected static void makeCallBack(final int msgInt, Object msgObj) {
		if (getInstance().getListener() == null) {
			SDKLog.w(TAG, "game did not set the listener...");
			return;
		}
		Message msg = new Message();
		msg.what = msgInt;
		msg.obj = msgObj;
		getInstance().getListener().onCallBack(msg);
	}
}
