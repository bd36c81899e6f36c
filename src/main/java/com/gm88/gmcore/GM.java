/*
 * Static facade the game calls for SDK actions: most methods forward to the central or user object
 * returned by SDKUtil, and several first log a GmStatistics event. setListener must run before
 * init, because it installs a wrapping listener in the central; without it the central skips
 * initialization. That wrapper relays every callback message to the game's listener and turns
 * login codes 200, 201 and 202 into statistics events. mContext holds the Application from
 * initApplication until init replaces it with the activity, and the dialog, server-list, device-id
 * and statistics calls read it. Results reach the game as Message objects whose what field carries
 * the code.
 */
package com.gm88.gmcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

import com.gm88.gmutils.CrashHandler;
import com.gm88.gmutils.DeviceInfo;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;
import com.gm88.gmutils.http.HttpInvoker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GM {

	private final static String TAG = GM.class.getName();
	/**
	 * The game's own listener; the wrapper, the quit dialog and the server-list callback call it
	 * directly, so it must be non-null before any of those fire.
	 */
	private static GmListener mGameListener;
	/**
	 * Wrapper handed to the central; init reads it to decide whether initialization really took
	 * place.
	 */
	private static GmListener mMiliListener;
	/**
	 * Application or latest activity; null until initApplication or init runs.
	 */
	private static Context mContext;
	/**
	 * Becomes true only after an init call made while a listener was present.
	 */
	private static boolean mFlagHasInit      = false;
	

	/**
	 * Sets the game callback; login results are also reported as statistics events.
	 * 
	 * @param listener
	 */
	public static void setListener(GmListener listener) {
		mGameListener = listener;
		// A new wrapper is built on each call, and the central receives the wrapper rather than
		// the game's listener, so every central callback passes through here first.
		mMiliListener = new GmListener() {
			@Override
			public void onCallBack(Message msg) {
				// The game is notified before the statistics event, and codes other than 200 to
				// 202 are only forwarded.
				mGameListener.onCallBack(msg);

				switch (msg.what) {
				case 200:
					GmStatistics.onEvent(mContext, "SDK_LOGIN_SUCC");
					break;
				case 201:
					GmStatistics.onEvent(mContext, "SDK_LOGIN_FAIL");
					break;
				case 202:
					GmStatistics.onEvent(mContext, "SDK_LOGIN_CANCEL");
					break;
				}
			}
		};
		SDKUtil.getSDKCentral().setListener(mMiliListener);
	}
	
	/**
	 * Registers the crash handler with the configured app id and key before the central's own
	 * application setup, and makes the Application the context until init supplies an activity.
	 */
	public static void initApplication(Application application) {
		mContext = application;
		CrashHandler.getInstance().init(application,
				SDKConfigManager.getInstance(application).getAppId(),
				SDKConfigManager.getInstance(application).getAppKey(), 
				true);
		SDKUtil.getSDKCentral().initApplication(application);
	}

	public static void initGM(Context context) {
		SDKUtil.getSDKCentral().initGM(context);
	}

	public static void attachBaseContext(Context context) {
		SDKUtil.getSDKCentral().attachBaseContext(context);
	}

	public static void mSetShareBitmap(Bitmap map){
		// A null bitmap is logged and dropped rather than passed to the central.
		if (map == null){
			SDKLog.e(TAG,"share bitmap is null !!!");
			return;
		}
		SDKUtil.getSDKCentral().setShareBitmap(map);
	}

	/**
	 * Initializes the sdk once; later calls only update the current activity.
	 * 
	 * @param activity
	 *            context
	 */
	public static void init(Activity activity) {
		mContext = activity;
		if (!mFlagHasInit){
			// The central skips init until a listener has been set, so the flag is set only then. A
			// later call after a real init only swaps the activity.
			mFlagHasInit = mMiliListener != null;
			// Until the flag is set, every call sends SDK_INIT and calls the central's init again,
			// so an init made before setListener is retried on the next call.
			GmStatistics.onEvent(mContext, "SDK_INIT");
			SDKUtil.getSDKCentral().init(activity);
		}else{
			// Only the central's activity is replaced; the SDK is not initialized again.
			SDKUtil.getSDKCentral().setActivity(activity);
		}
	}
 
	public static void showAd(String adId,String adDesc) {
		GmStatistics.onEvent(mContext, "SDK_START_ADSHOW");
		SDKUtil.getSDKUser().showAd(adId,adDesc);
	}

	public static void showShare(String title,String content){
		GmStatistics.onEvent(mContext, "SDK_START_SHARE");
		SDKUtil.getSDKUser().showShare(title,content);
	}

	public static void bindVisitor(){
		GmStatistics.onEvent(mContext, "SDK_START_BIND_VISITOR");
		SDKUtil.getSDKUser().bindVisitor();
	}

	public static void login() {
		GmStatistics.onEvent(mContext, "SDK_START_LOGIN");
		SDKUtil.getSDKUser().login();
	}

	public static void logout() {
		SDKUtil.getSDKUser().logout();
	}

	public static void  loginSwitch(){
		SDKUtil.getSDKUser().loginSwitch();
	}

	/**
	 * Both pay overloads hand the data to the central, which builds a payment bean and stops with
	 * a toast if the user is not logged in.
	 */
	public static void pay(Map<String, String> info) {
		SDKUtil.getSDKCentral().pay(info);
	}

	public static void pay(String payInfo){
		SDKUtil.getSDKCentral().pay(payInfo);
	}

	public static void showToolBar() {
		SDKUtil.getSDKUser().showToolBar();
	}

	public static void hideToolBar() {
		SDKUtil.getSDKUser().hideToolBar();
	}

	public static void showUserCenter() {
		SDKUtil.getSDKUser().showUserCenter();
	}

	public static void registRealName(){
		SDKUtil.getSDKUser().registRealName();
	}
	public static void antiAddiction(){
		SDKUtil.getSDKUser().antiAddiction();
	}

	public static boolean isLogin() {
		return SDKUtil.getSDKUser().isLogin();
	}

	public static void creatRole(String roldId,String roldName,String serverId,String serverName){
		SDKUtil.getSDKUser().creatRole();
	}

	public static void overBeginnerGuide(){
		SDKUtil.getSDKUser().overBeginnerGuide();
	}

	/**
	 * These hooks are meant to be called from the matching activity callbacks; the central
	 * forwards most of them to SPGameController with its stored activity.
	 */
	public static void onStart() {
		SDKUtil.getSDKCentral().onStart();
	}

	public static void onResume() {
		SDKUtil.getSDKCentral().onResume();
	}

	public static void onRestart() {
		SDKUtil.getSDKCentral().onRestart();
	}

	public static void onAttachedToWindow(){
		SDKUtil.getSDKCentral().onAttachedToWindow();
	}

	public static void onPause() {
		SDKUtil.getSDKCentral().onPause();
	}

	public static void onStop() {
		SDKUtil.getSDKCentral().onStop();
	}

	public static void onDestroy() {
		SDKUtil.getSDKCentral().onDestroy();
	}

	public static void onNewIntent(Intent intent) {
		SDKUtil.getSDKCentral().onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode,
										Intent data) {
		SDKUtil.getSDKCentral().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The central answers back presses by posting the quit dialog to the main thread.
	 */
	public static void onBackPressed() {
		SDKUtil.getSDKCentral().onBackPressed();
	}
	
	public static void quit(){
		SDKUtil.getSDKCentral().quit();
	}

	/**
	 * Shows the quit confirmation dialog; confirming sends code 500 to the game.
	 */
	public static void showQuitDialg(){
		// The dialog is built on mContext, which after init is the game's activity.
		if (mContext == null){
			SDKLog.e(TAG,"showQuitDialg context is null...");
			return ;
		}
		// Title, message and button texts are escaped literals; the positive button reports code
		// 500 and the negative one only closes the dialog.
		new AlertDialog.Builder(mContext).setMessage("\u662f\u5426\u786e\u8ba4\u9000\u51fa\u6e38\u620f\uff1f").setTitle(
				"\u63d0\u793a").setPositiveButton("\u786e\u8ba4",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message msg = new Message();
						msg.what = 500;
						mGameListener.onCallBack(msg);
						dialog.dismiss();
					}
				}).setNegativeButton("\u53d6\u6d88",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	
	/**
	 * Requests the game server list asynchronously; the result is delivered with code 150.
	 */
	public static String getServerList(){
		// The returned string is always empty, whether or not the request was sent.
		if (mContext == null){
			SDKLog.e(TAG,"getServerList context is null...");
			return "";
		}
		String versionName = UCommUtil.getVersionName(mContext);
		String baseUrl = SDKConfigManager.getInstance(mContext).getServerListUrl();
		// Every occurrence of the literal text versionname, then appid, in the configured URL is
		// replaced, wherever it appears.
		String targetUrl = baseUrl.replace("versionname",versionName)
				.replace("appid", getAppId());

		
		new HttpInvoker().getAsync(targetUrl, null, new HttpInvoker.OnResponsetListener() {
				@Override
				public void OnResponse(String resResult) {
					// The raw response text is passed unparsed as the message payload.
					Message msg = new Message();
					msg.what = 150;
					msg.obj = resResult;
					mGameListener.onCallBack(msg);
				}
			});
		return "";
	}

	public static String getAppId() {
		return SDKUtil.getSDKCentral().getAppId();
	}

	public static String getUserId() {
		return SDKUtil.getSDKCentral().getUserId();
	}

	public static String getSesssionId() {
		// Returns an empty string instead of null when no user info is held.
		SDKUserInfo info = SDKUtil.getSDKUser().getUserInfo();
		if (info != null) {
			return info.getSeesionId();
		}
		return "";
	}
	
	public static String getDeviceID() {
		// Before initApplication or init there is no context, so an empty string is returned.
		if (mContext == null){
			SDKLog.w(TAG,"getDeviceId context is null ...");
			return "";
		}
		return DeviceInfo.getDeviceId(mContext);
	}

	public static String getSDCardPath() {
		return DeviceInfo.getSdPath();
	}
	
	public static void submitRoleInfo(Map<String, String> info) {
		GmStatistics.onEvent(mContext, "SDK_START_GAME");
		// Role id and zone id are attached to the crash handler before the central receives the
		// info; missing keys come through as null in this map version.
		CrashHandler.getInstance().set(null,
				getUserId(),
				getSesssionId(),
				info.get("roleId"),
				info.get("zoneId"));
		SDKUtil.getSDKCentral().submitRoleInfo(info);
	}
	
	public static void submitRoleInfo(String info) {
		GmStatistics.onEvent(mContext, "SDK_START_GAME");
		// Malformed JSON or a missing roleId or zoneId only skips the crash-handler update; the
		// central still receives the raw string.
		try {
			JSONObject jo = new JSONObject(info);
			CrashHandler.getInstance().set(null,
					getUserId(),
					getSesssionId(),
					jo.getString("roleId"),
					jo.getString("zoneId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SDKUtil.getSDKCentral().submitRoleInfo(info);
	}
	
}
